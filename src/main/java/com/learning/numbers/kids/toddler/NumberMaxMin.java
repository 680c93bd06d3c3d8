/*
 * Runs a five-round number-comparison quiz. Each round shows two different number images on
 * animated buttons, and the child taps the larger one, or the smaller one when the launching
 * intent passes a nonzero Test_Type. onCreate builds name-to-image and name-to-value maps from a
 * string array. loadNextQuestion then picks the pair and sets correctAnswer, which submitGuess
 * compares with the tapped button's tag. Each guess plays a feedback clip under audio focus and
 * flashes a short dialog; the fifth correct answer computes the score and shows it, after an
 * interstitial ad when one has loaded. Counters and the result survive recreation through the
 * saved-instance bundle.
 */
package com.learning.numbers.kids.toddler;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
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

public class NumberMaxMin extends AppCompatActivity {
    /**
     * Bundle keys for the correct-answer count, the total-guess count, the result text and the
     * score; onSaveInstanceState writes them and onCreate reads them back.
     */
    private static final String KEY_INDEX = "index";
    private static final String KEY_INDEL = "indel";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_PERCENT = "percent";
    /**
     * Drawable for each number, in the same order as the string array read in onCreate; entry k is
     * paired with the array's k-th name, so the array must not have more names than these 11
     * entries.
     */
    private static final Integer[] imageResIds_thump = {
            R.drawable.number_00, R.drawable.number_01,
            R.drawable.number_02,R.drawable.number_03,
            R.drawable.number_04,R.drawable.number_05,
            R.drawable.number_06,R.drawable.number_07,
            R.drawable.number_08,R.drawable.number_09,
            R.drawable.number_10
    };

    /**
     * Numeric value for each position, compared in loadNextQuestion; it lines up index for index
     * with the drawables above.
     */
    private static final Integer[] sayi_dizisi = {0,1,2,3,4,5,6,7,8,9,10};
    /**
     * Feedback clips indexed by song_dynamic_position: 0 for a correct guess, 1 for a wrong one.
     */
    private static final Integer[] songs =
            {R.raw.correctanswerbellandapplauseversion1, R.raw.wronganswerfallversion3};

    private Context context;
    private Menu mMenu;
    /**
     * Mirrors the transition_sound preference and gates both the background music and the feedback
     * clips.
     */
    private boolean continueMusic;

    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor mPrefsEditor;
    private Handler handler;
    private Animation shakeAnimation;
    private Random random;

    private TextView answerTextView;
    private ImageButton imageButton1, imageButton2;

    private Map<String,Integer> resim_isim_match;
    private Map<String,Integer> isim__sayi_match;
    private List<String> allNumbers_ImageList;

    private String correctAnswer;

    /**
     * Quiz progress: the quiz ends when correctAnswers reaches 5, and totalGuesses counts every
     * tap, right or wrong, which feeds the score.
     */
    private int correctAnswers;
    private int totalGuesses;
    private int numberSize;
    /**
     * 0 asks for the larger number, any other value for the smaller one.
     */
    private int test_type;

    private Dialog dialog;
    private Locale mlocale;
    private InterstitialAd mInterstitialAd;
    /**
     * Which feedback clip was chosen last, so that regaining audio focus replays the matching
     * clip.
     */
    private int song_dynamic_position;
    /**
     * Score and result text of a finished quiz, kept in fields so the ad-closed callback and a
     * recreated activity can show the result again.
     */
    private int success_percentage;
    private String message;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.onAttach before anything else uses it, so
        // resources are read through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        success_percentage = 0;
        message = "";
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        context = getApplicationContext();


        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefsEditor = sharedPrefs.edit();
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        // Get the user's chosen language, falling back to the device default
        String lang = sharedPrefs.getString("language_settings", Locale.getDefault().getLanguage());
        // Create a new Locale object
        mlocale = new Locale(lang);

        setContentView(R.layout.number_max_min);

        // Ads are initialized on every create, but the banner and interstitial are requested
        // further down only when a connection is detected.
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        // Must be set before any clip plays, because requestFocus and abandonFocus call through
        // am.
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        Intent intent = getIntent();
        // A missing extra defaults to 0, the larger-number variant.
        test_type = intent.getIntExtra("Test_Type",0);
        TextView information = findViewById(R.id.max_min_InfoTextView);
        answerTextView = findViewById(R.id.answerTextView);
        if(test_type == 0){
            information.setText(getString(R.string.max_info));
        } else {
            information.setText(getString(R.string.min_info));
        }

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.incorrect_shake);
        // Repeats the wrong-answer shake three extra times.
        shakeAnimation.setRepeatCount(3);

        imageButton1 = findViewById(R.id.imageButton1);
        imageButton2 = findViewById(R.id.imageButton2);

        // Vertical bob from -10% to +10% of the parent's height over 2.5 seconds, reversing
        // forever; the second button runs the mirror image, so the two move in opposite
        // directions.
        Animation fromMtoP=new TranslateAnimation(
                TranslateAnimation.ABSOLUTE,0f,TranslateAnimation.ABSOLUTE,0f,
                TranslateAnimation.RELATIVE_TO_PARENT,-0.1f,TranslateAnimation.RELATIVE_TO_PARENT,0.1f
        );
        fromMtoP.setDuration(2500);
        fromMtoP.setRepeatCount(Animation.INFINITE);
        fromMtoP.setRepeatMode(Animation.REVERSE);
        fromMtoP.setInterpolator(new LinearInterpolator());
        imageButton1.setAnimation(fromMtoP);

        Animation fromPtoM=new TranslateAnimation(
                TranslateAnimation.ABSOLUTE,0f,TranslateAnimation.ABSOLUTE,0f,
                TranslateAnimation.RELATIVE_TO_PARENT,0.1f,TranslateAnimation.RELATIVE_TO_PARENT,-0.1f
        );
        fromPtoM.setDuration(2500);
        fromPtoM.setRepeatCount(Animation.INFINITE);
        fromPtoM.setRepeatMode(Animation.REVERSE);
        fromPtoM.setInterpolator(new LinearInterpolator());
        imageButton2.setAnimation(fromPtoM);

        random = new Random();
        handler = new Handler();

        // Each name in this array keys both maps below by its position; loadNextQuestion needs at
        // least two names, or its redraw loop never ends.
        String [] allNumbers = getResources().getStringArray(R.array.animalList);
        allNumbers_ImageList = new ArrayList<>(Arrays.asList(allNumbers));

        resim_isim_match = new HashMap<>();
        isim__sayi_match = new HashMap<>();
        numberSize = allNumbers_ImageList.size();
        for(int k=0; k<numberSize; k++){
            resim_isim_match.put(allNumbers_ImageList.get(k), imageResIds_thump[k]);
            isim__sayi_match.put(allNumbers_ImageList.get(k), sayi_dizisi[k]);
        }

        // The two counters and a finished quiz's result survive recreation. A new random pair is
        // drawn, so the question shown before rotation is not kept; a finished quiz shows its
        // result again.
        if (savedInstanceState != null) {
            correctAnswers = savedInstanceState.getInt(KEY_INDEX, 0);
            totalGuesses = savedInstanceState.getInt(KEY_INDEL, 0);
            message = savedInstanceState.getString(KEY_MESSAGE);
            success_percentage = savedInstanceState.getInt(KEY_PERCENT);
            loadNextQuestion();
            // Reaching 5 means the quiz had finished before recreation, so its result dialog is
            // shown again over the fresh pair.
            if (correctAnswers == 5) openResultDialog(message, success_percentage);
        } else {
            resetQuiz();
        }

        // Without a connection mInterstitialAd stays null; submitGuess checks for that before
        // showing an ad.
        InternetConnectionDetector connDetector = new InternetConnectionDetector(getApplicationContext());
        if(connDetector.isConnectingToInternet()){
            AdView mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    openResultDialog(message, success_percentage);
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {
        // Skips the request while one is loading or an ad is already waiting, so repeated calls do
        // not start extra loads.
        if(!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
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
        // The menu is kept so that onResume can refresh the volume icon after the preference
        // changes.
        if (null != mMenu) {
            MenuItem item = mMenu.findItem(R.id.menu_toogle_volume);
            if(continueMusic){
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
            } else {
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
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
                onBackPressed();
                return true;

            case R.id.menu_toogle_volume:
                // Muting releases the background music and any feedback clip and saves the choice;
                // unmuting restarts the quiz music. commit writes the preference before returning.
                if(continueMusic) {
                    MusicManager.release();
                    item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
                    continueMusic = false;
                    mPrefsEditor.putBoolean("transition_sound", false);
                    mPrefsEditor.commit();
                    stopAnswerSong();

                } else{
                    MusicManager.start(this, MusicManager.MUSIC_QUIZ);
                    item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
                    continueMusic = true;
                    mPrefsEditor.putBoolean("transition_sound", true);
                    mPrefsEditor.commit();
                    stopAnswerSong();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-read on every resume because the preference can change while this activity is in the
        // background, for example from the settings screen.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        if (null != mMenu) {
            MenuItem item = mMenu.findItem(R.id.menu_toogle_volume);
            if(continueMusic){
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
            } else {
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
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
        // Pauses rather than releases the feedback clip, so it can resume later from the same
        // point.
        MusicManager.pause();
        pauseAnswerSong();
    }

    @Override
    public void onDestroy() {
        MusicManager.release();
        stopAnswerSong();
        super.onDestroy();
    }

    /**
     * Starts a new quiz from zero; used on first launch and by the result dialog's play-again
     * button.
     */
    private void resetQuiz() {
        correctAnswers = 0;
        totalGuesses = 0;
        loadNextQuestion();
    }

    private void loadNextQuestion() {
        correctAnswer="";
        answerTextView.setText("");

        // The first number is any entry; the second is redrawn until its index differs, so the
        // pair never repeats a position. Example: with 11 names and a first pick of 4, a second
        // draw of 4 is thrown away and drawn again.
        int randomNumber = random.nextInt(numberSize);
        String randStr = allNumbers_ImageList.get(randomNumber);
        imageButton1.setImageResource(resim_isim_match.get(randStr));
        // The tag holds the name, which submitGuess compares with correctAnswer.
        imageButton1.setTag(randStr);
        // Re-enabled here because a correct tap disables its button.
        imageButton1.setEnabled(true);
        int number1Value = isim__sayi_match.get(randStr);

        int randomNumber2 = random.nextInt(numberSize);
        while (randomNumber == randomNumber2)
            randomNumber2 = random.nextInt(numberSize);

        String randStr2 = allNumbers_ImageList.get(randomNumber2);
        imageButton2.setImageResource(resim_isim_match.get(randStr2));
        imageButton2.setTag(randStr2);
        imageButton2.setEnabled(true);
        int number2Value = isim__sayi_match.get(randStr2);

        imageButton1.setOnClickListener(guessButtonListener);
        imageButton2.setOnClickListener(guessButtonListener);

        // Example: values 7 and 3 make the 7 button correct in the larger variant and the 3 button
        // correct in the smaller one.
        if(test_type == 0) {
            correctAnswer = (number1Value>number2Value)?randStr:randStr2;
        } else {
            correctAnswer = (number1Value<number2Value)?randStr:randStr2;
        }
    }

    private final View.OnClickListener guessButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitGuess((ImageButton) v);
        }
    };

    private void submitGuess(ImageButton guessedImageButton) {
        // Any clip still held from the previous tap is released first, so mp is null and playSong
        // creates a player for this result's clip.
        stopAnswerSong();
        String guess = guessedImageButton.getTag().toString(); // the selected number
        totalGuesses++; // increment the number of samples guessed

        if (guess.equals(correctAnswer)) { // if the user's guess was correct
            song_dynamic_position = 0;
            if(continueMusic){
                playSong(song_dynamic_position);
            }
            openDialog(true);

            correctAnswers++; // increment the number of samples guessed correctly
            answerTextView.setText(guess + "!");
            answerTextView.setTextColor(ContextCompat.getColor(context, R.color.correct_answer));
            // Disabling the tapped button keeps it from being counted again while the next pair
            // waits to load.
            guessedImageButton.setEnabled(false);

            if (correctAnswers == 5) { // if the user guessed 5 samples correctly
                // The score is 5 correct answers out of totalGuesses, as a percentage. Example: 7
                // guesses gives 71.43% and success_percentage 71, the top result image; 10 guesses
                // gives 50, the middle image; 12 gives 41, the lowest.
                message = String.format(mlocale,"%d %s, %.02f%% %s",
                        totalGuesses, getResources().getString(R.string.guesses),
                        (500.0 / totalGuesses),
                        getResources().getString(R.string.correct)
                );

                success_percentage = (int)(500.0 / totalGuesses);
                // With an ad ready, the result dialog waits for the listener's onAdClosed;
                // otherwise it opens at once.
                if(mInterstitialAd != null && mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                } else {
                    openResultDialog(message, success_percentage);
                }
            } else { // answer is correct but the quiz is not finished yet
                // The two-second pause lets the feedback dialog and clip play out before the pair
                // changes.
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                loadNextQuestion();
                            }
                        }, 2000); // 2 seconds
            }
        } else {
            song_dynamic_position = 1;
            if(continueMusic){
                playSong(song_dynamic_position);
            }
            openDialog(false);

            // A wrong guess keeps the same pair on screen, so the child retries it while
            // totalGuesses keeps rising.
            answerTextView.startAnimation(shakeAnimation);
            answerTextView.setText(R.string.incorrect_answer);
            answerTextView.setTextColor(ContextCompat.getColor(context, R.color.incorrect_answer));
        }
    }

    /**
     * Feedback clip player. null means no clip is held; a non-null player is resumed as it is,
     * without checking which clip it holds.
     */
    private MediaPlayer mp = null;
    private void playSong(int song_position) {
        // Focus is requested before playback; the focus listener below pauses, resumes or stops
        // this player.
        tryToGetAudioFocus();
        if(mp == null) {
            // MediaPlayer.create returns a prepared player, so start can follow directly; start
            // failures are logged and the clip is skipped.
            mp = MediaPlayer.create(context, songs[song_position]);
            try{mp.start();}
            catch(IllegalArgumentException iae){iae.printStackTrace();}
            catch(IllegalStateException ise) {ise.printStackTrace();}
        } else {
            try{mp.start();}
            catch(IllegalArgumentException iae) {iae.printStackTrace();}
            catch(IllegalStateException ise) {ise.printStackTrace();}
        }
    }

    private void stopAnswerSong() {
        // Releases the player and drops audio focus; setting mp to null makes the next playSong
        // build a fresh player.
        if(mp !=null) {
            mp.stop();
            mp.release();
            giveUpAudioFocus();
            mp = null;
        }
    }

    /**
     * mp is kept so that a later playSong resumes the same clip from where it paused.
     */
    private void pauseAnswerSong() {
        if(mp !=null) {
            mp.pause();
            giveUpAudioFocus();
        }
    }

    /*
     * Code to Handle AudioFocus
     * Begin ...
     */
    enum AudioFocus {
        NoFocusNoDuck,      // we don't have audio focus, and can't duck
        NoFocusCanDuck,     // we don't have focus, but can play at a low volume
        Focused             // we have full audio focus
    }

    private AudioManager am = null;

    private final AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // A transient loss pauses the clip, and a later gain calls playSong, which finds mp
            // non-null and resumes it. A permanent loss releases the player.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Focus is kept, so the gain below can resume the paused clip.
                if (mp != null) mp.pause();
            }
            else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if(song_dynamic_position == 0) {
                    playSong(0);
                } else {
                    playSong(1);
                }
            }
            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                stopAnswerSong();
            }
        }
    };

    /**
     * Starts unfocused, so the first playSong requests focus.
     */
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    /** Requests Audiofocus. Returns whether request was successful or not */
    private boolean requestFocus() {
        // Asks for full focus on the music stream, with afChangeListener as the callback.
        int result = am.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    /** Call when you want to relinquish audio focus. Returns whether request was successful or not */
    private boolean abandonFocus() {
        int result = am.abandonAudioFocus(afChangeListener);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    private void tryToGetAudioFocus() {
        // Requests focus only when it is not already held, so repeated plays do not stack
        // requests; the state changes only when the request is granted.
        if (mAudioFocus != AudioFocus.Focused && requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    private void giveUpAudioFocus() {
        // Abandons focus only when it is held, and resets the state only when the system grants
        // the abandon.
        if (mAudioFocus == AudioFocus.Focused && abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }

    /*
     * ... End
     * Code to Handle AudioFocus
     */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current pair is not saved; onCreate draws a new one after restoring these values.
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_INDEX, correctAnswers);
        outState.putInt(KEY_INDEL, totalGuesses);
        outState.putString(KEY_MESSAGE, message);
        outState.putInt(KEY_PERCENT, success_percentage);
    }

    /**
     * Short feedback popup that uses the yes or no layout by result; its button closes it, and a
     * timer dismisses it after one second. Each call builds its own dialog.
     */
    private void openDialog(boolean result) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if(result){
            dialog.setContentView(R.layout.adialog_layout_yes);
        } else {
            dialog.setContentView(R.layout.adialog_layout_no);
        }
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        View exitButton = dialog.getWindow().findViewById(R.id.dialog_imagebutton);
        exitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.dismiss();
            }
        });
        dialog.show();
        final Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                timer.cancel();
            }
        }, 1000);
    }

    /**
     * Score popup with three images by band: 70 and above, below 45, and the range between.
     */
    private void openResultDialog(String text, int success_percentage) {
        // Kept in the field so the button listeners below dismiss this instance.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back or an outside tap cannot close it; the child must choose play
        // again or exit.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.adialog_quizresult);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ImageView imageView = dialog.getWindow().findViewById(R.id.imageView_quizResult);
        if(success_percentage >= 70){
            imageView.setBackgroundResource(R.drawable.ic_quiz_result1);
        } else if(success_percentage < 45){
            imageView.setBackgroundResource(R.drawable.ic_quiz_result3);
        } else {
            imageView.setBackgroundResource(R.drawable.ic_quiz_result2);
        }
        TextView tvQuizResult = dialog.getWindow().findViewById(R.id.tvQuizResult);
        tvQuizResult.setText(text);

        final Button btnNo = dialog.getWindow().findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit closes the dialog and ends the activity.
                dialog.dismiss();
                finish();
            }
        });
        final Button btnYes = dialog.getWindow().findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play again resets the counters and loads a fresh pair before closing the dialog.
                resetQuiz();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
