/*
 * Runs an untimed color game that lasts until the first wrong tap: each round shows a color name
 * painted in another color's ink, an instruction line and two answer buttons. The right answer is
 * always choices[0]. nextRound makes it the ink in three rounds out of four and the printed word
 * in the other round, with a different instruction string for each case. On a wrong tap,
 * submitScore reads the top 100 records from the Firebase Realtime Database, shows a rank, and
 * saves the score through saveRecord if it places. The click handler and nextRound share the
 * fields playing, score and correctColor.
 */
package com.minotor.rightbrain;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minotor.rightbrain.model.CountRecord;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ColorTextActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Index 0 is the round's right answer and index 1 is the distractor; whether each one is the
     * ink or the word depends on nextRound's case.
     */
    String[]choices = new String[2];
    /**
     * Twelve names, since the trailing comma adds no entry. Both switches in nextRound need a case
     * for each name, or the word would keep the previous round's ink.
     */
    String[]colorNames ={"Yellow","Orange","Red","Pink","Violet","Blue",
            "Green","Brown","Gray","Black","Cyan","Purple",};
    /**
     * Set to 1 while a game runs and 0 otherwise; start taps are ignored at 1 and answer taps at
     * 0.
     */
    int playing = 0;
    int score = 0;
    public TextView colorView;
    public TextView correctView;
    /**
     * Set to choices[0] each round and compared with the tapped button's label.
     */
    String correctColor;
    /**
     * Shows one of two instruction strings, picked per round in nextRound to match which layout is
     * drawn.
     */
    public TextView instructionView;
    public TextView rankView;
    Button leftButton;
    Button rightButton;
    private FirebaseAuth auth;
    private DatabaseReference database;

public void saveRecord(String username, String userPhoto,int correctCount ) {
    // The key is "r", then the current time in milliseconds, then a number from 100 to 999, so the
    // suffix always has three digits and two saves in the same millisecond differ unless the draw
    // repeats.
    String key = "r" + (new Date()).getTime() + (new Random().nextInt(900)+100);

    CountRecord countRecord = new CountRecord();
    countRecord.username = username;
    countRecord.correctCount = correctCount;
    countRecord.userPhoto = userPhoto;

    Map<String, Object> childUpdates = new HashMap<>();
    // Records go under color-text-records, a separate list from the one-minute game, so the two
    // games rank on their own.
    childUpdates.put("/" + "color-text-records" + "/" + key, countRecord);

    database.updateChildren(childUpdates);


    }


    public void nextRound(int max){
        int[]numbers=new int[2];
        List<Integer> sources=new ArrayList<>();
        // Pool of candidate indices from 0 to max-1, so max must be at least 2 and at most
        // colorNames.length.
        for(int i=0;i<max;i++){
            sources.add(i);
        }
        for(int i=0;i<2;i++){
            int index=new Random().nextInt(sources.size());
            numbers[i]=sources.get(index);
            // Removing the drawn index keeps the two picks distinct: with max 12 the first draw
            // picks from 12 indices and the second from the remaining 11.
            sources.remove(index);

        }
        choices[0]=colorNames[numbers[0]];
        choices[1]=colorNames[numbers[1]];
        correctColor=choices[0];
        // A coin flip decides which button holds the right answer.
        if(new Random().nextInt(2)==0){
            leftButton.setText(choices[0]);
            rightButton.setText(choices[1]);
        }
        else{
            leftButton.setText(choices[1]);
            rightButton.setText(choices[0]);
        }

        // nextInt(4) yields 0 to 3, and cases 0, 1 and 2 share one branch, so the first layout
        // comes up in three rounds out of four and case 3 in one.
        int condition=new Random().nextInt(4);
        switch (condition){
            case 0:
            case 1:
            case 2:
                instructionView.setText(getString(R.string.color_text_color));
                // The word is the distractor and its ink is the answer: with Red and Blue drawn,
                // the word Blue appears in red and Red is right.
                colorView.setText(choices[1]);
                switch (choices[0]){
                    case "Yellow":colorView.setTextColor(Color.YELLOW);
                        break;
                    case "Orange":colorView.setTextColor(getResources().getColor(R.color.colorOrange));
                        break;
                    case "Red":colorView.setTextColor(Color.RED);
                        break;
                    case "Pink":colorView.setTextColor(getResources().getColor(R.color.colorPink));
                        break;
                    case "Violet":colorView.setTextColor(Color.MAGENTA);
                        break;
                    case "Blue":colorView.setTextColor(Color.BLUE);
                        break;
                    case "Green":colorView.setTextColor(Color.GREEN);
                        break;
                    case "Brown":colorView.setTextColor(getResources().getColor(R.color.colorBrown));
                        break;
                    case "Gray":colorView.setTextColor(Color.GRAY);
                        break;
                    case "Black":colorView.setTextColor(Color.BLACK);
                        break;
                    case "Cyan":colorView.setTextColor(Color.CYAN);
                        break;
                    case "Purple":colorView.setTextColor(getResources().getColor(R.color.colorPurple));
                        break;
                    default:break;
                }
                break;
            case 3:
                instructionView.setText(getString(R.string.color_text_text));
                // The layout flips, so the answer is the printed word and the distractor is its
                // ink: with Red and Blue, the word Red appears in blue and Red is still right,
                // since correctColor stays choices[0].
                colorView.setText(choices[0]);
                switch (choices[1]){
                    case "Yellow":colorView.setTextColor(Color.YELLOW);
                        break;
                    case "Orange":colorView.setTextColor(getResources().getColor(R.color.colorOrange));
                        break;
                    case "Red":colorView.setTextColor(Color.RED);
                        break;
                    case "Pink":colorView.setTextColor(getResources().getColor(R.color.colorPink));
                        break;
                    case "Violet":colorView.setTextColor(Color.MAGENTA);
                        break;
                    case "Blue":colorView.setTextColor(Color.BLUE);
                        break;
                    case "Green":colorView.setTextColor(Color.GREEN);
                        break;
                    case "Brown":colorView.setTextColor(getResources().getColor(R.color.colorBrown));
                        break;
                    case "Gray":colorView.setTextColor(Color.GRAY);
                        break;
                    case "Black":colorView.setTextColor(Color.BLACK);
                        break;
                    case "Cyan":colorView.setTextColor(Color.CYAN);
                        break;
                    case "Purple":colorView.setTextColor(getResources().getColor(R.color.colorPurple));
                        break;
                    default:break;
                }
                break;
            // Never reached, since condition is always 0 to 3.
            default:break;
        }


    }

    /**
     * The parameter shadows the score field and keeps this round's value for the async
     * callback after the caller resets the field to 0.
     */
    public void submitScore(int score){
        // limitToLast after orderByChild returns the 100 highest correctCount records in ascending
        // order, and the single-value listener fires only once.
        database.child("color-text-records").orderByChild("correctCount").limitToLast(100).addListenerForSingleValueEvent(new ValueEventListener(){
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Integer> correctCounts=new ArrayList<>();
                for(DataSnapshot snapshot:dataSnapshot.getChildren()) {
                    correctCounts.add(snapshot.getValue(CountRecord.class).correctCount);
                }

                    Log.d("finds","次数记录："+correctCounts);

                 // With fewer than 100 stored records, every score is saved and ranked, even 0.
                 if (correctCounts.size()<100){
                    FirebaseUser userinfo=auth.getCurrentUser();
                    String username;
                    if (userinfo.isAnonymous()){
                        username="Anonymous";
                    }
                    else{
                        username=userinfo.getDisplayName();}
                    String userPhoto="";
                    if(userinfo.getPhotoUrl()!=null){
                    userPhoto=userinfo.getPhotoUrl().toString();
                    }
                     saveRecord(username,userPhoto,score);
                     correctCounts.add(score);
                     Collections.sort(correctCounts);
                     // The list is ascending, so rank counts from the top: [3,5,8] plus 6 sorts to
                     // [3,5,6,8], index 2, rank 4-2=2. indexOf finds the first equal entry, so a
                     // tie places the new score lowest among its equals.
                     int rank=correctCounts.size()-correctCounts.indexOf(score);
                     rankView.setText(getString(R.string.color_rank,rank));
                     }
                 else {
                     // After sorting, index 0 is the lowest of the top 100.
                     Collections.sort(correctCounts);
                    Log.d("finds", "最后一名的记录" + correctCounts.get(0));
                    // A score equal to the lowest does not place: with a lowest of 4, a score of 4
                    // shows the out-of-range message and saves nothing, while 5 is saved and
                    // ranked among 101 entries.
                    if (score <= correctCounts.get(0)) {
                        rankView.setText(getString(R.string.color_rank100));
                    } else {

                        correctCounts.add(score);

                        Collections.sort(correctCounts);
                        int rank=correctCounts.size()-correctCounts.indexOf(score);
                        rankView.setText(getString(R.string.color_rank,rank));
                        FirebaseUser userinfo=auth.getCurrentUser();
                        String username;
                        if (userinfo.isAnonymous()){
                            username="Anonymous";
                        }
                        else{
                            username=userinfo.getDisplayName();}
                        String userPhoto="";
                        if(userinfo.getPhotoUrl()!=null){
                            userPhoto=userinfo.getPhotoUrl().toString();
                        }
                        saveRecord(username,userPhoto,score);

                    }
                }



            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("finds", "getRecords:onCancelled", databaseError.toException());

            }
        });

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.button_start:  Log.d("finds","点击了start");
            // There is no timer here: starting only draws the first round, and playing becomes 1
            // after it, so the answer buttons do nothing before that.
            if (playing==0) {
                nextRound(colorNames.length);
                playing=1;
            }
            break;
            case R.id.button_left:  if(playing==1) {
                String leftChoice = leftButton.getText().toString();
                // Comparing by label text works because the two labels always hold different
                // names.
                if (correctColor.equals(leftChoice)) {
                    score += 1;
                    correctView.setText(String.valueOf(score));
                    nextRound(colorNames.length);
                } else {
                    Log.d("finds", "答错了，答对次数：" + score);
                    // A wrong tap is the only way a game in this activity ends and the only place
                    // a score is submitted.
                    submitScore(score);
                    playing = 0;
                    score = 0;
                }
            }
            break;
            case R.id.button_right:  if(playing==1) {
                String rightChoice = rightButton.getText().toString();
                if (correctColor.equals(rightChoice)) {
                    score += 1;
                    Log.d("finds", "答对了，答对次数" + score);
                    correctView.setText(String.valueOf(score));
                    nextRound(colorNames.length);
                } else {
                    Log.d("finds", "答错了，答对次数：" + score);
                    submitScore(score);
                    playing = 0;
                    score = 0;
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_text);
        // All three buttons send their taps to onClick, which tells them apart by view id.
        Button start = findViewById(R.id.button_start);
        start.setOnClickListener(this);
        leftButton=findViewById(R.id.button_left) ;
        leftButton.setOnClickListener(this);
        rightButton=findViewById(R.id.button_right) ;
        rightButton.setOnClickListener(this);
        colorView=findViewById(R.id.show_color);
        correctView=findViewById(R.id.show_correct);
        rankView=findViewById(R.id.show_rank);
        instructionView=findViewById(R.id.color_text);
        // auth and database are set here and used later by submitScore and saveRecord.
        auth = FirebaseAuth.getInstance();

        database = FirebaseDatabase.getInstance().getReference();
        AdView adView = this.findViewById(R.id.adView);

        // Create an ad request.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();


        // Start loading the ad.
        adView.loadAd(adRequestBuilder.build());


    }




}
