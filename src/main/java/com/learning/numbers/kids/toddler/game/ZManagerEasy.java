/*
 * Runs the easy level of a memory card game: six face-down buttons in a two-column, three-row grid
 * hide three pairs of images. A click shows a card's face and fills firstCard, then seconedCard.
 * The second click schedules a timer that, after the settings delay, posts to a main-thread
 * handler, which compares the pair, hides matches or re-skins misses, adjusts the score and clears
 * both fields. Clicks are ignored while both fields are set. A self-reposting runnable shows
 * elapsed time, and the third match opens the result screen, after an interstitial ad when one is
 * loaded.
 */
package com.learning.numbers.kids.toddler.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.common.InternetConnectionDetector;
import com.learning.numbers.kids.toddler.common.LocaleHelper;
import com.learning.numbers.kids.toddler.common.MusicManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZManagerEasy extends AppCompatActivity {


    /**
     * Resource ids of the eleven face images; onCreate shuffles it and removes the first three,
     * leaving eight unused.
     */
    private List<Integer> all_images;
    /**
     * The three faces of this game; a card value 0, 1 or 2 from cards indexes it.
     */
    private List<Drawable> images;
    private Context context;
    /**
     * Static, so one monitor is shared by every instance; clicks, the timer task's send and the
     * pair check each hold it.
     */
    private static final Object lock = new Object();
    private TableLayout mainTable;
    private Drawable backImage;
    /**
     * Set on cards after a failed pair, so cards already seen look different from those still
     * showing backImage.
     */
    private Drawable back_back_Image;
    /**
     * First card of the current pair; null when no card is up.
     */
    private ZMemoryCard firstCard;
    /**
     * Second card of the pair; while both fields are non-null, clicks are dropped until checkCards
     * clears them.
     */
    private ZMemoryCard seconedCard;
    private ButtonListener buttonListener;
    /**
     * Pairs attempted this game, shown as tries and sent to the result screen.
     */
    private int turns;
    private UpdateCardsHandler handler;
    /**
     * Card values indexed [column][row], 2 by 3; loadCards puts each of 0, 1 and 2 in exactly two
     * cells.
     */
    private int[][] cards;
    /**
     * Matched pairs; the game ends when it passes 2, that is on the third match.
     */
    private int correctcounter = 0;
    /**
     * Side in pixels of each square card button, computed in onCreate before any button is built.
     */
    private int width_height;
    /**
     * Result intent built at game end; onAdClosed reads it, so it is set before the ad is shown.
     */
    private Intent easy_score;

    private SharedPreferences.Editor mPrefsEditor;
    private boolean continueMusic;
    private Menu mMenu;
    private MediaPlayer mp;
    private InterstitialAd mInterstitialAd;

    private SharedPreferences sharedPrefs;
    private int gameScore;
    private TextView text_score;
    private TextView text_tries;
    private TextView text_time;
    /**
     * Milliseconds both cards stay face up before the check, 800 when settings never saved a
     * value.
     */
    private int time_option;
    private String triesm;
    private String scorem;
    private String timem;
    /**
     * Latest mm:ss text from the clock runnable, sent to the result screen.
     */
    private String game_time;

    private long startTime = 0L;
    private final Handler customHandler = new Handler();
    private long timeInMilliseconds = 0L;
    /**
     * Sum of the running spans before the last resume; startTime marks that resume and
     * timeInMilliseconds the span since it.
     */
    private long timeSwapBuff = 0L;
    private int secs;
    /**
     * Stays 0 if the theme does not resolve actionBarSize.
     */
    private int actionBarHeight = 0;



    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper.onAttach so resources come from the returned
        // context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show the Up button in the action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setElevation(0);
        }

        context = getApplicationContext();

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefsEditor = sharedPrefs.edit();
        // Written by the settings screen and by the menu toggle below; a missing key means sound
        // on.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        time_option = sharedPrefs.getInt("turncard_settings", 800);

        triesm = getResources().getString(R.string.Tries_Label);
        scorem = getResources().getString(R.string.Score_Label);
        timem = getResources().getString(R.string.Time_Label);

        // Calculate ActionBar height to center the view in a screen under ActionBar and NavBar
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Each card is the smaller of half the width and a quarter of the height under the action
        // bar, each less 40 px; a 1080 by 1920 screen with a 168 px bar gives min(520, 428) = 428.
        int width_postion = (metrics.widthPixels - 40)/2;
        int height_position = (metrics.heightPixels - (actionBarHeight+40))/4;
        if (width_postion >= height_position)
            width_height = height_position;
        else
            width_height = width_postion;

        // Created on the main thread, so its messages are handled there and checkCards may change
        // views.
        handler = new UpdateCardsHandler();
        loadAll_Images();
        images = new ArrayList<>();
        // After shuffling, removing index 0 three times picks three distinct faces in random
        // order.
        Collections.shuffle(all_images);
        for(int i=1; i<4; i++){
            int chosen_image = all_images.remove(0);
            images.add(ContextCompat.getDrawable(context, chosen_image));
        }


        setContentView(R.layout.game_start);

        // Initializing Google App Id
        String app_id = getString(R.string.app_id);
        MobileAds.initialize(getApplicationContext(), app_id);

        backImage = ContextCompat.getDrawable(context,R.drawable.card_background_1);
        back_back_Image = ContextCompat.getDrawable(context,R.drawable.card_background_2);


        // The listener, card backs, width_height and the three text views must all exist before
        // newGame, which builds the buttons and writes the tries and score text.
        buttonListener = new ButtonListener();

        mainTable = (TableLayout) findViewById(R.id.TableLayout03);

        text_time = (TextView) findViewById(R.id.text_time);
        text_score = (TextView) findViewById(R.id.text_score);
        text_tries = (TextView) findViewById(R.id.text_tries);

        // Set here and not in newGame, so newGame keeps the current score.
        gameScore = 0;

        newGame();


        // Initialize boolean value and showing Ads if there is Internet connection
        boolean isInternetPresent;
        InternetConnectionDetector cd;
        cd = new InternetConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // Without a connection there is no banner and no interstitial; mInterstitialAd stays null,
        // which checkCards tests before showing.
        if (isInternetPresent) {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

            // Prepare an intersticial ad after ending a game
           mInterstitialAd = new InterstitialAd(this);
           mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
           // Closing the ad takes the same finish-and-open step that checkCards takes when no ad
           // is ready.
           mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                 finish();
                 startActivity(easy_score);
                }
           });
            // Called only after mInterstitialAd is built, because requestNewInterstitial
            // dereferences it.
            requestNewInterstitial();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toogle, menu);
        // Kept so onResume can reset the icon; it is still null if onResume runs before the menu
        // is created.
        mMenu = menu;
        if (mMenu != null) {
            MenuItem item_music = mMenu.findItem(R.id.menu_toogle_volume);

            // Add image to menu_item depend on music state
            if(continueMusic) {
                item_music.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_volume_up_white_24dp));
            } else {
                item_music.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_volume_off_white_24dp));
            }
        }
            return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.menu_toogle_volume) {

            // Turning sound off releases the music and any playing effect; turning it on restarts
            // the music. Either way the choice is committed to the key the settings screen uses,
            // so it outlasts this screen.
            if (continueMusic) {
                MusicManager.release();
                stopPlaying();
                item.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_volume_off_white_24dp));
                continueMusic = false;
                mPrefsEditor.putBoolean("transition_sound", false);
                mPrefsEditor.commit();
            }
            else{
                MusicManager.start(this, MusicManager.MUSIC_GAME);
                item.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_volume_up_white_24dp));
                continueMusic = true;
                mPrefsEditor.putBoolean("transition_sound", true);
                mPrefsEditor.commit();
            }
            return true;
    }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The clock restarts on every resume, as onPause stops it.
        start_time();
        // Read again because the settings screen or the menu may have changed it while this screen
        // was paused.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        if (mMenu != null) {
            MenuItem item_music = mMenu.findItem(R.id.menu_toogle_volume);
            if(continueMusic) {
                item_music.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_volume_up_white_24dp));
            }
            else {
                item_music.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_volume_off_white_24dp));
            }
        }
        // Start playing background music if Music toggle is true
        if (continueMusic) {
            MusicManager.start(this, MusicManager.MUSIC_GAME);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The clock stops too, so time spent away from the screen is not counted toward the time
        // bonus.
        MusicManager.pause();
        pause_time();
        stopPlaying();
    }


    private void requestNewInterstitial() {
        // Skips the request while one is pending or an ad is ready, so a loaded ad is not
        // replaced.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void newGame() {
        // A fresh 2 by 3 array that loadCards fills below.
        cards = new int[2][3];

        TableRow mainRow = (TableRow) findViewById(R.id.TableRow03);

        //Remove previous tableLayout
        mainRow.removeAllViews();

        //Create new tableLayout
        mainTable = new TableLayout(context);
        // The old grid is removed and a new table added, so a repeated call does not stack grids.
        mainRow.addView(mainTable);

        // Three rows of two buttons, matching the 2 by 3 array.
        for (int y = 0; y < 3; y++) {
            TableRow row = createRow(y);
            mainTable.addView(row);
        }
        
       firstCard = null;
        
        loadCards();

        // Only the tries counter restarts; the score text shows gameScore as it stands.
        turns = 0;
        text_tries.setText(triesm + turns);
        text_score.setText(scorem + gameScore);
    }


    private void loadCards(){
        try{

            ArrayList<Integer> list = new ArrayList<>();

            for(int i=0; i < 6; i++)
                list.add(i);

            Collections.shuffle(list);
            int card;
            // Counting down, remove(i) always takes the last element, since the list then holds
            // i+1 items. i%2 and i/2 send i = 0..5 to [0][0], [1][0], [0][1], [1][1], [0][2],
            // [1][2], and card%3 turns 0..5 into 0, 1, 2, 0, 1, 2, so each value lands on two
            // random cells.
            for(int i=5; i>=0; i--){
                card = list.remove(i);
                cards[i%2][i/2] = card%3;
            }

        }catch(Exception e){}
    }



    private TableRow createRow(int y) {
        TableRow row = new TableRow(context);

        //Set new rows to be centers in screen
        row.setHorizontalGravity(Gravity.CENTER);

        // Row y holds the buttons for columns 0 and 1.
        for (int x = 0; x < 2; x++) {
            row.addView(createImageButton(x, y));
        }
        return row;
    }


    private View createImageButton(int x, int y) {
        Button button = new Button(context);


        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10,10,10,10);
        layoutParams.width = width_height;
        layoutParams.height = width_height;
        button.setLayoutParams(layoutParams);
        button.setBackgroundDrawable(backImage);
        button.setPadding(5, 5, 5, 5);
        // Encodes the cell as x*100+y, so column 1, row 2 gives 102, which onClick splits back
        // with /100 and %100; this holds while y stays under 100.
        button.setId(x*100+y);
        button.setOnClickListener(buttonListener);
        return button;
    }


    // Record start of game
    private void start_time() {
        // startTime is reset on each resume. Earlier running time lives in timeSwapBuff.
        startTime = SystemClock.uptimeMillis();
        // A zero delay runs the clock runnable at once on the main thread.
        customHandler.postDelayed(updateTimerThread, 0);
    }


    // Pause time
    private void pause_time() {
        // Banks the span since the last resume: after 5000 ms of play a pause leaves timeSwapBuff
        // at 5000, and 3000 ms after the next resume the display reads 00:08.
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0L;
        // Removing the callback ends the runnable's self-reposting loop.
        customHandler.removeCallbacks(updateTimerThread);
    }


    // Runnable that calculates time and show it in text element
    private final Runnable updateTimerThread = new Runnable() {
        @Override
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            long updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            // 125000 ms gives secs 125, then mins 2 and secs 5, shown as 02:05.
            int mins = secs / 60;
            secs = secs % 60;

            game_time = String.format("%02d", mins) + ":"
                    + String.format("%02d", secs);

            // Update time at the screen
            text_time.setText(timem+game_time);
            // Reposts with no delay, so the clock updates on each pass of the main loop until
            // pause_time removes it.
            customHandler.postDelayed(this, 0);
        }
    };


    /**
     * Every message runs the pair check; the only sender is the timer task, which sends what 0.
     */
    @SuppressLint("HandlerLeak")
    class UpdateCardsHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
            synchronized (lock) {
                checkCards();
            }

        }


        void checkCards(){
            // Compares the values under the two cells, not the buttons themselves.
            if(cards[seconedCard.x][seconedCard.y] == cards[firstCard.x][firstCard.y]){
                if (continueMusic) {
                stopPlaying();
                mp = MediaPlayer.create(ZManagerEasy.this, R.raw.correctanswerbellglissversion2);
                mp.start();
                }
                // Matched buttons become invisible, so they can no longer be clicked.
                firstCard.button.setVisibility(View.INVISIBLE);
                seconedCard.button.setVisibility(View.INVISIBLE);
                correctcounter++;

                //Adding score when user provide correct answer
                gameScore = gameScore + 100;

                // More than two matches means all three pairs are found.
                if(correctcounter > 2){
                    int time_bonus;
                    // The bonus is 10 points per total elapsed second under 20, so 12 s gives 80.
                    int totalSecs = (int) ((timeSwapBuff + timeInMilliseconds) / 1000);
                    if(totalSecs < 20)
                        time_bonus = 10*(20-totalSecs);
                    else
                        time_bonus =0;

                    // These extras go to the result screen, with difficulty level 1 for this easy
                    // grid.
                    easy_score = new Intent(getApplicationContext(), ZMemoryGameResult.class);
                    easy_score.putExtra("tries", turns);
                    easy_score.putExtra("score", gameScore);
                    easy_score.putExtra("game_time", game_time);
                    easy_score.putExtra("time_bonus", time_bonus);
                    easy_score.putExtra("difficulty_level", 1);
                    easy_score.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // A loaded ad is shown and onAdClosed then opens the result screen; otherwise
                    // it opens here at once.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded())
                        mInterstitialAd.show();
                    else {
                        finish();
                        startActivity(easy_score);
                    }
                }
            }
            else
            {

                if (continueMusic) {
                    stopPlaying();
                    mp = MediaPlayer.create(ZManagerEasy.this, R.raw.wronganswerfallversion3);
                    mp.start();
                }

                // Missed cards show the second back image and stay clickable for later turns.
                seconedCard.button.setBackgroundDrawable(back_back_Image);
                firstCard.button.setBackgroundDrawable(back_back_Image);

                //Reduce the score when user provide wrong answer
                gameScore = gameScore - 10;
            }

            text_score.setText(scorem + gameScore);
            // Clearing both fields lets clicks through again.
            firstCard = null;
            seconedCard = null;
        }
    }


    class ButtonListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {

            synchronized (lock) {
                // While a pair waits for its check, further clicks do nothing.
                if(firstCard != null && seconedCard != null){
                    return;
                }
                int id = v.getId();
                // Splits the button id back into column and row, e.g. 102 into 1 and 2.
                int x = id/100;
                int y = id%100;
                turnCard((Button)v,x,y);
            }
        }



        private void turnCard(Button button, int x , int y){

            // The face shows at once, before any check.
            button.setBackgroundDrawable(images.get(cards[x][y]));

            if(firstCard == null){
                firstCard = new ZMemoryCard(button, x, y);
            }
            else{
                // Clicking the first card again returns before a second card is set, so one card
                // can't pair with itself and no try is counted.
                if(firstCard.x == x && firstCard.y == y){
                    return;
                }
                seconedCard = new ZMemoryCard(button, x, y);
                turns++;

                text_tries.setText(triesm + turns);


                // A new non-daemon Timer is made per pair; its one task cancels it once run.
                Timer t = new Timer(false);
                // The task runs on the timer's own thread, so it only sends a message and leaves
                // the view changes to the handler on the main thread.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            synchronized (lock) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                        catch (Exception ex) {}
                        t.cancel();
                    }
                };


                // The check runs after time_option ms, the settings delay with a default of 800.
                t.schedule(task, time_option);
            }
        }
    }


    private void stopPlaying() {
        // Stops and releases the effect, then clears mp so a second call does nothing; it runs
        // before each new effect, so only one plays at a time.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    private void loadAll_Images() {
        // Eleven face resource ids; onCreate picks three of them for each game.
        all_images = new ArrayList<>();
        all_images.add(R.drawable.number_00);
        all_images.add(R.drawable.number_01);
        all_images.add(R.drawable.number_02);
        all_images.add(R.drawable.number_03);
        all_images.add(R.drawable.number_04);
        all_images.add(R.drawable.number_05);
        all_images.add(R.drawable.number_06);
        all_images.add(R.drawable.number_07);
        all_images.add(R.drawable.number_08);
        all_images.add(R.drawable.number_09);
        all_images.add(R.drawable.number_10);
    }

}
