/*
 * Acts as the home screen: it opens the four game screens, the leaderboard and the about screen,
 * and handles sign-in and sign-out. An auth state listener, attached in onResume and removed in
 * onPause, starts an anonymous sign-in whenever no user is present. Both the anonymous path and
 * onActivityResult compare the account's creation and last-sign-in timestamps to detect a first
 * sign-in, and only then call saveUser to store a users record.
 */
package com.minotor.rightbrain;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.minotor.rightbrain.model.RightBrainUser;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class StartActivity extends Base implements View.OnClickListener {

    /**
     * Registered only between onResume and onPause, so auth changes are handled only while this
     * screen is in front.
     */
    public FirebaseAuth.AuthStateListener authListener;
    public FirebaseAuth auth;

    private DatabaseReference database;

    /**
     * Writes the profile to users/<userId> with setValue, which replaces anything already stored
     * at that node; the last constructor argument is 0 on every call.
     */
    private void saveUser(String userId,String username,String email,String photo){
        RightBrainUser brainUser = new RightBrainUser(username,email,photo,0);
        Log.d("finds","[StartActivity]进来了，准备写入"+brainUser.username);
        database.child("users").child(userId).setValue(brainUser);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        Button colorStartButton = findViewById(R.id.button_start_game);
        colorStartButton.setOnClickListener(this);
        Button colorMinuteButton = findViewById(R.id.button_color_minute);
        colorMinuteButton.setOnClickListener(this);
        Button colorTextButton = findViewById(R.id.button_color_text);
        colorTextButton.setOnClickListener(this);
        Button colorTextMinuteButton = findViewById(R.id.button_color_text_minute);
        colorTextMinuteButton.setOnClickListener(this);
        Button leaderboardButton = findViewById(R.id.button_leaderboard);
        leaderboardButton.setOnClickListener(this);
        Button aboutButton = findViewById(R.id.button_about);
        aboutButton.setOnClickListener(this);
        TextView signOutButton = findViewById(R.id.sign_out);
        signOutButton.setOnClickListener(this);

        // auth must be set here because onResume, which runs after onCreate, registers the
        // listener through it.
        database = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        // With a user present, the toast shows only when getDisplayName() is non-null, and otherwise there is
        // just a log. With no user, the branch below signs in and may store a first record.
        authListener = firebaseAuth -> {
            // Firebase also calls an auth state listener once when it is added, so this check runs
            // on every resume as well as on sign-in changes.
            FirebaseUser currentUser = firebaseAuth.getCurrentUser();
            Log.d("finds","[StartActivity]"+"Current user:"+currentUser);

            if(currentUser!=null){

                if(currentUser.getDisplayName()!=null) {
                    //签入成功提示
                    Toast.makeText(StartActivity.this,getString(R.string.start_sign_in_already),Toast.LENGTH_SHORT).show();
                }else{
                    Log.d("finds","sign In Anonymously");
                }
            }else {

                // With no user at all, an anonymous sign-in starts, and its result arrives in the
                // completion listener below, which is bound to this activity.
                auth.signInAnonymously()
                        .addOnCompleteListener(StartActivity.this, task -> {
                            if(task.isSuccessful()){
                                FirebaseUser user = auth.getCurrentUser();

                                String userId = user.getUid();
                                // The defaults 0 and 1 differ, so when metadata is null the
                                // equality test below fails and no record is written.
                                long creationTimestamp = 0;
                                long lastSignInTimestamp = 1;
                                if (user.getMetadata() != null) {
                                    creationTimestamp = user.getMetadata().getCreationTimestamp();
                                    lastSignInTimestamp = user.getMetadata().getLastSignInTimestamp();
                                }
                                Log.d("finds","[StartActivity]"+"username:Anonymous,useremail:no email,userid:"+userId
                                        +", creationTimestamp:"+creationTimestamp +", lastSignInTimestamp:"+lastSignInTimestamp) ;

                                // Equal timestamps mark the sign-in that created the account, for
                                // example both 5000. A later sign-in raises only the last-sign-in
                                // time, so the record of a returning user is not overwritten.
                                if(creationTimestamp == lastSignInTimestamp){
                                    //第一次签入时，将注册的用户记录写入数据库
                                    Log.d("finds","将匿名用户记录写入数据库");
                                    saveUser(userId,"Anonymous","no email","");
                                }
                            }else{
                                // On failure only a log entry and a toast follow, and no user
                                // record is written.
                                Log.w("finds", "signInAnonymously:failure", task.getException());
                                Toast.makeText(StartActivity.this, "Authentication failed.",
                                        Toast.LENGTH_SHORT).show();
                            }

                        });
            }


        };

        // Initializes the ads SDK with the app id from resources before the banner below requests
        // an ad.
        MobileAds.initialize(this,getString(R.string.app_ad_id));

        // Ads

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removing the listener here pairs with adding it in onResume, so a listener from an
        // earlier resume is not left registered.
        if(authListener!=null){
            auth.removeAuthStateListener(authListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        auth.addAuthStateListener(authListener);
    }

    /**
     * Handles the result for RC_SIGN_IN. On success it reads the user's name, email, photo and
     * uid, turning a missing photo URL into an empty string, and stores a record only on first
     * sign-in, using the same timestamp test as the anonymous path. A cancelled sign-in closes
     * this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == RC_SIGN_IN){
            if(resultCode == RESULT_OK){
                Toast.makeText(this,getString(R.string.start_sign_in),Toast.LENGTH_SHORT).show();
                FirebaseUser user = auth.getCurrentUser();
                String username = user.getDisplayName();
                String useremail = user.getEmail();
                String userphoto;
                if (user.getPhotoUrl()==null){
                    userphoto="";
                }else{
                    userphoto = user.getPhotoUrl().toString();
                }
                String userid = user.getUid();
                long creationTimestamp=0;
                long lastSignInTimestamp=1;
                if (user.getMetadata() != null) {
                    creationTimestamp = user.getMetadata().getCreationTimestamp();
                    lastSignInTimestamp = user.getMetadata().getLastSignInTimestamp();
                }
                Log.d("finds","[StartActivity]"+"username:"+username+",useremail:"+useremail+",userphoto:"+userphoto+
                        ",userid:"+userid+", creationTimestamp:"+creationTimestamp +", lastSignInTimestamp:"+lastSignInTimestamp) ;

                if(creationTimestamp == lastSignInTimestamp){
                    //第一次签入时，将注册的用户记录写入数据库
                    Log.d("finds","将用户记录写入数据库");
                    saveUser(userid,username,useremail,userphoto);
                }

            }else if(resultCode == RESULT_CANCELED){
                Toast.makeText(this,getString(R.string.start_sign_in_cancel),Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Each menu button starts its own activity on top of this one without finishing it, so this
     * screen stays in the back stack.
     */
    @Override
    public void onClick(View v) {
        Intent i;

        switch (v.getId()){
            case R.id.button_start_game:
                Log.d("finds","点击了start_game");
                i = new Intent(this,ColorActivity.class);
                startActivity(i);
                break;

            case R.id.button_color_minute:
                Log.d("finds","点击了color_minute");
                i = new Intent(this,ColorMinuteActivity.class);
                startActivity(i);
                break;

            case R.id.button_color_text:
                Log.d("finds","点击了color_text");
                i = new Intent(this,ColorTextActivity.class);
                startActivity(i);
                break;

            case R.id.button_color_text_minute:
                Log.d("finds","点击了color_text_miniute");
                i = new Intent(this,ColorTextMinuteActivity.class);
                startActivity(i);
                break;

            case R.id.button_leaderboard:
                Log.d("finds","点击了leaderboard");
                i = new Intent(this,LeaderboardActivity.class);
                startActivity(i);
                break;

            case R.id.button_about:
                Log.d("finds","点击了about");
                i = new Intent(this,AboutActivity.class);
                startActivity(i);
                break;

            case R.id.sign_out:
                // AuthUI.signOut runs asynchronously and returns a Task, and startSignIn is called
                // right after without waiting for that Task.
                AuthUI.getInstance()
                        .signOut(StartActivity.this);

                startSignIn();
                break;
        }
    }
}
