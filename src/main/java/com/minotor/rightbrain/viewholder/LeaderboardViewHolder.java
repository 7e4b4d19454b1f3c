/*
 * Finds the leaderboard row's child views once, when the holder is built. LeaderboardAdapter can
 * then set the name, photo and correct count on every bind without calling findViewById again.
 */
package com.minotor.rightbrain.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minotor.rightbrain.R;

public class LeaderboardViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public ImageView photoView;
    public TextView correctCountView;

    public LeaderboardViewHolder(View itemView) {
        super(itemView);

        TextView rankView = itemView.findViewById(R.id.user_rank);
        photoView = itemView.findViewById(R.id.leaderboard_user_photo);
        nameView = itemView.findViewById(R.id.user_name);
        correctCountView = itemView.findViewById(R.id.correct_number);

    }
}
