/*
 * Shows the 100 highest-scoring records from one of four database nodes, starting with
 * color-records. A LeaderboardAdapter is built around a Query and set on the RecyclerView. Each of
 * the four buttons swaps in a new query and a new adapter for its node, and onStop asks the
 * adapter held at that moment to clean up its listener.
 */
package com.minotor.rightbrain;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.rightbrain.adapter.LeaderboardAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

public class LeaderboardActivity extends AppCompatActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public Query query;
    DatabaseReference database;
    private LeaderboardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        database = FirebaseDatabase.getInstance().getReference();

        // orderByChild together with limitToLast(100) selects the 100 largest correctCount values,
        // and the query returns them in ascending order.
        query = database.child("color-records").orderByChild("correctCount").limitToLast(100);
        // Create reference to the leaderboard
        recyclerView = findViewById(R.id.recycler_leaderboard);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Reverse layout draws the adapter's last item at the top of the list and its first item
        // at the bottom.
        manager.setReverseLayout(true);
        recyclerView.setLayoutManager(manager);
        adapter = new LeaderboardAdapter(this,query);
        recyclerView.setAdapter(adapter);

        Button colorButton = findViewById(R.id.button_color);
        Button colorMinuteButton = findViewById(R.id.button_color_minute);
        Button textButton = findViewById(R.id.button_text);
        Button textMinuteButton = findViewById(R.id.button_text_minute);

        colorButton.setOnClickListener(this);
        colorMinuteButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        textMinuteButton.setOnClickListener(this);

        // Ads

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);



    }

    @Override
    public void onStop() {
        super.onStop();
        // adapter is first assigned in onCreate, so it is not null by the time onStop runs.
        adapter.cleanupListener();
    }

    @Override
    public void onClick(View v) {
        // The four cases differ only in the node name; each uses the same ordering and the limit
        // of 100, and its new adapter replaces the old one on the RecyclerView.
        switch (v.getId()){
            case R.id.button_color:
                query = database.child("color-records").orderByChild("correctCount").limitToLast(100);
                adapter = new LeaderboardAdapter(this,query);
                recyclerView.setAdapter(adapter);
                break;
            case R.id.button_color_minute:
                query = database.child("color-minute-records").orderByChild("correctCount").limitToLast(100);
                adapter = new LeaderboardAdapter(this,query);
                recyclerView.setAdapter(adapter);
                break;
            case R.id.button_text:
                query = database.child("color-text-records").orderByChild("correctCount").limitToLast(100);
                adapter = new LeaderboardAdapter(this,query);
                recyclerView.setAdapter(adapter);
                break;
            case R.id.button_text_minute:
                query = database.child("color-text-minute-records").orderByChild("correctCount").limitToLast(100);
                adapter = new LeaderboardAdapter(this,query);
                recyclerView.setAdapter(adapter);
                break;

        }
    }


}
