/*
 * Runs a five-question matching quiz: an item picture is shown, and the child picks the matching
 * number picture from a 2×2 grid of image buttons. resetQuiz draws five distinct names from a
 * string-array resource. loadNextQuestion takes the next name off the front and rebuilds the grid
 * with three wrong numbers and the right one, and submitGuess scores each tap through the
 * button-id map cevapMap. A correct answer disables the grid and loads the next question after two
 * seconds; after the fifth, the score goes to an interstitial ad if one is loaded, or straight to
 * a result dialog whose buttons restart or close the quiz. One stored preference switches both the
 * MediaPlayer answer clips and the MusicManager background music, and scores, remaining names and
 * the result survive recreation through the saved Bundle.
 */
package com.learning.numbers.kids.toddler.quiz;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class NumberQuiz1_ItemsToNumberImage extends AppCompatActivity
{
    /**
     * Bundle keys shared by onSaveInstanceState and the restore path in onCreate; KEY_INDEX
     * carries correctAnswers and KEY_INDEL carries totalGuesses.
     */
    private static final String KEY_INDEX = "index";
    private static final String KEY_INDEL = "indel";
    private static final String KEY_LIST = "list";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_PERCENT = "percent";

    /**
     * Index 0 is the correct-answer clip and index 1 the wrong-answer clip; song_dynamic_position
     * keeps the last index chosen so the audio focus listener can pass it to playSong again.
     */
    private static final Integer[] songs = {R.raw.correctanswerbellandapplauseversion1, R.raw.wronganswerfallversion3};
    private int song_dynamic_position;

    /**
     * Both drawable arrays line up with the names left after onCreate drops the first string-array
     * entry: position k of each belongs to name k, so that list may hold at most ten names.
     */
    private static final Integer[] imageResIds_number = {
            R.drawable.number_01, R.drawable.number_02, R.drawable.number_03, R.drawable.number_04,
            R.drawable.number_05, R.drawable.number_06, R.drawable.number_07, R.drawable.number_08,
            R.drawable.number_09, R.drawable.number_10};

    private static final Integer[] imageResIds_item = {
            R.drawable.ic_items_01, R.drawable.ic_items_02, R.drawable.ic_items_03, R.drawable.ic_items_04,
            R.drawable.ic_items_05, R.drawable.ic_items_06, R.drawable.ic_items_07, R.drawable.ic_items_08,
            R.drawable.ic_items_09, R.drawable.ic_items_10};

    /**
     * Replaced in onCreate by the size of the name list; every random index below is drawn under
     * it.
     */
    private int numberOfAnimals = 10;                    // number of items
    private int correctAnswers;                          // number of correct guesses
    private int totalGuesses;                            // total number of guesses
    private Handler handler;                             // used to delay loading next item
    private Animation shakeAnimation;                    // animation for incorrect guess
    private AudioManager am = null;                      // audiomanage
    private MediaPlayer mp = null;                       // soundmanager

    private ImageView animalImageView;                   // displays the item image
    private List<String> allAnimals_ImageList;           // names of ALL items
    private List<String> justOneQuizAnimalsList;         // names of items for this quiz
    private List<String> quizAnswerList;                 // names of items in possible answer
    private Map<String, Integer> number_isim_match;      // itemname, drawableID  (use for buttons)
    private Map<String, Integer> item_isim_match;        // itemname, drawableID  (use for item image view)
    private Map<String, String> cevapMap;                // buttonid ,     item
    private String correctAnswer;                        // correct item
    private TextView answerTextView;                     // displays Correct! or Incorrect!
    private TableLayout buttonTableLayout;               // table of buttons to indicate guess
    private Random random;                               // random number generator
    /**
     * Defaults only: onCreate replaces all four from the screen size before any question is built.
     */
    private int width = 145, imageWidth = 200;               //image width
    private int height = 145, imageHeight = 200;             //image height

    private InterstitialAd mInterstitialAd;
    private enum AudioFocus { NoFocusNoDuck, NoFocusCanDuck, Focused }
    /**
     * Records whether this activity holds audio focus, so focus is requested or abandoned only
     * when that state changes.
     */
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    /**
     * The final score and its text live in fields because both the interstitial's close callback
     * and the state restore reopen the result dialog from them.
     */
    private int success_percentage = 0;
    private String message ="";
    private Context context;
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor mPrefsEditor;
    private boolean continueMusic;
    /**
     * Stays null until onCreateOptionsMenu runs; onResume uses it to refresh the volume icon.
     */
    private Menu mMenu;
    /**
     * Built from the stored language setting and used only to format the numbers in the result
     * message.
     */
    private Locale mlocale;
    private Dialog dialog;

    // for language change
    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources and strings of this activity then resolve through the context that
        // LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // show the up navigation in the action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setElevation(0);
        }

        context = getApplicationContext();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width_ = displayMetrics.widthPixels;
        int height_ = displayMetrics.heightPixels;
        // Worked example for a 1080×1920 screen: cell width (1080 − 40) / 2 = 520 and cell height
        // (1920 − 120) / (3 × 2) = 300, so the height side is the smaller one.
        int margins_total = 40;
        int bannerHeight = 120;
        int image_columns = 2;
        int image_rows = 3;
        // width
        width_ = (width_ - margins_total) / image_columns;
        // height
        height_ = (height_- bannerHeight) / (image_rows * 2);

        // The smaller cell side wins so the images fit both ways. In the example, buttons are 390
        // (300*1.3) and the item side is 300, which loadNextQuestion doubles to 600.
        if (width_ > height_) {
            width = height = (int)(height_ * 1.3);
            imageWidth = imageHeight = height_;
        } else {
            width = height = (int)(width_ * 1.3);
            imageHeight = imageWidth = width_;
        }

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefsEditor = sharedPrefs.edit();
        // The same "transition_sound" key gates both the background music and the answer clips; it
        // defaults to on.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        // The language falls back to the device language when none is stored.
        String lang = sharedPrefs.getString ( "language_settings", Locale.getDefault().getLanguage() );
        mlocale = new Locale(lang);

        setContentView(R.layout.numberquiz_1_2_3);

        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        animalImageView = (ImageView) findViewById(R.id.number_ImageView);
        buttonTableLayout = (TableLayout) findViewById(R.id.buttonTableLayout);
        answerTextView = (TextView) findViewById(R.id.answerTextView);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.incorrect_shake);
        // A repeat count of 3 makes the shake run four times per wrong answer.
        shakeAnimation.setRepeatCount(3);
        random = new Random();
        handler = new Handler();

        String[] numberNames = getResources().getStringArray(R.array.animalList);
        allAnimals_ImageList = new ArrayList<>(Arrays.asList(numberNames));
        // The first array entry is dropped so that name k of the remaining list pairs with
        // drawable k in both arrays.
        allAnimals_ImageList.remove(0);
        justOneQuizAnimalsList = new ArrayList<>();
        quizAnswerList = new ArrayList<>();
        number_isim_match = new HashMap<>();
        item_isim_match = new HashMap<>();
        cevapMap = new HashMap<>();
        numberOfAnimals = allAnimals_ImageList.size();

        // (itemName, drawId) , ...
        for (int k = 0; k < numberOfAnimals; k++) {
            // Each name keys both maps: its number picture for the buttons and its item picture
            // for the large image.
            number_isim_match.put(allAnimals_ImageList.get(k), imageResIds_number[k]);
            item_isim_match.put(allAnimals_ImageList.get(k), imageResIds_item[k]);
        }

        // A saved state brings back the counters, the items still to answer and a finished quiz's
        // result; resetQuiz runs only on a fresh start.
        if (savedInstanceState != null) {
            // The list saved under KEY_LIST is expected to be present; loadNextQuestion then
            // removes its first name, which onSaveInstanceState placed there as the question to
            // show.
            correctAnswers = savedInstanceState.getInt(KEY_INDEX, 0);
            totalGuesses = savedInstanceState.getInt(KEY_INDEL, 0);
            justOneQuizAnimalsList.addAll(savedInstanceState.getStringArrayList(KEY_LIST));
            message = savedInstanceState.getString(KEY_MESSAGE);
            success_percentage = savedInstanceState.getInt(KEY_PERCENT);
            loadNextQuestion();
            // Five correct answers means the round had already ended before recreation, so the
            // result dialog is shown again over the rebuilt grid.
            if (correctAnswers == 5) openResultDialog(message, success_percentage);
        }
        else
            resetQuiz();

        // Ads are set up only when a connection is found at start; otherwise mInterstitialAd stays
        // null, which submitGuess checks before showing it.
        final InternetConnectionDetector cd = new InternetConnectionDetector(getApplicationContext());
        if ( cd.isConnectingToInternet())
        {
            AdView mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            // When a shown interstitial is closed, the result dialog opens and another ad is
            // requested for a later round.
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    openResultDialog(message,success_percentage);
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }
    }

    // load a new interstitial ad
    private void requestNewInterstitial() {
        // A request is sent only when none is loading and none is already loaded, so at most one
        // ad is pending.
        if(!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()){

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toogle, menu);
        mMenu = menu;
        if (menu != null)
        {
            // The icon reflects the stored sound setting when the menu is first built.
            MenuItem mi_toggle_volume = menu.findItem(R.id.menu_toogle_volume);
            if (continueMusic) {
                mi_toggle_volume.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
            } else {
                mi_toggle_volume.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                // The up arrow behaves like the back key.
                onBackPressed();
                return true;

            case R.id.menu_toogle_volume:
                // Turning sound off releases the background music, and turning it on restarts it;
                // the choice is committed at once under the key that onCreate and onResume read,
                // and the flag also gates the answer clips.
                if (continueMusic)
                {
                    MusicManager.release();
                    item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
                    continueMusic = false;
                    mPrefsEditor.putBoolean("transition_sound", false);
                    mPrefsEditor.commit();
                }
                else
                {
                    MusicManager.start(this, MusicManager.MUSIC_QUIZ);
                    item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
                    continueMusic = true;
                    mPrefsEditor.putBoolean("transition_sound", true);
                    mPrefsEditor.commit();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Releases any answer clip and its audio focus once the activity is no longer visible.
        stopSong();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The preference is read again on every resume, so the icon and the music follow its
        // stored value.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        if (mMenu != null) {
            MenuItem mi_toggle_volume = mMenu.findItem(R.id.menu_toogle_volume);
            if (continueMusic) {
                mi_toggle_volume.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
            } else {
                mi_toggle_volume.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
            }
        }

        if (continueMusic) {
            MusicManager.start(this, MusicManager.MUSIC_QUIZ);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Background music only pauses here; onDestroy releases it.
        MusicManager.pause();
    }

    @Override
    public void onDestroy()
    {
        MusicManager.release();
        super.onDestroy();
    }

    /**
     * Starts a round: zeroes both counters, then keeps drawing random names and retrying
     * duplicates until five distinct ones are held, which needs at least five names. It also runs
     * from the result dialog's restart button.
     */
    private void resetQuiz()
    {
        correctAnswers = 0;
        totalGuesses = 0;
        justOneQuizAnimalsList.clear();
        int questionCounter = 1;

        // pick 5 distinct random items for this quiz
        while (questionCounter <= 5) {
            int randomIndex = random.nextInt(numberOfAnimals);
            String item_name = allAnimals_ImageList.get(randomIndex);
            if (!justOneQuizAnimalsList.contains(item_name)) {
                justOneQuizAnimalsList.add(item_name);
                ++questionCounter;
            }
        }
        loadNextQuestion();
    }

    /**
     * Shows the front name of justOneQuizAnimalsList as the item picture and builds four number
     * buttons whose ids map to names in cevapMap, with exactly one mapping to correctAnswer.
     */
    private void loadNextQuestion()
    {
        quizAnswerList.clear();
        // The list must not be empty here; resetQuiz fills it with five names, and the saved list
        // always holds at least one.
        String nextItem = justOneQuizAnimalsList.remove(0);
        // The item picture is drawn at twice the side computed in onCreate; in the 300 example,
        // that is 600 by 600.
        RelativeLayout.LayoutParams layoutParamsImage = new RelativeLayout.LayoutParams(imageWidth * 2, imageHeight * 2);
        layoutParamsImage.setMargins(5,5,5,0);
        layoutParamsImage.addRule(RelativeLayout.CENTER_HORIZONTAL);

        correctAnswer = nextItem;
        answerTextView.setText("");

        animalImageView.setImageResource(item_isim_match.get(nextItem));
        animalImageView.setLayoutParams(layoutParamsImage);

        for (int row = 0; row < buttonTableLayout.getChildCount(); ++row)
            ((TableRow) buttonTableLayout.getChildAt(row)).removeAllViews();  // remove prior buttons

        // Ids 1 to 4 are reused on every load, so the old id-to-name entries are cleared first.
        cevapMap.clear();
        LayoutInflater layoutInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // index of the correct item, excluded from the wrong choices
        int index = allAnimals_ImageList.indexOf(correctAnswer);

        TableRow.LayoutParams imageButtonParams =// lay out parameters for ImageButtons
                new TableRow.LayoutParams(width,height);   // width,height
        imageButtonParams.setMargins(10, 10, 10, 10);

        // Ids run 1 to 4 in row order and serve as cevapMap keys; id and y advance only when a
        // button is actually added.
        int id = 1;
        for(int x = 0; x < 2; ++x)   // for each of the 2 rows in buttonTableLayout
        {
            TableRow currentTableRow = getTableRow(x);   // get the TableRow
            int y = 1;
            while (y <= 2)             // add 2 guess ImageButtons
            {
                // inflate aquiz_imagebuttom.xml to create a new ImageButton
                ImageButton newButton = (ImageButton) layoutInflater.inflate(
                        R.layout.aquiz_imagebuttom, null);

                // A draw equal to the correct item or to an item already used is skipped and
                // redrawn, and the inflated button is dropped, so the four buttons hold distinct
                // wrong items.
                int rand = random.nextInt(numberOfAnimals);
                if (rand == index)
                {
                    continue;
                }
                String item = allAnimals_ImageList.get(rand);

                if (!quizAnswerList.contains(item))           // if item is in list - do not add it
                {
                    quizAnswerList.add(item);
                }
                else
                {
                    continue;
                }

                newButton.setId(id);
                newButton.setImageResource(number_isim_match.get(item));
                newButton.setLayoutParams(imageButtonParams);

                // set the button's background to selector
                newButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_selector));
                newButton.setPadding(25, 25, 25, 25);

                // set listener to call guessButtonListener method
                newButton.setOnClickListener(guessButtonListener);

                currentTableRow.addView(newButton);  // add button to TableRow

                // add this button to cevapMap
                cevapMap.put(String.valueOf(id), item);
                ++y;
                ++id;
            }
        }

        // randomly replace one of the Buttons with correct answer
        int row = random.nextInt(2);    // 0-1     2 rows
        int column = random.nextInt(2); // 0-1    2 buttons
        TableRow randomTableRow = getTableRow(row);

        ((ImageButton) randomTableRow.getChildAt(column)).setImageResource(number_isim_match.get(correctAnswer));
        id = randomTableRow.getChildAt(column).getId();
        // The chosen id now maps to correctAnswer instead of its wrong item; quizAnswerList still
        // lists the replaced name, but it only served to keep the wrong picks distinct.
        cevapMap.remove(String.valueOf(id));
        cevapMap.put(String.valueOf(id), correctAnswer);
    }

    private TableRow getTableRow(int row)
    {
        // Row 0 or 1 of the table; its children are cast to TableRow.
        return (TableRow) buttonTableLayout.getChildAt(row);
    }

    /**
     * Scores one tap by reading the tapped button's id from cevapMap and comparing the name with
     * correctAnswer. Any clip still playing is stopped first, so playSong creates a fresh player
     * for the new clip.
     */
    private void submitGuess(ImageButton guessButton) // handles guess ImageButton's onClick event
    {
        stopSong();

        String guessID = String.valueOf(guessButton.getId());      // get the guessed item
        String cevap = cevapMap.get(guessID);
        String answer = correctAnswer;                             // the correct answer to the quiz
        // Every tap counts, wrong ones included, and that total drives the final percentage.
        ++totalGuesses;                                            // increment number of guesses the user has made

        if (cevap.equals(answer)) {
            //play sound wright answer
            song_dynamic_position = 0;
            if (continueMusic)
                playSong(song_dynamic_position);

            openDialog(true);
            ++correctAnswers; // increment the number of correct answers
            answerTextView.setText(answer + "!");
            answerTextView.setTextColor(ContextCompat.getColor(context, R.color.correct_answer));

            // The whole grid is disabled so no further tap is scored before the delayed load
            // replaces the buttons.
            disableButtons();

            // check if the user has guessed 5 items
            if (correctAnswers == 5)
            {
                // Five correct answers over all guesses, as a percentage with two decimals: 8
                // guesses give 500 / 8 = 62.50; mlocale decides the decimal separator.
                message = String.format(mlocale,"%d %s, %.02f%% %s",
                        totalGuesses,getResources().getString(R.string.guesses), (500.0 / totalGuesses),getResources().getString(R.string.correct)); //success

                // The cast drops the fraction: 7 guesses give 71.43, stored as 71.
                success_percentage = (int)(500.0 / totalGuesses);

                // The ad's close listener opens the result dialog afterwards; with no ad, the
                // dialog opens at once.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else { // here display dialog result
                    openResultDialog(message,success_percentage);
                }
            }
            else
            {
                // load the next item after a 2-second delay
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                loadNextQuestion();
                            }
                        }, 2000);
            }
        }
        else // answer is incorrect
        {
            // play sound wrong answer
            song_dynamic_position = 1;
            if (continueMusic)
                playSong(song_dynamic_position);

            openDialog(false);

            answerTextView.startAnimation(shakeAnimation);

            answerTextView.setText(R.string.incorrect_answer);
            answerTextView.setTextColor(ContextCompat.getColor(context, R.color.incorrect_answer));
            // A wrong button is disabled and removed from the row, so the same choice cannot be
            // tapped twice; the other buttons stay active.
            guessButton.setEnabled(false);
            guessButton.setVisibility(View.GONE);

        }
    }

    private void disableButtons()
    {
        // Disables every button in every row of the table.
        for (int row = 0; row < buttonTableLayout.getChildCount(); ++row)
        {
            TableRow tableRow = (TableRow) buttonTableLayout.getChildAt(row);
            for (int i = 0; i < tableRow.getChildCount(); ++i)
                tableRow.getChildAt(i).setEnabled(false);
        }
    }

    // handles onClick event for all guess Buttons
    private final View.OnClickListener guessButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by all guess buttons; the tapped view is passed on as the guess.
            submitGuess((ImageButton) v);
        }
    };

    // --------------------------------------------------------------------------------------
    private void playSong(int songIndx)
    {
        // Focus is requested before each start. A new player is created only when none exists,
        // which holds after stopSong; otherwise, as after a transient focus loss, the existing
        // player resumes.
        tryToGetAudioFocus();

        if (mp == null) {
            mp = MediaPlayer.create(getApplicationContext(), songs[songIndx]);
            try {
                mp.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mp.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopSong ()
    {
        if (mp != null)
        {
            // The player is released and set to null, so the next playSong builds a new one; focus
            // is given up at the same time.
            mp.stop();
            mp.release();
            giveUpAudioFocus();
            mp = null;
        }
    }

    /**
     * Keeps the player so that a later playSong can resume it.
     */
    private void pauseSong()
    {
        if (mp != null)
        {
            mp.pause();
            giveUpAudioFocus();
        }
    }

    /**
     * A transient loss pauses the clip, a regain resumes it through playSong, and a permanent loss
     * stops and releases it.
     */
    private final AudioManager.OnAudioFocusChangeListener afChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        // Focus is kept, so the gain below can resume the paused clip.
                        if (mp != null) mp.pause();
                    }
                    else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        playSong(song_dynamic_position);   // Resume playback
                    }
                    else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        stopSong();
                    }
                }};

    private boolean requestFocus() // Request audio focus for playback
    {
        // Asks for full focus on the music stream; the result is true only when it is granted.
        int result = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    private boolean abandonFocus()      // Abandon audio focus
    {
        int result = am.abandonAudioFocus(afChangeListener);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    private void tryToGetAudioFocus()
    {
        // Focus is requested only when it is not already held, and the state changes only if it is
        // granted.
        if (mAudioFocus != AudioFocus.Focused && requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    private void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)     // save quiz state information
    {
        super.onSaveInstanceState(outState);

        // The score counters, the items still to answer and the result are saved. The buttons
        // are built again.
        outState.putInt(KEY_INDEX, correctAnswers);
        outState.putInt(KEY_INDEL, totalGuesses);
        // Trace: on the first question, four names wait and correctAnswers is 0, so 4 < 5 puts the
        // current name back in front. Right after the first correct answer, 4 < 4 fails, because
        // the next name will be shown. After the fifth correct answer, the list is empty, so the
        // last name is added for the restore path to remove.
        ArrayList<String> left = new ArrayList<>(justOneQuizAnimalsList);
        // The question on screen comes back unless it was answered and another one follows.
        if (left.size() < 5 - correctAnswers || left.isEmpty()) left.add(0, correctAnswer);
        outState.putStringArrayList(KEY_LIST, left);
        outState.putString(KEY_MESSAGE, message);
        outState.putInt(KEY_PERCENT, success_percentage);
    }

    /**
     * Shows the yes popup when rsDogruMu is true and the no popup otherwise. It closes when its
     * button is tapped or when a Timer fires after 1000 ms, and that task cancels its own Timer.
     */
    private void openDialog (final boolean rsDogruMu)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (rsDogruMu)
            dialog.setContentView(R.layout.adialog_layout_yes);
        else
            dialog.setContentView(R.layout.adialog_layout_no);

        // setting animation
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;

        ImageButton imageButton = (ImageButton) dialog.getWindow().findViewById(R.id.dialog_imagebutton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                t.cancel();
            }
        }, 1000); //1 seconds
    }

    /**
     * Shows the end-of-round score text and picks one of three result pictures by percentage; the
     * dialog is kept in the dialog field.
     */
    private void openResultDialog (String message, int success_percentage)
    {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Back presses and outside taps do not close it; only the two buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.adialog_quizresult);

        // setting animation
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;

        // set quiz result image by success percentage
        ImageView imageView =  (ImageView) dialog.getWindow().findViewById(R.id.imageView_quizResult);

        // Thresholds: 70 and above gets the first picture and below 45 the third; for example, 10
        // guesses give 50, which falls between them and gets the second.
        if(success_percentage >= 70) {
            imageView.setBackgroundResource(R.drawable.ic_quiz_result1);
        }
        else if(success_percentage < 45) {
            imageView.setBackgroundResource(R.drawable.ic_quiz_result3);
        }
        else {
            imageView.setBackgroundResource(R.drawable.ic_quiz_result2);
        }

        TextView tv = (TextView) dialog.getWindow().findViewById(R.id.tvQuizResult);
        tv.setText(message);

        Button button = (Button) dialog.getWindow().findViewById(R.id.btnNo);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing the result also ends the activity.
                finish();
            }
        });

        Button button2 = (Button) dialog.getWindow().findViewById(R.id.btnYes);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Starts a new round of five names and zeroes the counters before the dialog
                // closes.
                resetQuiz();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
