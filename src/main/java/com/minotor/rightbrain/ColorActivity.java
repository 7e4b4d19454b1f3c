/*
 * Runs a color-word game: each round shows a color name painted in a different color, and the
 * player must tap the button that names the ink color. onClick drives a two-state loop using
 * gameState. Start calls startRound, and each correct tap raises correctCount and starts the next
 * round. A wrong tap passes the score to checkRank and resets the game. checkRank reads the top
 * 100 scores, shows the player's rank, and calls saveRecord when the score qualifies.
 */
package com.minotor.rightbrain;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minotor.rightbrain.model.CountRecord;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ColorActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Names for the current round. Index 0 is the ink color and so the correct answer; index 1 is
     * the word shown.
     */
    String[] options = new String[2];
    /**
     * startRound picks names by position here, and each name must match a case in its switch
     * exactly, or the word keeps its previous color.
     */
    String[] colorNames
            = new String[]{"Yellow", "Orange", "Red", "Pink", "Violet", "Blue", "Green", "Brown", "Gray", "Black", "Cyan", "Purple"};
    Button leftButton;
    Button rightButton;

    public TextView colorView;
    public TextView correctView;
    public TextView rankView;
    /**
     * Compared with the tapped button's text, so it must equal one of the button labels exactly.
     */
    String currentAnswer;
    // game state: 0 - waiting to start; 1 - playing
    int gameState=0;
    // keep track of correct times
    int correctCount=0;

    private FirebaseAuth mAuth;
    /**
     * Database reference used to save and load the records
     */
    private DatabaseReference mDatabase;


    // write a record under /color-records
    public void saveRecord(String username, String userPhoto, int correctCount) {
        // generate recordKey
        String recordKey = "r" + (new Date().getTime()) +( new Random().nextInt(900)+100);
        // The key built above is "r" plus the epoch milliseconds plus a random number from 100 to
        // 999, which makes two saves in the same millisecond unlikely to collide.
        CountRecord record = new CountRecord();
        record.username = username;
        record.correctCount = correctCount;
        record.userPhoto = userPhoto;
        // write DB
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/color-records/" + recordKey, record);
        // Writes only the given path, so other records under color-records are left as they are.
        mDatabase.updateChildren(childUpdates);
    }
    // start a new round with two random colors
    public void startRound(int stringLength) {
        // choose two colors randomly
        int[] numbers = new int[2];
        // Holds the candidate indices 0 to stringLength-1. Removing each pick keeps the two colors
        // distinct. stringLength must be at least 2 and at most colorNames.length.
        List<Integer> sources = new ArrayList<>();
        for (int i = 0; i < stringLength; i++) {
            sources.add(i);
        }
        for (int i = 0; i < 2; i++) {
            // Example with stringLength 12: if the first draw takes index 5, the second draw
            // chooses from the remaining 11 values, so it can't repeat 5.
            int index = new Random().nextInt(sources.size());
            numbers[i] = sources.get(index);
            sources.remove(index);
        }
        options[0] = colorNames[numbers[0]];
        options[1] = colorNames[numbers[1]];
        // The answer is the ink color, not the word, so a player who reads the word picks the
        // wrong button.
        currentAnswer = options[0];

        // put the two names on the buttons in random order
        if (new Random().nextInt(2)==0) {
            leftButton.setText(options[0]);
            rightButton.setText(options[1]);
        }
        else {
            leftButton.setText(options[1]);
            rightButton.setText(options[0]);
        }
        // The shown word is the other color, e.g. the text "Blue" drawn in red ink, where "Red" is
        // correct.
        colorView.setText(options[1]);
        // set text color of colorView
        switch (options[0]) {
            case "Yellow":
                colorView.setTextColor(Color.YELLOW);
                break;
            case "Orange":
                colorView.setTextColor(getResources().getColor(R.color.colorOrange));
                break;
            case "Red":
                colorView.setTextColor(Color.RED);
                break;
            case "Pink":
                colorView.setTextColor(getResources().getColor(R.color.colorPink));
                break;
            case "Violet":
                colorView.setTextColor(Color.MAGENTA);
                break;
            case "Blue":
                colorView.setTextColor(Color.BLUE);
                break;
            case "Green":
                colorView.setTextColor(Color.GREEN);
                break;
            case "Brown":
                colorView.setTextColor(getResources().getColor(R.color.colorBrown));
                break;
            case "Gray":
                colorView.setTextColor(Color.GRAY);
                break;
            case "Black":
                colorView.setTextColor(Color.BLACK);
                break;
            case "Cyan":
                colorView.setTextColor(Color.CYAN);
                break;
            case "Purple":
                colorView.setTextColor(getResources().getColor(R.color.colorPurple));
                break;
            default:
                break;
        }

    }

    // load the top records from DB, show the rank and save the record if it ranks
    public void checkRank(int correctCount){
        // Sorting by correctCount in ascending order and keeping the last 100 gives the highest
        // 100 scores. The listener fires once and then detaches.
        mDatabase.child("color-records")
                .orderByChild("correctCount")
                .limitToLast(100)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                ArrayList<Integer> Counts = new ArrayList<>();
                for (com.google.firebase.database.DataSnapshot ds : dataSnapshot.getChildren()){
                    CountRecord record = ds.getValue(CountRecord.class);
                    Counts.add(record.correctCount);
                }
                Log.d("finds", "次数记录："+ Counts);
                // With fewer than 100 stored scores, every finished game is saved and ranked.
                if (Counts.size()<100){
                    // Non-anonymous users are saved under their display name; a missing photo URL
                    // is stored as an empty string.
                    FirebaseUser user= mAuth.getCurrentUser();
                    String username= "Anonymous";
                    String userPhoto= "";
                    if (!user.isAnonymous()){
                        username= user.getDisplayName();
                    }
                    if (user.getPhotoUrl()!=null){
                        userPhoto=user.getPhotoUrl().toString();
                    }
                    saveRecord(username, userPhoto, correctCount);
                    Counts.add(correctCount);
                    Collections.sort(Counts);
                    // Ranks count from the top. For example, [2,7,9] plus 8 sorts to [2,7,8,9],
                    // indexOf gives 2, and 4 - 2 is rank 2. A tie takes the first match, so the
                    // new score ranks below equal scores.
                    int index = Counts.size() - Counts.indexOf(correctCount);
                    rankView.setText(getString(R.string.color_rank,index));
                }else{// 100 records or more
                    // Ascending order puts the lowest of the top 100 at index 0.
                    Collections.sort(Counts);
                    Log.d("finds", "最后一名的记录"+ Counts.get(0));
                    // not better than the last record in the list
                    if(correctCount<=Counts.get(0)) {
                        rankView.setText(getString(R.string.color_rank100));
                    }else{
                        // The list grows to 101 entries before ranking, so the new score is
                        // measured against all the fetched ones.
                        Counts.add(correctCount);
                        Collections.sort(Counts);
                        int index = Counts.size() - Counts.indexOf(correctCount);
                        rankView.setText(getString(R.string.color_rank,index));
                        // update DB
                        FirebaseUser user = mAuth.getCurrentUser();
                        String username = "Anonymous";
                        String userPhoto = "";
                        if (!user.isAnonymous()) {
                            username = user.getDisplayName();
                        }
                        if (user.getPhotoUrl() != null) {
                            userPhoto = user.getPhotoUrl().toString();
                        }
                        saveRecord(username, userPhoto, correctCount);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("finds", "getRecords:onCancelled", databaseError.toException());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_start:
                Log.d("finds","点击了start");
                // Ignored while a game is running, so pressing start twice doesn't reshuffle the
                // current round.
                if (gameState == 0) {
                    startRound(colorNames.length);
                    gameState = 1;// playing
                }
                break;
            case R.id.button_left:
                if (gameState == 1) {
                    // Only while playing. A correct tap starts the next round right away; a wrong
                    // one ends the game.
                    if (currentAnswer.equals(leftButton.getText().toString())) {
                        correctCount++;
                        correctView.setText(String.valueOf(correctCount));
                        startRound(colorNames.length);
                    }
                    else {
                        Log.d("finds","答错了，答对次数：" + correctCount);
                        //stop the game
                        checkRank(correctCount);
                        // The field can be reset right after checkRank because checkRank received
                        // the score as a parameter, and its async callback reads that parameter,
                        // which shadows this field.
                        gameState = 0;
                        correctCount = 0;
                    }
                }
                break;
            case R.id.button_right:
                if (gameState == 1) {
                    // Same handling as the left button, applied to the right button's label.
                    if (currentAnswer.equals(rightButton.getText().toString())) {
                        correctCount++;
                        Log.d("finds","答对了，答对次数" + correctCount);
                        correctView.setText(String.valueOf(correctCount));
                        startRound(colorNames.length);
                    }
                    else {
                        Log.d("finds","答错了，答对次数：" + correctCount);
                        //stop the game, keep the record
                        checkRank(correctCount);
                        gameState = 0;
                        correctCount = 0;
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);

        // button listeners
        findViewById(R.id.button_start).setOnClickListener(this);
        leftButton = findViewById(R.id.button_left);
        leftButton.setOnClickListener(this);
        rightButton = findViewById(R.id.button_right);
        rightButton.setOnClickListener(this);
        colorView = findViewById(R.id.show_color);
        correctView = findViewById(R.id.show_correct);
        rankView = findViewById(R.id.show_rank);
        // Both must be set before the first game ends, because checkRank and saveRecord use them.
        mAuth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        ((AdView) findViewById(R.id.adView)).loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }
}
