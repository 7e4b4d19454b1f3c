/*
 * Tests the leaderboard screen against records seeded with store: how many rows it holds, which
 * row is on top and what that row shows, switching boards with a button, live updates while the
 * board is shown, and its cap of 100 rows. topRow picks the laid-out row with the smallest top
 * edge, so the checks go by screen position and not by adapter index.
 */
package com.minotor.rightbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.stream.IntStream;

public class LeaderboardTest extends AppTestBase {

    @Test
    public void leaderboardShowsTheHighestCountOnTopAndSwitchesBoards() {
        // The board opens on the color records, three rows; the text-minute record must not be
        // among them.
        store("color-records", 2, 9, 5);
        store("color-text-minute-records", 7);
        LeaderboardActivity board = open(LeaderboardActivity.class);
        assertEquals(3, board.recyclerView.getAdapter().getItemCount());
        View top = topRow(board);
        assertEquals("Player 9", ((TextView) top.findViewById(R.id.user_name)).getText().toString());
        assertEquals("9", ((TextView) top.findViewById(R.id.correct_number)).getText().toString());
        // A photo drawable is set even though the seeded userPhoto is empty.
        assertNotNull(((ImageView) top.findViewById(R.id.leaderboard_user_photo)).getDrawable());

        board.findViewById(R.id.button_text_minute).performClick();
        idle();
        // The text-minute board holds its single record, 7.
        assertEquals(1, board.recyclerView.getAdapter().getItemCount());
        assertEquals("7", ((TextView) topRow(board).findViewById(R.id.correct_number)).getText().toString());
    }

    @Test
    public void aRecordSavedWhileTheBoardIsShownAppearsUntilTheBoardIsLeft() {
        ActivityController<LeaderboardActivity> controller = controller(LeaderboardActivity.class, new Intent());
        RecyclerView.Adapter<?> rows = controller.get().recyclerView.getAdapter();
        // Stored after the board is shown; the idle lets the change reach the list.
        store("color-records", 4);
        idle();
        assertEquals(1, rows.getItemCount());
        assertEquals("Player 4", ((TextView) topRow(controller.get()).findViewById(R.id.user_name)).getText().toString());
        controller.pause().stop();
        // After the board is stopped, a new record no longer changes the rows.
        store("color-records", 6);
        assertEquals(1, rows.getItemCount());
    }

    @Test
    public void aHigherRecordPushesTheLowestRowOffAFullBoard() {
        store("color-records", IntStream.rangeClosed(1, 100).toArray());
        LeaderboardActivity board = open(LeaderboardActivity.class);
        RecyclerView.Adapter<?> rows = board.recyclerView.getAdapter();
        assertEquals(100, rows.getItemCount());
        // A 0 is below every row of the full board, so the count stays 100; the 500 that follows
        // also leaves 100 rows.
        store("color-records", 0);
        assertEquals(100, rows.getItemCount());
        store("color-records", 500);
        assertEquals(100, rows.getItemCount());
        // The test expects the 500 row at the top of the screen once the last adapter position is
        // shown.
        board.recyclerView.scrollToPosition(99);
        idle();
        assertEquals("500", ((TextView) topRow(board).findViewById(R.id.correct_number)).getText().toString());
    }

    /** The row shown highest on the screen. */
    private static View topRow(LeaderboardActivity board) {
        // Stays null if the list has no laid-out rows.
        View top = null;
        for (int i = 0; i < board.recyclerView.getChildCount(); i++) {
            View row = board.recyclerView.getChildAt(i);
            if (top == null || row.getTop() < top.getTop()) {
                top = row;
            }
        }
        return top;
    }
}
