package com.minotor.rightbrain;

import androidx.appcompat.app.d_2;

import java.util.Arrays;
import java.util.List;

public class Base extends d_2 {

    void startSignIn() {
        com.firebase.ui.auth.b_2.e builder = com.firebase.ui.auth.b_2.d().a();
        builder.a(false);
        builder.a(R.drawable.icon_right_brain3);
        // Choose authentication providers
        List<com.firebase.ui.auth.b_2.d_2> providers = Arrays.asList(
                new com.firebase.ui.auth.b_2.d_2.c_2().a(),
                new com.firebase.ui.auth.b_2.d_2.e().a(),
                new com.firebase.ui.auth.b_2.d_2.d_3().a()
        );
        // The result of the activity launched below arrives in onActivityResult with request code
        // 23.
        builder.a(providers);
        // Create and launch sign-in intent
        startActivityForResult(builder.a(), 23);
    }
}
