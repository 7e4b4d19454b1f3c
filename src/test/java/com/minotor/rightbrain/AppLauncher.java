/*
 * Plays the app from a script of typed actions and prints, after each one, what a user would see:
 * toasts, matching log lines, and the labelled texts of the top screen. run reads the script,
 * pushes the start screen, acts on the top screen for each action and then calls settle. settle
 * drains the main looper and follows in-app screen starts and finishes with the screens stack, as
 * Android's back stack would. It also keeps the pending sign-in intent that the signin and cancel
 * actions answer. printNew and settle share the seen counters, so each toast and log line prints
 * once.
 */
package com.minotor.rightbrain;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app as Android starts it, in Robolectric, then follows typed actions; not a test (no
 * name of the test run matches it, and it asserts nothing). The README's start command runs it with
 * -Dactions="tap button_start_game; back" or -Dactions.file=PATH (one action a line).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * Controllers of the open screens, top first. A start inside the app pushes one and a finish
     * pops one. Once it is empty the app is closed and run drops the remaining actions.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The sign-in intent that the current screen started for a result, until it is answered. */
    private Intent signIn;
    /**
     * How many of the application's shown toasts are already printed. That list keeps every toast
     * of the run, so this is the index to resume from.
     */
    private int toastsSeen;
    /**
     * Index into ShadowLog's whole log list, advanced past every line, printed or filtered out.
     */
    private int logsSeen;

    /**
     * Marked as a test only so the Robolectric runner builds the Android environment around it.
     */
    @Test
    public void run() throws Exception {
        // A script file wins over the inline property. With neither set, the script is empty and
        // only the start screen prints.
        String file = System.getProperty("actions.file");
        String actions = file != null ? new String(Files.readAllBytes(Paths.get(file)))
                : System.getProperty("actions", "");
        System.out.println("> start");
        screens.push(Robolectric.buildActivity(StartActivity.class).setup());
        settle();
        // Splitting on either ';' or a newline lets both forms mix, e.g. "tap a; back" gives "tap
        // a" and " back".
        for (String action : actions.split("[;\n]")) {
            String[] words = action.trim().split("\\s+");
            // A blank entry (trailing ';', empty line) trims to "", and splitting that gives [""],
            // so it is skipped.
            if (words[0].isEmpty()) {
                continue;
            }
            if (screens.isEmpty()) {
                return;
            }
            System.out.println("> " + action.trim());
            Activity screen = screens.peek().get();
            switch (words[0]) {
                case "tap":
                    // The word after tap is an id resource name such as button_start_game,
                    // resolved in the screen's own package.
                    screen.findViewById(screen.getResources().getIdentifier(words[1], "id", screen.getPackageName()))
                            .performClick();
                    break;
                case "back":
                    // Only marks the screen finishing; settle then pops it and resumes the one
                    // beneath.
                    screen.finish();
                    break;
                case "home":
                    // The screen stays on the stack, stopped, until a return action restarts and
                    // resumes it.
                    screens.peek().pause().stop();
                    break;
                case "return":
                    screens.peek().restart().resume();
                    break;
                case "wait":
                    // Advances the looper clock and runs the work that falls due, e.g. "wait 61"
                    // lets a one-minute timer run out.
                    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
                    break;
                case "signin":
                    // Words are name, email and an optional photo URI. The account is signed in
                    // only while a sign-in intent is pending.
                    if (signIn != null) {
                        FirebaseAuth.getInstance().signInWithAccount(words[1], words[2],
                                words.length > 3 ? Uri.parse(words[3]) : null);
                    }
                    answerSignIn(screen, Activity.RESULT_OK);
                    break;
                case "cancel":
                    answerSignIn(screen, Activity.RESULT_CANCELED);
                    break;
                case "data":
                    // Reads the node once and prints its value (null where nothing is stored). A
                    // cancelled read prints nothing.
                    FirebaseDatabase.getInstance().getReference().child(words[1])
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    System.out.println("  data " + words[1] + " = " + snapshot.getValue());
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {
                                }
                            });
                    break;
                default:
                    System.out.println("  unknown action: " + action.trim());
            }
            settle();
        }
    }

    /**
     * Delivers the result to the screen's onActivityResult with the recorded intent and no data.
     * It clears signIn, so a second answer prints that no sign-in screen is open.
     */
    private void answerSignIn(Activity screen, int resultCode) {
        if (signIn == null) {
            System.out.println("  no sign-in screen is open");
            return;
        }
        shadowOf(screen).receiveResult(signIn, resultCode, null);
        signIn = null;
    }

    /** Runs what the action set going, opens and closes screens as Android would, and prints. */
    private void settle() throws ClassNotFoundException {
        // Runs all main-thread work queued now; delayed work waits for a wait action.
        shadowOf(getMainLooper()).idle();
        printNew();
        // Handles one start or finish per pass, then idles again, since the new top screen's
        // lifecycle may start or finish another.
        while (!screens.isEmpty()) {
            ActivityController<? extends Activity> top = screens.peek();
            ShadowActivity.IntentForResult started = shadowOf(top.get()).getNextStartedActivityForResult();
            // Only an explicit component in the app's own package opens a screen here. Sign-in,
            // browser links and the like are printed instead.
            if (started != null && started.intent.getComponent() != null
                    && started.intent.getComponent().getPackageName().equals(top.get().getPackageName())) {
                // Android's order: the old screen pauses before the new one is created and
                // resumed, and stops only once the new one is up.
                top.pause();
                // Building with the started intent hands its extras to the new screen.
                screens.push(Robolectric.buildActivity(
                        Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
                        started.intent).setup());
                top.stop();
            } else if (started != null) {
                System.out.println("  started: " + started.intent.getAction() + " " + started.intent.getData()
                        + " " + started.intent.getExtras() + " (request " + started.requestCode + ")");
                // Only the sign-in intent is kept for answering; a newer one replaces one left
                // unanswered.
                if (AuthUI.ACTION_SIGN_IN.equals(started.intent.getAction())) {
                    signIn = started.intent;
                }
            } else if (top.get().isFinishing()) {
                // The finished screen pauses, the one beneath resumes, and only then is the
                // finished one stopped and destroyed.
                top.pause();
                screens.pop();
                if (!screens.isEmpty()) {
                    screens.peek().restart().resume();
                }
                top.stop().destroy();
            } else {
                break;
            }
            shadowOf(getMainLooper()).idle();
            printNew();
        }
        if (screens.isEmpty()) {
            System.out.println("  (the app is closed)");
        } else {
            Activity screen = screens.peek().get();
            System.out.println("  screen " + screen.getClass().getSimpleName());
            // android.R.id.content is the root that holds the screen's layout.
            printTexts(screen.findViewById(android.R.id.content));
        }
    }

    private void printTexts(View view) {
        // Buttons are TextViews too. A view prints only if it has an id and it and all its
        // ancestors are visible, as e.g. "show_correct: 2".
        if (view instanceof TextView && view.getId() != View.NO_ID && view.isShown()) {
            System.out.println("    " + view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Prints the toasts, the app's log lines (tag finds) and the ads' since the last call. */
    private void printNew() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The text is read from the toast's shadow by reflection.
            System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem log = logs.get(logsSeen);
            // Lines of other tags are passed over but still counted as seen.
            if (log.tag.equals("finds") || log.tag.equals("Ads")) {
                System.out.println("  log " + log.tag + (log.type == Log.WARN ? " W: " : ": ") + log.msg);
            }
        }
    }
}
