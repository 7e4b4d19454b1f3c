/*
 * Mirrors the children of a Firebase Database query as RecyclerView leaderboard rows. The
 * constructor attaches a ChildEventListener that keeps two parallel lists, child keys and
 * CountRecord values, at matching indexes, and notifies the adapter of each insert, change and
 * removal. Binding reads only the records list. Moves are only logged, so rows keep the order in
 * which children arrived. The listener stays attached to the query until cleanupListener is
 * called.
 */
package com.minotor.rightbrain.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.rightbrain.R;
import com.minotor.rightbrain.model.CountRecord;
import com.minotor.rightbrain.viewholder.LeaderboardViewHolder;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardViewHolder> {

    private Context context;
    private ChildEventListener listener;
    private Query query;

    /**
     * Index i here and in records refers to the same database child, which is how change and
     * remove events find their row.
     */
    private List<String> userKeys = new ArrayList<>();
    private List<CountRecord> records = new ArrayList<>();

    public LeaderboardAdapter(Context context, Query query) {

        this.context = context;
        this.query = query;

        ChildEventListener listener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                CountRecord model = dataSnapshot.getValue(CountRecord.class);

                // New children are appended at the end and previousChildKey is ignored.
                userKeys.add(dataSnapshot.getKey());
                records.add(model);
                // Both lists have grown before the notify, so getItemCount already counts the new
                // last position.
                notifyItemInserted(records.size() - 1);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
                // Only logged; neither list is reordered when the query order changes.
                Log.d("finds", "onChildMoved:" + dataSnapshot.getKey());
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                Log.d("finds", "onChildChanged:" + dataSnapshot.getKey());

                CountRecord model = dataSnapshot.getValue(CountRecord.class);

                String userKey = dataSnapshot.getKey();
                // This is a linear scan that returns -1 for a key never added. For example, the
                // third key added gives index 2.
                int userIndex = userKeys.indexOf(userKey);

                if (userIndex > -1) {
                    // Replaces the record in place, so with index 2 only row 2 is rebound.
                    records.set(userIndex, model);
                    notifyItemChanged(userIndex);
                } else {
                    Log.w("finds", "onChildChanged : unknown_child:" + userKey);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d("finds", "onChildRemoved:" + dataSnapshot.getKey());

                String userKey = dataSnapshot.getKey();
                int userIndex = userKeys.indexOf(userKey);

                if (userIndex > -1) {
                    // Both lists drop the same index, which keeps later keys and records aligned
                    // as they shift down one place.
                    userKeys.remove(userIndex);
                    records.remove(userIndex);
                    notifyItemRemoved(userIndex);
                } else {
                    Log.w("finds", "onChildRemoved : unknown_child:" + userKey);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("finds", "Load : onCancelled", databaseError.toException());
                // Uses the context passed to the constructor, so the message is shown on whatever
                // screen created the adapter.
                Toast.makeText(context, "Failed to load leaderboards.", Toast.LENGTH_SHORT).show();
            }
        };
        query.addChildEventListener(listener);

        // Kept so cleanupListener can detach this same listener instance.
        this.listener = listener;
    }

    public void cleanupListener() {
        if (listener != null) {
            // After this call, further query events no longer change the lists.
            query.removeEventListener(listener);
        }
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.recyclerview_leaderboard, parent, false);
        return new LeaderboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int position) {

        CountRecord rec = records.get(position);

       // Glide crops the photo to a circle and shows the account icon while it loads or when there
       // is none.
       RequestOptions requestOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.ic_action_account_circle_40);

        Glide.with(holder.photoView.getContext())
                .load(rec.userPhoto)
                .apply(requestOptions)
                .into(holder.photoView);

        holder.nameView.setText(rec.username);
        // Passing an int to setText would be read as a resource id, so the count is turned into a
        // String first.
        holder.correctCountView.setText(String.valueOf(rec.correctCount));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }


}
