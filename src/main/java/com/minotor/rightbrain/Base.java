/*
 * Starts the sign-in flow for activities that extend this class. startSignIn shows the sign-in
 * screen, and its result comes back to onActivityResult tagged with RC_SIGN_IN.
 */
package com.minotor.rightbrain;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;

public class Base extends AppCompatActivity {

    /**
     * Request code that matches the sign-in result to this request in onActivityResult.
     */
    static final int RC_SIGN_IN = 23;

    void startSignIn() {
        com.firebase.ui.auth.AuthUI.SignInIntentBuilder builder = com.firebase.ui.auth.AuthUI.getInstance().createSignInIntentBuilder();
        builder.setIsSmartLockEnabled(false);
        builder.setLogo(R.drawable.icon_right_brain3);
        // Choose authentication providers
        List<com.firebase.ui.auth.AuthUI.IdpConfig> providers = Arrays.asList(
                new com.firebase.ui.auth.AuthUI.IdpConfig.EmailBuilder().build(),
                new com.firebase.ui.auth.AuthUI.IdpConfig.GoogleBuilder().build(),
                new com.firebase.ui.auth.AuthUI.IdpConfig.FacebookBuilder().build()
        );
        // The order of this list sets the order of the sign-in choices on the screen.
        builder.setAvailableProviders(providers);
        // Create and launch sign-in intent
        startActivityForResult(builder.build(), RC_SIGN_IN);
    }
}
