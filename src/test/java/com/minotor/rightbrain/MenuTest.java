/*
 * Tests the start menu and the about screen. It checks that each menu button starts its screen and
 * that banners load, seen through the Ads log tag. It also checks the user entry stored by
 * anonymous and account sign-in, the toasts, that cancelling sign-in finishes the menu, and that
 * game records carry the account's name and photo. Sign-in is driven by tapSignOut, which returns
 * the intent the menu started for a result. The test then signs in an account and answers that
 * intent with receiveResult, as returning from the sign-in screen would.
 */
package com.minotor.rightbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class MenuTest extends AppTestBase {

    private final FirebaseAuth auth = FirebaseAuth.getInstance();

    @Test
    public void menuOpensEachScreenAndEachBannerLoads() throws Exception {
        StartActivity menu = open(StartActivity.class);
        int[] buttons = {R.id.button_start_game, R.id.button_color_minute, R.id.button_color_text,
                R.id.button_color_text_minute, R.id.button_leaderboard, R.id.button_about};
        List<Class<? extends Activity>> screens = List.of(ColorActivity.class, ColorMinuteActivity.class,
                ColorTextActivity.class, ColorTextMinuteActivity.class, LeaderboardActivity.class, AboutActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            // Opening each started screen with its intent lets its banner load; the base class
            // closes it after the test.
            controller(screens.get(i), started);
        }
        List<String> ads = ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg).toList();
        assertEquals("initialize " + menu.getString(R.string.app_ad_id), ads.get(0));
        // The first Ads line initializes with the app's ad id. The test expects seven loads: the
        // menu plus the six screens it opened.
        assertEquals(7, ads.stream().filter("loadAd"::equals).count());
    }

    @Test
    public void menuSignsInAnonymouslyAndStoresTheFirstSignIn() {
        open(StartActivity.class);
        FirebaseUser user = auth.getCurrentUser();
        assertTrue(user.isAnonymous());
        // Opening the menu with nobody signed in signs in anonymously and stores a default profile
        // under users/ with the uid.
        assertEquals(Map.of("username", "Anonymous", "email", "no email", "userPhoto", "", "userGems", 0),
                data("users/" + user.getUid()));
    }

    @Test
    public void menuWelcomesANamedUserBack() {
        auth.signInWithAccount("Bea", "bea@example.org", null);
        StartActivity menu = open(StartActivity.class);
        assertEquals(menu.getString(R.string.start_sign_in_already), ShadowToast.getTextOfLatestToast());
        // A user already signed in with an account gets the welcome-back toast, and no users entry
        // is written.
        assertTrue(data("users").isEmpty());
    }

    @Test
    public void accountSignInStoresTheAccountOnItsFirstSignInOnly() {
        StartActivity menu = open(StartActivity.class);
        Intent signIn = tapSignOut(menu);
        assertEquals(List.of("password", "google.com", "facebook.com"), signIn.getStringArrayListExtra("providers"));
        // The account is signed in before the result arrives, as it would be on return from the
        // sign-in screen.
        FirebaseUser ada = auth.signInWithAccount("Ada", "ada@example.org", Uri.parse("https://example.org/ada.png"));
        shadowOf(menu).receiveResult(signIn, Activity.RESULT_OK, null);
        assertEquals(menu.getString(R.string.start_sign_in), ShadowToast.getTextOfLatestToast());
        Map<String, Object> stored = Map.of("username", "Ada", "email", "ada@example.org",
                "userPhoto", "https://example.org/ada.png", "userGems", 0);
        assertEquals(stored, data("users/" + ada.getUid()));

        signIn = tapSignOut(menu);
        // The same email signs in again under a new name and no photo; the stored entry must not
        // change, so only the first sign-in writes it.
        auth.signInWithAccount("Ada Lovelace", "ada@example.org", null);
        shadowOf(menu).receiveResult(signIn, Activity.RESULT_OK, null);
        assertEquals(stored, data("users/" + ada.getUid()));
    }

    @Test
    public void cancelledSignInClosesTheMenu() {
        StartActivity menu = open(StartActivity.class);
        shadowOf(menu).receiveResult(tapSignOut(menu), Activity.RESULT_CANCELED, null);
        assertEquals(menu.getString(R.string.start_sign_in_cancel), ShadowToast.getTextOfLatestToast());
        // Cancelling sign-in toasts and finishes the menu, closing the app.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void gameRecordsCarryTheSignedInAccountsName() {
        auth.signInWithAccount("Cy", "cy@example.org", Uri.parse("https://example.org/cy.png"));
        for (Game game : GAMES) {
            // Every game ranks a 4 from an empty node, so each node holds one record, with the
            // account's name and photo.
            game.rank().accept(open(game.screen()), 4);
            assertEquals(List.of(Map.of("username", "Cy", "userPhoto", "https://example.org/cy.png", "correctCount", 4)),
                    List.copyOf(data(game.records()).values()));
        }
    }

    @Test
    public void aboutShowsTheVersionAndOpensEachLink() {
        AboutActivity about = open(AboutActivity.class);
        assertEquals(about.getString(R.string.version) + "0.0.2", text(about, R.id.version));
        int[] links = {R.id.facebook, R.id.twitter, R.id.privacy_policy};
        String[] addresses = {"https://www.facebook.com/example.studio", "https://twitter.com/ExampleStudio",
                "https://www.app.example/privacypolicy.html"};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            Intent started = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(Uri.parse(addresses[i]), started.getData());
        }
    }

    /** Taps sign out, which starts the sign-in screen for request 23, and gives its intent. */
    private static Intent tapSignOut(StartActivity menu) {
        // The idle runs the main-thread work the tap posted, before the started intent is read.
        menu.findViewById(R.id.sign_out).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(23, started.requestCode);
        assertEquals(AuthUI.ACTION_SIGN_IN, started.intent.getAction());
        return started.intent;
    }
}
