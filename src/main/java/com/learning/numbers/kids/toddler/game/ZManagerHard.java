/*
 * Runs a hard-level memory game in which twenty buttons in a grid of four columns and five rows
 * hide ten pairs of number pictures, with a clock, a tries counter and a score on screen. onCreate
 * sizes the cards, picks ten of eleven pictures and builds the grid through newGame.
 * ButtonListener turns cards over, and once a second card is up a Timer waits time_option
 * milliseconds and posts to UpdateCardsHandler, so checkCards compares the pair on the main
 * thread. The shared lock, with firstCard and seconedCard, keeps a third card from turning while a
 * pair waits. The clock runs between onResume and onPause, and after the tenth match the results
 * go to ZMemoryGameResult, after an interstitial ad when one is loaded.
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

public class ZManagerHard extends AppCompatActivity {
    //TAMANHO DOS CARDS ***************************************
    private int actionBarHeight = 0;
    /**
     * Side length in pixels used for both the width and the height of every card button. It is set
     * once in onCreate, before newGame builds the grid.
     */
    private int width_height;
    //TEMPO**************************************************
    private final Handler customHandler = new Handler();
    private long startTime = 0L;
    private long timeInMilliseconds = 0L;
    /**
     * Running time banked from earlier resume periods. pause_time adds the current period to it,
     * so the clock carries over across pauses.
     */
    private long timeSwapBuff = 0L;
    private int secs;
    private TextView text_time, text_score, text_tries;
    private String triesm, scorem, timem;
    private String game_time;
    private int gameScore;
    private InterstitialAd mInterstitialAd;
    private Intent hard_score;
    private Context context;
    private TableLayout mainTable;
    private ButtonListener buttonListener;
    private int turns;
    /**
     * Picture index for each cell, addressed as cards[x][y], with x the column from 0 to 3 and y
     * the row from 0 to 4. Each value from 0 to 9 appears exactly twice.
     */
    private int[][] cards;
    /**
     * First card turned in the current turn. It stays null until a card is tapped, and checkCards
     * resets both this and seconedCard to null after comparing.
     */
    private ZMemoryCard firstCard;
    private ZMemoryCard seconedCard;
    private Drawable backImage;//Card back before it is turned
    private Drawable back_back_Image;//Card back after a failed match
    private List<Drawable> images;
    private List<Integer> all_images;
    private Menu mMenu;
    private boolean continueMusic;
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor mPrefsEditor;
    private MediaPlayer mp;
    private int time_option;
    /**
     * Matched pairs so far; ten matches clear the board and end the game.
     */
    private int correctcounter = 0;
    /**
     * This runnable reposts itself continuously and updates the timer display
     **/
    private final Runnable updateTimerThread = new Runnable() {
        // Converts elapsed time into minutes and seconds. For example, 125000 ms in total gives
        // secs 125, so mins is 2, secs is 5 and the label shows 02:05.
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            long updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;

            game_time = String.format("%02d", mins) + ":" + String.format("%02d", secs);
            text_time.setText(timem + game_time);
            // Reposts itself with no delay on the main looper, so the label refreshes each time
            // the queue cycles until pause_time removes the callback.
            customHandler.postDelayed(this, 0);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources are resolved through the context that LocaleHelper.onAttach returns instead of
        // the plain base context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setElevation(0);
        }

        // The application context is what the views and drawables built later in this activity are
        // created from.
        context = getApplicationContext();
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefsEditor = sharedPrefs.edit();
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        time_option = sharedPrefs.getInt("turncard_settings", 800);
        triesm = getResources().getString(R.string.Tries_Label);
        scorem = getResources().getString(R.string.Score_Label);
        timem = getResources().getString(R.string.Time_Label);

        //Encontra as dimensões da Action Bar
        final TypedValue tv = new TypedValue();
        // The action bar height stays 0 when the theme does not resolve actionBarSize.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        //Encontra o tamanho da tela em pixels
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels; //screen width in pixel
        int screenHeight = displayMetrics.heightPixels; //screen height in pixel

        // Leaves 140 pixels of horizontal room and 160 plus the action bar of vertical room, then
        // divides by 4 columns and 6 rows. On a 1080 by 1920 screen with a 168 pixel action bar
        // this gives width 235 and height 265. The smaller, 235, becomes the card size, so square
        // cards fit both ways.
        int width = (screenWidth - 140) / 4;
        int height = (screenHeight - 160 - actionBarHeight) / 6;

        if (width >= height) {///Escolhe o tamanho do cartão baseado em menor largura/altura da tela
            width_height = height;
        } else {
            width_height = width;
        }
        //Load the Images and shuffling then
        handler = new UpdateCardsHandler();
        loadAll_Images();
        //loads 10 images using all_images
        images = new ArrayList<Drawable>();
        // Shuffling, then removing the first entry ten times, picks ten distinct pictures out of
        // the eleven and leaves one number out of each game. A picture's position in images is the
        // index that cards holds.
        Collections.shuffle(all_images);
        for (int i = 1; i < 11; i++) {
            int imageID = all_images.remove(0);//removes first image and returns it
            images.add(ContextCompat.getDrawable(context, imageID));
        }
        setContentView(R.layout.game_start);
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        backImage = ContextCompat.getDrawable(context, R.drawable.card_background_5);
        back_back_Image = ContextCompat.getDrawable(context, R.drawable.card_background_6);

        buttonListener = new ButtonListener();

        mainTable = (TableLayout) findViewById(R.id.TableLayout03);//Inicialização mainTable

        text_time = (TextView) findViewById(R.id.text_time);
        text_score = (TextView) findViewById(R.id.text_score);
        text_tries = (TextView) findViewById(R.id.text_tries);
        gameScore = 0;
        // newGame must run after width_height, backImage, buttonListener and the text views are
        // set, because the buttons and labels it fills in read them.
        newGame();
        InternetConnectionDetector cd = new InternetConnectionDetector(
                getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();

        // Ads and the interstitial are set up only when a connection is found. Otherwise
        // mInterstitialAd stays null and checkCards goes straight to the result screen.
        if (isInternetPresent) {
            // Create an ad.
            AdView adView = (AdView) findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            // Closing the interstitial is what moves on to the results, using the hard_score
            // intent that checkCards builds just before showing the ad.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                    startActivity(hard_score);
                }
            });
            requestNewInterstitial();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toogle, menu);
        // Kept so that onResume can update the volume icon; onResume does so only once mMenu is
        // set.
        mMenu = menu;

        if (menu != null) {
            MenuItem musicOnOff = menu.findItem(R.id.menu_toogle_volume);
            if (continueMusic)
                musicOnOff.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
            else musicOnOff.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar actions click
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.menu_toogle_volume) {
            // Toggles sound and saves the choice under transition_sound. onResume reads it back,
            // and checkCards consults it through continueMusic before playing an effect.
            if (continueMusic) {
                MusicManager.release();
                stopPlaying();
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
                continueMusic = false;
                mPrefsEditor.putBoolean("transition_sound", false);
                mPrefsEditor.commit();
            } else {
                MusicManager.start(this, MusicManager.MUSIC_GAME);
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
                continueMusic = true;
                mPrefsEditor.putBoolean("transition_sound", true);
                mPrefsEditor.commit();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the clock from now; time from earlier periods is already held in timeSwapBuff.
        start_time();

        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        if (mMenu != null) {
            MenuItem musicOnOff = mMenu.findItem(R.id.menu_toogle_volume);
            if (continueMusic)
                musicOnOff.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
            else
                musicOnOff.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
        }
        if (continueMusic)
            MusicManager.start(this, MusicManager.MUSIC_GAME);

    }

    public void onPause() {
        super.onPause();
        // Pauses the music, stops the clock and stops any playing effect while the activity is
        // hidden.
        MusicManager.pause();
        pause_time();
        stopPlaying();
    }

    private void requestNewInterstitial() {
        // Skips a new request when one is already loading or loaded, so only one interstitial is
        // requested at a time.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();

            mInterstitialAd.loadAd(adRequest);
        }
    }//requestNewInterstitial

    private void newGame() {
        // A new grid array is made for each game; loadCards fills it after the rows are built.
        cards = new int[4][5];
        //Remove the mainTable if it exists from before and reset it
        TableRow tr = (TableRow) findViewById(R.id.TableRow03);//Inicialização TableRow
        // Clears any table left from an earlier game before adding a fresh TableLayout with five
        // rows of four buttons.
        tr.removeAllViews();
        mainTable = new TableLayout(context);
        tr.addView(mainTable);
        for (int y = 0; y < 5; y++) {
            TableRow row = createRow(y);
            mainTable.addView(row);
        }
        firstCard = null;
        loadCards();
        // The turn count restarts here, but gameScore does not; onCreate zeroes it before the
        // first game.
        turns = 0;
        text_tries.setText(triesm + turns);
        text_score.setText(scorem + gameScore);
    }

    //Fills the 4x5 card grid with shuffled pairs of image indices
    private void loadCards() {
        try {
            // The numbers 0 to 19 are shuffled and each is reduced modulo 10. The two numbers t
            // and t+10 give the same picture index, for example 3 and 13 both give 3, so exactly
            // two cells show each picture.
            ArrayList<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < 20; i++)
                list.add(i);
            Collections.shuffle(list);
            // Walks down from the last index, so list.remove(i) always takes the last remaining
            // element. Position i maps to column i % 4 and row i / 4; for example, 6 goes to
            // cards[2][1].
            for (int i = 19; i >= 0; i--) {
                int t = list.remove(i);
                cards[i % 4][i / 4] = t % 10;
            }
        } catch (Exception e) {
        }
    }

    private TableRow createRow(int y) {
        TableRow row = new TableRow(context);
        row.setHorizontalGravity(Gravity.CENTER);
        for (int x = 0; x < 4; x++) {
            row.addView(createImageButton(x, y));
        }
        return row;
    }

    private View createImageButton(int x, int y) {
        Button button = new Button(context);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(10, 10, 10, 10);
        layoutParams.height = width_height;
        layoutParams.width = width_height;

        button.setLayoutParams(layoutParams);
        button.setBackgroundDrawable(backImage);
        button.setPadding(5, 5, 5, 5);
        // Packs the grid position into the id as x * 100 + y. Column 2, row 3 gives 203, which
        // ButtonListener splits back with / 100 and % 100.
        button.setId(x * 100 + y);
        button.setOnClickListener(buttonListener);
        return button;
    }

    private void start_time() {
        startTime = SystemClock.uptimeMillis();
        // startTime is reset on every resume, and earlier running time is kept in timeSwapBuff.
        customHandler.postDelayed(updateTimerThread, 0);
    }

    private void pause_time() {
        // Banks the time of the current period and stops the repeating update, so the next
        // start_time continues from the total.
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0L;
        customHandler.removeCallbacks(updateTimerThread);
    }


    private void stopPlaying() {
        // Stops and releases the previous effect player before a new one is created or the
        // activity pauses. Nulling it makes a second call do nothing.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    private void loadAll_Images() {
        // Eleven number pictures are listed; onCreate uses ten of them per game.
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

    /**
     * Static lock shared by taps, the turn Timer and the handler, so a tap cannot change firstCard
     * or seconedCard while a pair is being sent or compared.
     */
    private static final Object lock = new Object();

    private UpdateCardsHandler handler;

    @SuppressLint("HandlerLeak")
    class UpdateCardsHandler extends Handler {
        public void handleMessage(Message msg) {
            synchronized (lock) {
                checkCards();
            }
        }

        /**
         * Reached through the Timer's message after a second card is turned, so both firstCard and
         * seconedCard are set. It scores the pair, hides matched buttons and clears both cards so
         * that new taps are accepted.
         */
        void checkCards() {
            // Compares the picture indices of the two cells. A match earns 300 points and a miss
            // costs 50, so the score can drop below zero.
            if (cards[seconedCard.x][seconedCard.y] == cards[firstCard.x][firstCard.y]) {
                if (continueMusic) {
                    stopPlaying();
                    mp = MediaPlayer.create(ZManagerHard.this, R.raw.correctanswerbellglissversion2);
                    mp.start();
                }

                // Matched buttons are hidden rather than removed, which keeps the rest of the grid
                // in place.
                firstCard.button.setVisibility(View.INVISIBLE);
                seconedCard.button.setVisibility(View.INVISIBLE);
                correctcounter++;
                gameScore = gameScore + 300;
                // Ten matches means every pair has been found.
                if (correctcounter > 9) {
                    int timebonus = 0;

                    // bonus depends on the total elapsed seconds, not the seconds within the minute
                    int totalSecs = (int) ((timeSwapBuff + timeInMilliseconds) / 1000);
                    // The bonus is 30 points per second under 75. Finishing in 50 seconds gives
                    // (75 - 50) * 30 = 750, and 75 seconds or more gives none.
                    if (totalSecs < 75) {
                        timebonus = (75 - totalSecs) * 30;
                    }
                    hard_score = new Intent(getApplicationContext(), ZMemoryGameResult.class);
                    hard_score.putExtra("tries", turns);
                    hard_score.putExtra("score", gameScore);
                    // game_time holds the last mm:ss text the clock displayed.
                    hard_score.putExtra("game_time", game_time);
                    hard_score.putExtra("time_bonus", timebonus);
                    hard_score.putExtra("difficulty_level", 3);
                    hard_score.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // With a loaded interstitial, the move to the results waits for the listener's
                    // onAdClosed. Otherwise the activity ends and the result screen starts at
                    // once.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        finish();
                        startActivity(hard_score);
                    }
                }

            } else {

                if (continueMusic) {
                    stopPlaying();
                    mp = MediaPlayer.create(ZManagerHard.this, R.raw.wronganswerfallversion3);
                    mp.start();
                }

                // A missed pair is turned back to a different back picture, which marks cards that
                // have already been seen.
                seconedCard.button.setBackgroundDrawable(back_back_Image);
                firstCard.button.setBackgroundDrawable(back_back_Image);
                gameScore = gameScore - 50;
            }
            text_score.setText(scorem + gameScore);
            firstCard = null;
            seconedCard = null;
        }//checkCards

    }

    class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            synchronized (lock) {
                // While a pair waits to be checked both cards are set, so further taps are ignored
                // until checkCards clears them.
                if (firstCard != null && seconedCard != null)
                    return;
                int id = v.getId();
                // Recovers the grid position from the id that createImageButton packed.
                int x = id / 100;
                int y = id % 100;
                turnCard((Button) v, x, y);
            }
        }

        private void turnCard(Button button, int x, int y) {
            // The picture shows at once for either card of a turn, including a repeat tap on the
            // first card.
            button.setBackgroundDrawable(images.get(cards[x][y]));
            if (firstCard == null) {
                firstCard = new ZMemoryCard(button, x, y);
            } else {
                //the user clicked the same card
                if (firstCard.x == x && firstCard.y == y)
                    return; //do nothing

                // A second, different card completes the turn, so tries rises by one for each pair
                // tried, matched or not.
                seconedCard = new ZMemoryCard(button, x, y);
                turns++;
                text_tries.setText(triesm + turns);
                // One Timer per turn; its task cancels it once run.
                Timer timer = new Timer(false);
                // Runs on the Timer's own thread, so it only posts a message; checkCards then runs
                // on the main thread, where the views can be changed.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            synchronized (lock) {
                                handler.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                        }
                        // Cancelling ends the Timer's thread after its single task has run.
                        timer.cancel();
                    }
                };//end timerTask

                // The pair stays face up for time_option ms (800 by default) before the
                // main-thread handler compares it.
                // delay before checking the pair
                timer.schedule(task, time_option);
            }
        }
    }
}
