/*
 * Runs one medium memory round: 12 face-down buttons in a 3-by-4 grid hide 6 pairs, drawn from 6
 * of 11 number images picked at random. A tap goes through ButtonListener, which turns the card
 * face-up and records it. A second card starts a Timer that, after the delay stored under
 * "turncard_settings", posts a message to UpdateCardsHandler. The handler compares the two cards,
 * changes the score and clears both picks. Both paths lock on the shared static lock object. A
 * clock shown on screen runs from onResume and stops in onPause. After the sixth pair, the tries,
 * score, time and time bonus go to ZMemoryGameResult, shown after an interstitial ad when one has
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
import android.support.v7.app.ActionBar;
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

public class ZManagerMedium extends AppCompatActivity {

    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor mPrefsEditor;
    private Menu mMenu;
    private Context context;
    private boolean continueMusic;

    /**
     * Pool of 11 number drawable ids, shuffled in onCreate; the first 6 removed become the faces
     * for this round.
     */
    private List<Integer> all_images;

    /**
     * Static, so every instance of this screen shares one lock; onClick, the Timer task and
     * checkCards all synchronize on it.
     */
    private static final Object lock = new Object();
    /**
     * Player for the match or miss sound; stopPlaying releases it before a new one is created, so
     * at most one is held.
     */
    private MediaPlayer mp;

    /**
     * Six face images; a value 0..5 in cards indexes this list directly.
     */
    private List<Drawable> images;
    private Drawable backImage;
    /**
     * Back image for a card that was turned and missed, so seen cards look different from
     * untouched ones (backImage).
     */
    private Drawable back_back_Image;
    /**
     * Set by turnCard, read and cleared by checkCards; while both are non-null a compare is
     * pending and taps are ignored.
     */
    private ZMemoryCard firstCard;
    private ZMemoryCard seconedCard;

    private int turns;
    /**
     * Matched pairs so far; the round ends when it passes 5, which is after all 6 pairs.
     */
    private int correctcounter = 0;
    private int gameScore;
    private int secs;
    /**
     * Delay in ms between the second tap and the compare, read from "turncard_settings" with 800
     * as the default.
     */
    private int time_option;
    private String game_time;
    /**
     * Side length in pixels of each square card button, the smaller of the width and height fits
     * worked out in onCreate.
     */
    private int width_height;

    /**
     * Clock state: startTime is the uptime at the last resume, timeInMilliseconds the time since
     * then, and timeSwapBuff the sum of all earlier resumed spans, so their sum is the total play
     * time.
     */
    private long startTime = 0L;
    private final Handler customHandler = new Handler();
    private long timeInMilliseconds = 0L;
    private long timeSwapBuff = 0L;

    private String triesm;
    private String scorem;
    private String timem;

    private TableLayout mainTable;
    private UpdateCardsHandler handler;
    private ButtonListener buttonListener;

    /**
     * Built only when the round ends; the ad's onAdClosed also starts it, so it must be set before
     * the ad is shown.
     */
    private Intent medium_score;

    private TextView text_time;
    private TextView text_tries;
    private TextView text_score;
    private int actionBarHeight = 0;

    /**
     * Indexed [x][y] with x 0..2 as column and y 0..3 as row, holding pair values 0..5.
     */
    private int[][] cards;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with LocaleHelper before anything else so that resources such as
        // the labels below come from its locale.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setElevation(0);
        }

        context = getApplicationContext();
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefsEditor = sharedPrefs.edit();
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        // The default of 800 is used when the setting was never stored.
        time_option = sharedPrefs.getInt("turncard_settings", 800);

        triesm = getResources().getString(R.string.Tries_Label);
        scorem = getResources().getString(R.string.Score_Label);
        timem = getResources().getString(R.string.Time_Label);

        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Card size: 110 px is left for horizontal margins and 140 px plus the action bar for
        // vertical chrome, split into 3 columns and 5 rows. For example, 1080x1920 with a 168 px
        // bar gives 970/3 = 323 and 1612/5 = 322, so the cards are 322 px.
        int width_w = (dm.widthPixels - 110) / 3;
        int width_h = (dm.heightPixels - 140 - actionBarHeight) / 5;
        if (width_w >= width_h) {
            width_height = width_h;
        } else {
            width_height = width_w;
        }

        handler = new UpdateCardsHandler();

        loadAll_Images();
        images = new ArrayList<>();

        // Shuffling before removing index 0 six times yields 6 different random images; the other
        // 5 stay unused.
        Collections.shuffle(all_images);
        for (int i = 1; i < 7; i++) {
            int img_res_id = all_images.remove(0);
            Drawable image = ContextCompat.getDrawable(context, img_res_id);
            images.add(image);
        }

        setContentView(R.layout.game_start);

        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

        backImage = ContextCompat.getDrawable(context, R.drawable.card_background_3);
        back_back_Image = ContextCompat.getDrawable(context, R.drawable.card_background_4);

        buttonListener = new ButtonListener();
        mainTable = (TableLayout) findViewById(R.id.TableLayout03);
        text_time = (TextView) findViewById(R.id.text_time);
        text_score = (TextView) findViewById(R.id.text_score);
        text_tries = (TextView) findViewById(R.id.text_tries);
        // The score must be reset before newGame, which shows it.
        gameScore = 0;
        newGame();

        if ((new InternetConnectionDetector(getApplicationContext()).isConnectingToInternet())) {

            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(AdView.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            // Closing the ad finishes this screen and opens the result; checkCards takes the same
            // path directly when no ad is ready.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                    startActivity(medium_score);
                }
            });
            requestNewInterstitial();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toogle, menu);

        mMenu = menu; /* Save instance of menu for onResume */

        if (menu != null) {
            MenuItem item = menu.findItem(R.id.menu_toogle_volume);
            if (continueMusic) {
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
            } else {
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_toogle_volume:
                // Turning sound off stops the music and any effect playing now; the flag is saved
                // with commit so the next screen reads the new value.
                if (continueMusic) {
                    MusicManager.release();
                    stopPlaying();
                    item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
                    continueMusic = false;
                    mPrefsEditor.putBoolean("transition_sound", continueMusic);
                    mPrefsEditor.commit();
                } else {
                    MusicManager.start(this, MusicManager.MUSIC_GAME);
                    item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
                    continueMusic = true;
                    mPrefsEditor.putBoolean("transition_sound", continueMusic);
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
        start_time();
        // Reread on every resume because ZMemoryGameResult writes the same "transition_sound" key,
        // and the icon and music are made to follow it.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        // mMenu stays null until onCreateOptionsMenu has run, so the icon update is skipped then.
        if (mMenu != null) {
            MenuItem item = mMenu.findItem(R.id.menu_toogle_volume);
            if (continueMusic) {
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
            } else {
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
            }
        }

        if(continueMusic)
            MusicManager.start(this, MusicManager.MUSIC_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        MusicManager.pause();
        pause_time();
        // Pausing stores the elapsed time in timeSwapBuff, so the clock does not count time spent
        // away from the screen.
        stopPlaying();
    }

    private void requestNewInterstitial() {
        // Loads only when no ad is loading or loaded, so a second call does not start a second
        // request.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void newGame() {
        // Replaces whatever is inside TableRow03 with a new TableLayout of 4 rows of 3 buttons,
        // then fills cards so every button has a value before any tap.
        cards = new int[3][4];
        TableRow tr = (TableRow) findViewById(R.id.TableRow03);
        tr.removeAllViews();
        mainTable = new TableLayout(context);
        tr.addView(mainTable);
        for (int y = 0; y < 4; y++)
            mainTable.addView(createRow(y));
        firstCard = null;

        loadCards();

        turns = 0;
        text_tries.setText(triesm + turns);
        text_score.setText(scorem + gameScore);
    }

    private void loadCards() {
        try {

            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < 12; i++)
                list.add(i);
            Collections.shuffle(list);
            int n;
            int x;
            int y;
            // Counting i down from 11 makes remove(i) always take the current last element, so the
            // index stays valid and each cell gets one shuffled number; for example, i = 7 fills x
            // = 1, y = 2.
            for (int i = 11; i >= 0; i--) {
                n = list.remove(i);
                x = i % 3;
                y = i / 3;
                // Each n from 0..11 appears once, so n % 6 gives each value 0..5 to exactly two
                // cells; n = 1 and n = 7 both become pair 1.
                cards[x][y] = n % 6;
            }
        } catch (Exception e) {

        }
    }

    private TableRow createRow(int y) {
        TableRow row = new TableRow(context);
        row.setHorizontalGravity(Gravity.CENTER);
        for (int x = 0; x < 3; x++)
            row.addView(createImageButton(x, y));
        return row;
    }

    private View createImageButton(int x, int y) {
        Button button = new Button(context);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        params.height = width_height;
        params.width = width_height;
        button.setLayoutParams(params);
        button.setBackgroundDrawable(backImage);
        button.setPadding(5, 5, 5, 5);
        // The id packs the grid position as x*100+y, and onClick undoes it with /100 and %100; for
        // example, x = 2, y = 3 gives 203.
        button.setId(x * 100 + y);
        button.setOnClickListener(buttonListener);
        return button;
    }

    @SuppressLint("HandlerLeak")
    class UpdateCardsHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The handler is created on the UI thread in onCreate, so checkCards runs there and
            // can touch views, under the same lock as onClick.
            synchronized (lock) {
                checkCards();
            }
        }

        void checkCards() {
            // A match is two cells holding the same pair value; turnCard has already shown both
            // faces.
            if (cards[seconedCard.x][seconedCard.y] == cards[firstCard.x][firstCard.y]) {
                if (continueMusic) {
                    stopPlaying();
                    mp = MediaPlayer.create(ZManagerMedium.this, R.raw.correctanswerbellglissversion2);
                    mp.start();
                }

                // Hidden buttons can no longer be tapped, so a matched pair cannot be picked
                // again.
                firstCard.button.setVisibility(View.INVISIBLE);
                seconedCard.button.setVisibility(View.INVISIBLE);
                correctcounter++;
                gameScore = gameScore + 200;

                // With 6 pairs, the sixth match ends the round; the score at that point is 1200
                // minus 40 for each miss, so 4 misses give 1040.
                if (correctcounter > 5) {

                    int time_bonus = 0;
                    // The bonus is 20 per total elapsed second under 45. For example, 30 s gives
                    // (45-30)*20 = 300, and 45 or more gives 0.
                    int bonusTimeLimit = 45;
                    int totalSecs = (int) ((timeSwapBuff + timeInMilliseconds) / 1000);

                    if (totalSecs < bonusTimeLimit)
                        time_bonus = (bonusTimeLimit - totalSecs) * 20;

                    medium_score = new Intent(getApplicationContext(), ZMemoryGameResult.class);
                    medium_score.putExtra("tries", turns);
                    medium_score.putExtra("score", gameScore);
                    medium_score.putExtra("game_time", game_time);
                    medium_score.putExtra("time_bonus", time_bonus);
                    // 2 tells the result screen to label this round as medium and to replay it
                    // with this screen.
                    medium_score.putExtra("difficulty_level", 2);
                    medium_score.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // mInterstitialAd is null when there was no connection in onCreate.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        finish();
                        startActivity(medium_score);
                    }

                }
            } else {
                if (continueMusic) {
                    stopPlaying();
                    mp = MediaPlayer.create(ZManagerMedium.this, R.raw.wronganswerfallversion3);
                    mp.start();
                }

                // A miss leaves both cards clickable but shows the seen back image, and costs 40
                // points, so the score can go below zero.
                seconedCard.button.setBackgroundDrawable(back_back_Image);
                firstCard.button.setBackgroundDrawable(back_back_Image);
                gameScore = gameScore - 40;
            }
            text_score.setText(scorem + gameScore);
            // Clearing both picks reopens the board for onClick.
            firstCard = null;
            seconedCard = null;
        }
    }

    class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            synchronized (lock) {
                // Taps made while the compare is still waiting on the Timer are dropped.
                if (firstCard != null && seconedCard != null)
                    return;
                int id = v.getId();
                int x = id / 100;
                int y = id % 100;
                turnCard((Button) v, x, y);
            }
        }

        private void turnCard(Button button, int x, int y) {

            // The face image is shown before the card is recorded, so the first card also shows
            // its face.
            button.setBackgroundDrawable(images.get(cards[x][y]));

            if (firstCard == null)
                firstCard = new ZMemoryCard(button, x, y);
            else {

                // Tapping the first card again is ignored, so one card cannot pair with itself or
                // count as a try.
                if (firstCard.x == x && firstCard.y == y)
                    return;

                seconedCard = new ZMemoryCard(button, x, y);
                // A try counts each second card turned, matched or not.
                turns++;
                text_tries.setText(triesm + turns);
                Timer t = new Timer(false);
                // The compare runs after time_option ms so the player can see both faces. The task
                // only posts a message and cancels its Timer; checkCards runs on the handler.
                TimerTask task = new TimerTask() {
                    public void run() {
                        try {
                            synchronized (lock) {
                                handler.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {

                        }
                        t.cancel();
                    }
                };
                t.schedule(task, time_option);
            }
        }
    }

    private void start_time() {
        startTime = SystemClock.uptimeMillis();
        // A delay of 0 runs the clock update on the next pass of the main loop; updateTimerThread
        // then keeps reposting itself until pause_time removes it.
        customHandler.postDelayed(updateTimerThread, 0);
    }

    private void pause_time() {
        // Moves the current span into the total and zeroes it, so updateTimerThread and the bonus
        // in checkCards still add the two without counting any time twice.
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0L;
        customHandler.removeCallbacks(updateTimerThread);
    }

    private final Runnable updateTimerThread = new Runnable() {

        public void run() {
            // Runs on the UI thread through customHandler, so it can set the text directly.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            long updatedTime = timeSwapBuff + timeInMilliseconds;
            // secs first holds total seconds and is then reduced to the seconds within the minute;
            // for example, 125,400 ms gives 125 s, then mins 2 and secs 5, shown as "02:05".
            secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            game_time = String.format("%02d", mins) + ":" + String.format("%02d", secs);
            text_time.setText(timem + game_time);
            // Reposting with no delay redraws the clock on every pass of the main loop rather than
            // once a second.
            customHandler.postDelayed(this, 0);
        }
    };

    private void stopPlaying() {
        // Stops and releases the player and drops the reference, so a second call does nothing.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    /* Load all images matching to numbers */
    private void loadAll_Images() {
        // Eleven ids; onCreate takes 6, so the list must keep at least 6 entries.
        all_images = new ArrayList<Integer>();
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
