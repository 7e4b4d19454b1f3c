/*
 * Plays the four color games through their screens, with an anonymous user signed in, and checks
 * the counters, the timer, the rank line and what each round stores. Rounds are played with
 * answer, which taps the button that holds, or does not hold, the game's current answer field.
 * Timed games are driven by advancing the main looper's clock. The ranking tests seed records with
 * store and call each game's rank hook through GAMES. counts reads the stored correctCount values
 * back, lowest first, for the assertions.
 */
package com.minotor.rightbrain;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

public class GamesTest extends AppTestBase {

    /**
     * JUnit runs the base class's startEmpty first, so each test begins signed out and then signs
     * in anonymously; records then carry username Anonymous.
     */
    @Before
    public void signInAnonymously() {
        FirebaseAuth.getInstance().signInAnonymously();
    }

    @Test
    public void colorGameCountsRightAnswersAndRanksTheRoundAtTheFirstWrongOne() {
        ColorActivity game = open(ColorActivity.class);
        game.findViewById(R.id.button_start).performClick();
        List<String> names = List.of(text(game, R.id.button_left), text(game, R.id.button_right));
        assertTrue(names.contains(game.currentAnswer));
        // The label in show_color is one of the two offered names but never the right one.
        assertTrue(names.contains(text(game, R.id.show_color)));
        assertNotEquals(game.currentAnswer, text(game, R.id.show_color));
        answer(game, game.currentAnswer, true);
        answer(game, game.currentAnswer, true);
        assertEquals("2", text(game, R.id.show_correct));
        answer(game, game.currentAnswer, false);
        // The first wrong answer ends the round; with an empty database it ranks first.
        assertEquals(game.getString(R.string.color_rank, 1), text(game, R.id.show_rank));
        // Exactly one record, holding the two right answers.
        assertEquals(List.of(Map.of("username", "Anonymous", "userPhoto", "", "correctCount", 2)),
                List.copyOf(data("color-records").values()));
    }

    @Test
    public void colorMinuteGameEndsAtAWrongAnswerAndSubmitsOnce() {
        ColorMinuteActivity game = open(ColorMinuteActivity.class);
        game.findViewById(R.id.button_start).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("57", text(game, R.id.timmer));
        answer(game, game.correctColor, true);
        answer(game, game.correctColor, false);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The timer keeps the value it had when the wrong answer ended the round, even after the
        // minute would have run out.
        assertEquals("57", text(game, R.id.timmer));
        assertEquals(game.getString(R.string.color_rank, 1), text(game, R.id.show_rank));
        // A single record with count 1: neither the minute's end nor anything else submits the
        // round again.
        assertEquals(List.of(1), counts("color-minute-records"));
    }

    @Test
    public void colorTextGameAsksForTheInkOrTheWord() {
        ColorTextActivity game = open(ColorTextActivity.class);
        game.findViewById(R.id.button_start).performClick();
        for (int round = 0; round < 20; round++) {
            String shown = text(game, R.id.show_color);
            // The prompt decides which label is right. When it asks for the word, the answer is
            // the shown word; otherwise it asks for the ink, and the answer must differ from the
            // word.
            if (text(game, R.id.color_text).equals(game.getString(R.string.color_text_text))) {
                assertEquals(game.correctColor, shown);
            } else {
                assertEquals(game.getString(R.string.color_text_color), text(game, R.id.color_text));
                assertNotEquals(game.correctColor, shown);
            }
            answer(game, game.correctColor, true);
        }
        answer(game, game.correctColor, false);
        assertEquals(game.getString(R.string.color_rank, 1), text(game, R.id.show_rank));
        // Twenty right answers are stored as one record of 20.
        assertEquals(List.of(20), counts("color-text-records"));
    }

    @Test
    public void colorTextMinuteGameSubmitsWhenTheMinuteEnds() {
        ColorTextMinuteActivity game = open(ColorTextMinuteActivity.class);
        game.findViewById(R.id.button_start).performClick();
        answer(game, game.correctAnswer, true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        // At the end of the minute the timer shows the time-up text instead of seconds.
        assertEquals(game.getString(R.string.color_minute_time_up), text(game, R.id.timmer));
        assertEquals(game.getString(R.string.color_rank, 1), text(game, R.id.show_rank));
        assertEquals(List.of(1), counts("color-text-minute-records"));
    }

    @Test
    public void leavingATimedGameEndsItsRoundUnsavedAndStartBeginsANewOne() {
        // Only the timed games, at positions 1 and 3 of GAMES.
        for (Game each : List.of(GAMES.get(1), GAMES.get(3))) {
            ActivityController<? extends Activity> controller = controller(each.screen(), new Intent());
            Activity game = controller.get();
            game.findViewById(R.id.button_start).performClick();
            answer(game, game instanceof ColorMinuteActivity minute ? minute.correctColor
                    : ((ColorTextMinuteActivity) game).correctAnswer, true);
            // Pausing stands for leaving the screen; a full minute later no record may exist.
            controller.pause();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals(List.of(), counts(each.records()));
            controller.resume();
            game.findViewById(R.id.button_left).performClick();
            // After resuming, the abandoned round's count still reads 1 despite the tap.
            assertEquals("1", text(game, R.id.show_correct));
            game.findViewById(R.id.button_start).performClick();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals(game.getString(R.string.color_minute_time_up), text(game, R.id.timmer));
            // A fresh start left unanswered for the minute stores a count of 0 as the only record.
            assertEquals(List.of(0), counts(each.records()));
        }
    }

    @Test
    public void answersBeforeStartAndASecondStartAreIgnored() {
        for (Game each : GAMES) {
            Activity game = open(each.screen());
            game.findViewById(R.id.button_left).performClick();
            game.findViewById(R.id.button_right).performClick();
            assertEquals("0", text(game, R.id.show_correct));
            game.findViewById(R.id.button_start).performClick();
            List<String> round = List.of(text(game, R.id.show_color), text(game, R.id.button_left),
                    text(game, R.id.button_right));
            // A second start must leave the round's labels as they were.
            game.findViewById(R.id.button_start).performClick();
            assertEquals(round, List.of(text(game, R.id.show_color), text(game, R.id.button_left),
                    text(game, R.id.button_right)));
            assertEquals(List.of(), counts(each.records()));
        }
    }

    @Test
    public void belowAHundredRecordsEveryScoreIsSavedAndTiesRankBelowTheirEquals() {
        for (Game each : GAMES) {
            store(each.records(), 3, 5, 8);
            Activity game = open(each.screen());
            each.rank().accept(game, 5);
            assertEquals(game.getString(R.string.color_rank, 3), text(game, R.id.show_rank));
            assertEquals(List.of(3, 5, 5, 8), counts(each.records()));
        }
    }

    @Test
    public void atAHundredRecordsOnlyAScoreAboveTheLowestIsSaved() {
        for (Game each : GAMES) {
            // Seeds 1 to 100. A 1 only equals the lowest, so the rank100 text shows and nothing is
            // saved. A 50 has 51 to 100 (50 records) above it and the stored 50 as its equal, so
            // it ranks 52 and is saved, making 101 with none removed.
            store(each.records(), IntStream.rangeClosed(1, 100).toArray());
            Activity game = open(each.screen());
            each.rank().accept(game, 1);
            assertEquals(game.getString(R.string.color_rank100), text(game, R.id.show_rank));
            assertEquals(100, counts(each.records()).size());
            each.rank().accept(game, 50);
            assertEquals(game.getString(R.string.color_rank, 52), text(game, R.id.show_rank));
            assertEquals(101, counts(each.records()).size());
        }
    }

    /** The counts stored under the node, lowest first. */
    private static List<Integer> counts(String node) {
        return data(node).values().stream().map(record -> (Integer) ((Map<?, ?>) record).get("correctCount"))
                .sorted().toList();
    }
}
