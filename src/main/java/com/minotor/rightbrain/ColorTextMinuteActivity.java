/*
 * Runs a one-minute round in which the player picks, from two buttons, either the ink color of a
 * shown color word or the word itself. The start button launches a 60-second CountDownTimer and
 * draws the first question. Each right answer bumps correctCount and calls newQuestion, while a
 * wrong answer or the timer's end stops the round and passes the score to checkRank. checkRank
 * reads the 100 best scores from the color-text-minute-records node, shows the player's rank and
 * calls saveRecord when the score makes the board. The click handler, the timer callbacks and
 * onPause share running and correctCount, and every round end resets both to zero.
 */
package com.minotor.rightbrain;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ColorTextMinuteActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Holds the two distinct names drawn by newQuestion: index 0 is the right answer and index 1
     * the distractor.
     */
    String[] optionNames = new String[2];
    String correctAnswer;
    /**
     * Every name here needs a case in both switch statements of newQuestion, or colorView keeps
     * the previous question's text color.
     */
    String[] colorNames = {"Yellow", "Orange", "Red", "Pink", "Violet","Blue","Green",
            "Brown","Gray","Black","Cyan","Purple",};
    Button leftButton;
    Button rightButton;
    public TextView colorView;
    public TextView correctView;
    public TextView rankView;
    public TextView promptView;
    public TextView timerView;
    /**
     * A new timer is built on each start, and the same timer is cancelled when a wrong answer ends
     * the round.
     */
    private CountDownTimer timer;
    /**
     * Set to 1 while a round runs and 0 otherwise. Start is ignored while it is 1, and both answer
     * buttons are ignored while it is 0.
     */
    int running=0;
    int correctCount=0;

    private FirebaseAuth auth;
    private DatabaseReference database;

    /**
     * Writes one score as a new child of color-text-minute-records. The key joins the current
     * epoch milliseconds with a random number from 100 to 999: for example, millis 1234 and a
     * nextInt draw of 42 give r1234142.
     */
    public void saveRecord(String username,String userPhoto,int correctCount){

        String key = "r" + new Date().getTime() + (new Random().nextInt(900) + 100);
        CountRecord record = new CountRecord();
        record.username = username;
        record.correctCount = correctCount;
        record.userPhoto = userPhoto;

        //保存
        Map<String, Object> recordMap = new HashMap<>();
        // With a path as the map key, updateChildren writes only that one child, so other records
        // under the node are left as they are.
        recordMap.put("/color-text-minute-records/" + key, record);
        database.updateChildren(recordMap);
    }

    /**
     * Draws two different indices from 0 to colorSize-1 by removing each pick from a candidate
     * list, so colorSize must be at least 2 and no more than colorNames.length. The two names then
     * go onto the buttons in random order, so the answer's side gives no hint.
     */
    public void newQuestion(int colorSize){
        int[] colorOptions = new int[2];
        List<Integer> ctList = new ArrayList<>();
        for(int i=0;i<colorSize;i++){
            ctList.add(i);
        }
        for(int i = 0;i<2;i++){
            int index = new Random().nextInt(ctList.size());
            colorOptions[i] = ctList.get(index);
            ctList.remove(index);
        }
        optionNames[0] = colorNames[colorOptions[0]];
        optionNames[1] = colorNames[colorOptions[1]];
        correctAnswer = optionNames[0];

        if(new Random().nextInt(2)==0){
            leftButton.setText(optionNames[0]);
            rightButton.setText(optionNames[1]);
        }else{
            leftButton.setText(optionNames[1]);
            rightButton.setText(optionNames[0]);
        }

        // nextInt(3) yields 0, 1 or 2, so on average two questions in three ask for the ink color
        // and one in three ask for the word.
        int colorOrWords = new Random().nextInt(3);
        // Ink question: the shown word is the distractor and its ink is the answer. With options
        // Red and Blue, the word Blue appears in red and the correct button reads Red.
        if(colorOrWords==0||colorOrWords==1) {
            promptView.setText(getString(R.string.color_text_color));
            colorView.setText(optionNames[1]);
            // Maps each name to a platform Color constant, except Orange, Pink, Brown and Purple,
            // which come from app color resources.
            switch (optionNames[0]) {
                case "Yellow":
                    colorView.setTextColor(Color.YELLOW);
                    break;
                case "Orange":
                    colorView.setTextColor(getResources().getColor(R.color.colorOrange));
                    break;
                case "Red":
                    colorView.setTextColor(Color.RED);
                    break;
                case "Pink":
                    colorView.setTextColor(getResources().getColor(R.color.colorPink));
                    break;
                case "Violet":
                    colorView.setTextColor(Color.MAGENTA);
                    break;
                case "Blue":
                    colorView.setTextColor(Color.BLUE);
                    break;
                case "Green":
                    colorView.setTextColor(Color.GREEN);
                    break;
                case "Brown":
                    colorView.setTextColor(getResources().getColor(R.color.colorBrown));
                    break;
                case "Gray":
                    colorView.setTextColor(Color.GRAY);
                    break;
                case "Black":
                    colorView.setTextColor(Color.BLACK);
                    break;
                case "Cyan":
                    colorView.setTextColor(Color.CYAN);
                    break;
                case "Purple":
                    colorView.setTextColor(getResources().getColor(R.color.colorPurple));
                    break;
            }
        }else{
            // Word question: the roles flip, so the word itself is the answer and the distractor
            // only supplies the ink. With options Red and Blue, the word Red appears in blue.
            promptView.setText(getString(R.string.color_text_text));
            colorView.setText(optionNames[0]);
            // Same name-to-color mapping as above, here applied to the distractor's name.
            switch(optionNames[1]){
                case "Yellow":
                    colorView.setTextColor(Color.YELLOW);
                    break;
                case "Orange":
                    colorView.setTextColor(getResources().getColor(R.color.colorOrange));
                    break;
                case "Red":
                    colorView.setTextColor(Color.RED);
                    break;
                case "Pink":
                    colorView.setTextColor(getResources().getColor(R.color.colorPink));
                    break;
                case "Violet":
                    colorView.setTextColor(Color.MAGENTA);
                    break;
                case "Blue":
                    colorView.setTextColor(Color.BLUE);
                    break;
                case "Green":
                   colorView.setTextColor(Color.GREEN);
                    break;
                case "Brown":
                    colorView.setTextColor(getResources().getColor(R.color.colorBrown));
                    break;
                case "Gray":
                    colorView.setTextColor(Color.GRAY);
                    break;
                case "Black":
                    colorView.setTextColor(Color.BLACK);
                    break;
                case "Cyan":
                    colorView.setTextColor(Color.CYAN);
                    break;
                case "Purple":
                    colorView.setTextColor(getResources().getColor(R.color.colorPurple));
                    break;
            }
        }

    }

    /**
     * Reads the 100 records with the highest correctCount once and ranks the given score among
     * them. The score arrives as a parameter because callers reset the correctCount field right
     * after calling, before this asynchronous callback runs.
     */
    public void checkRank(final int correctCount){
        Query topCorrectQuery = database.child("color-text-minute-records").orderByChild("correctCount").limitToLast(100);
        topCorrectQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Only the scores are kept, and both branches sort the list before using any
                // position in it.
                List<Integer> correctCounts = new ArrayList<>();
                for(DataSnapshot snapshot:dataSnapshot.getChildren()){
                    CountRecord countRecord = snapshot.getValue(CountRecord.class);
                    correctCounts.add(countRecord.correctCount);
                }
                Log.d("finds","次数记录："+correctCounts);

                // With fewer than 100 records the board has room, so the score is saved whatever
                // its value, even zero.
                if(correctCounts.size()<100){
                    // A user who is not anonymous is stored under their display name. The photo
                    // URL is copied when present; otherwise the photo is an empty string.
                    String username = "Anonymous";
                    String userPhoto = "";
                    FirebaseUser currentUser = auth.getCurrentUser();
                    if(!currentUser.isAnonymous()) {
                        username = currentUser.getDisplayName();
                    }
                    if(currentUser.getPhotoUrl()!=null){
                        userPhoto = currentUser.getPhotoUrl().toString();
                    }
                    saveRecord(username,userPhoto,correctCount);

                    // The rank counts from the top of the ascending list using the first index of
                    // the score, so a tie takes the worse place among equal scores. For example,
                    // stored 3, 5, 8 plus a new 5 sort to 3, 5, 5, 8; indexOf gives 1, and the
                    // rank is 4 - 1 = 3.
                    correctCounts.add(correctCount);
                    Collections.sort(correctCounts);
                    int index = correctCounts.indexOf(correctCount);
                    int CountRank = correctCounts.size()-index;
                    rankView.setText(getString(R.string.color_rank,CountRank));

                }else{
                    // With a full board, the first entry after an ascending sort is the lowest
                    // score on the leaderboard.
                    Collections.sort(correctCounts);
                    Log.d("finds","最后一名的记录"+correctCounts.get(0));
                    // A score equal to or below that lowest score cannot enter the top 100, so it
                    // is neither ranked nor saved.
                    if(correctCount<=correctCounts.get(0)){

                        rankView.setText(getString(R.string.color_rank100));
                    }else{
                        // The list now holds 101 entries, so a score that beats only the lowest
                        // gets rank 101 - 1 = 100.
                        correctCounts.add(correctCount);
                        Collections.sort(correctCounts);
                        int index = correctCounts.indexOf(correctCount);
                        int CountRank = correctCounts.size()-index;
                        rankView.setText(getString(R.string.color_rank,CountRank));

                        String username = "Anonymous";
                        String userPhoto = "";
                        FirebaseUser currentUser = auth.getCurrentUser();
                        if(!currentUser.isAnonymous()) {
                            username = currentUser.getDisplayName();
                        }
                        if(currentUser.getPhotoUrl()!=null){
                            userPhoto = currentUser.getPhotoUrl().toString();
                        }
                        saveRecord(username,userPhoto,correctCount);

                    }
                }

            }

            // A failed read is only logged: rankView keeps its earlier text and no record is
            // saved.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("finds", "getRecords:onCancelled", databaseError.toException());

            }
        });

    }

    /**
     * Routes the three buttons by view id. Start does nothing while a round runs, and the answer
     * buttons do nothing until a round has started.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.button_start:
                Log.d("finds","点击了start");
                if(running ==0){
                    // Ticks once a second for 60 seconds. onTick shows the whole seconds left by
                    // integer division, so 59999 ms displays 59.
                    timer = new CountDownTimer(60*1000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            timerView.setText(String.valueOf(millisUntilFinished/1000));
                        }

                        // Running out of time ends the round the same way a wrong answer does: the
                        // score is handed to checkRank before the fields are reset.
                        @Override
                        public void onFinish() {
                            timerView.setText(R.string.color_minute_time_up);
                            checkRank(correctCount);
                            running = 0;
                            correctCount = 0;
                        }
                    }.start();

                    // Setting running to 1 is what unlocks the answer buttons, and by then
                    // newQuestion has already set correctAnswer.
                    newQuestion(colorNames.length);
                    running =1;

                }
                break;
            case R.id.button_left:
                if(running ==1){

                    // The two button labels are the two distinct options, so exactly one of them
                    // equals correctAnswer.
                    if(correctAnswer.equals(leftButton.getText().toString())){
                        correctCount++;
                        correctView.setText(String.valueOf(correctCount));
                        newQuestion(colorNames.length);
                    }else{
                        Log.d("finds","答错了，答对次数："+correctCount);
                        // Cancelling the timer keeps onFinish from later submitting this same
                        // round a second time.
                        timer.cancel();
                        checkRank(correctCount);
                        running = 0;
                        correctCount = 0;
                    }
                }

                break;
            // Mirrors the left-button branch, checking the right button's label instead.
            case R.id.button_right:
                if(running ==1){
                    if(correctAnswer.equals(rightButton.getText().toString())){
                        correctCount++;

                        Log.d("finds","答对了，答对次数"+correctCount);

                        correctView.setText(String.valueOf(correctCount));
                        newQuestion(colorNames.length);
                    }else{
                        Log.d("finds","答错了，答对次数："+correctCount);
                        timer.cancel();
                        checkRank(correctCount);
                        running = 0;
                        correctCount = 0;
                    }
                }
                break;
        }
    }



    /**
     * Binds the views and makes this activity the click listener of all three buttons. auth and
     * database are set here, before any round can reach checkRank.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_text_minute);

        Button startButton = findViewById(R.id.button_start);
        startButton.setOnClickListener(this);
        leftButton = findViewById(R.id.button_left);
        leftButton.setOnClickListener(this);
        rightButton = findViewById(R.id.button_right);
        rightButton.setOnClickListener(this);

        colorView = findViewById(R.id.show_color);
        correctView = findViewById(R.id.show_correct);
        rankView = findViewById(R.id.show_rank);
        promptView = findViewById(R.id.color_text);
        timerView = findViewById(R.id.timmer);

        auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance().getReference();

        // Ads

        AdView adView = findViewById(R.id.adView);
        // Loads the banner with a default ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // timer stays null until the first start, so this check keeps pause before any round from
        // failing. A round interrupted here ends and submits no score.
        if(timer!=null){
            timer.cancel();
            Log.d("finds","计时器关闭");
            running = 0;
            correctCount = 0;
        }
    }
}
