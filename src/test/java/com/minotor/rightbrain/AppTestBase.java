package com.minotor.rightbrain;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.minotor.rightbrain.model.CountRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

/**
 * The app's tests start from an empty database and no signed-in user (the stand-ins live for the
 * whole run, so accounts stay known: each test signs in its own email), and each screen they open
 * is closed afterwards, as leaving it would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** A game, the node its records go to, and its call that ranks a finished round's score. */
    record Game(Class<? extends Activity> screen, String records, BiConsumer<Activity, Integer> rank) {
    }

    static final List<Game> GAMES = List.of(
            new Game(ColorActivity.class, "color-records", (game, score) -> ((ColorActivity) game).checkRank(score)),
            new Game(ColorMinuteActivity.class, "color-minute-records",
                    (game, score) -> ((ColorMinuteActivity) game).submitScore(score)),
            new Game(ColorTextActivity.class, "color-text-records",
                    (game, score) -> ((ColorTextActivity) game).submitScore(score)),
            new Game(ColorTextMinuteActivity.class, "color-text-minute-records",
                    (game, score) -> ((ColorTextMinuteActivity) game).checkRank(score)));

    private static int seeded;

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void startEmpty() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> screen : opened) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    <T extends Activity> T open(Class<T> screen) {
        return controller(screen, new Intent()).get();
    }

    /** Opens the screen as Android would (created, started, resumed, visible) and keeps it to close. */
    <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the answer button that holds the answer, or the other one. */
    static void answer(Activity game, String answer, boolean right) {
        boolean leftHoldsAnswer = text(game, R.id.button_left).equals(answer);
        game.findViewById(leftHoldsAnswer == right ? R.id.button_left : R.id.button_right).performClick();
        idle();
    }

    /** Stores records with these counts under the node, as a game would. */
    static void store(String node, int... counts) {
        for (int count : counts) {
            CountRecord record = new CountRecord();
            record.username = "Player " + count;
            record.userPhoto = "";
            record.correctCount = count;
            FirebaseDatabase.getInstance().getReference().child(node).child("seed" + seeded++)
                    .setValue(record);
        }
    }

    /** What the database holds at the path, children by key; empty where it holds nothing. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> data(String path) {
        Map<String, Object> data = new TreeMap<>();
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    data.putAll((Map<String, Object>) snapshot.getValue());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return data;
    }
}
