package com.learning.numbers.kids.toddler.quiz;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class NumberQuiz4_NumberImageToText extends AppCompatActivity {
    private int width = 240, height = 240;
    private static final Integer[] songs = {R.raw.correctanswerbellandapplauseversion1, R.raw.wronganswerfallversion3};
    private int song_dynamic_position;
    private final static Integer[] imageResIds_thump = {R.drawable.number_00, R.drawable.number_01, R.drawable.number_02, R.drawable.number_03, R.drawable.number_04,
            R.drawable.number_05, R.drawable.number_06, R.drawable.number_07, R.drawable.number_08, R.drawable.number_09,
            R.drawable.number_10};
    private static final String KEY_INDEX = "index";
    private static final String KEY_INDEL = "indel";
    private static final String KEY_LIST = "list";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_PERCENT = "percent";
    private SharedPreferences sharedPrefs;
    private Context context;
    private SharedPreferences.Editor mPrefsEditor;
    private boolean continueMusic;
    private Locale mlocale;
    private Menu mMenu;
    private InterstitialAd mInterstitialAd;

    // used enum for audio focus state.
    enum AudioFocus {
        NoFocusNoDuck, // we don't have audio focus, and can't duck
        NoFocusCanDuck, // we don't have focus, but can play at a low volume ("ducking")
        Focused           // we have full audio focus
    }

    private AudioManager am = null;
    private MediaPlayer mp = null;
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;


    private List<String> allAnimals_ImageList; // all answer names
    private List<String> justOneQuizAnimalsList; // items for just one quiz
    private List<String> quizAnswerList; // answer options of the question
    private Map<String, Integer> resim_isim_match;
    private String correctAnswer; // correct answer for the current question
    private int correctAnswers; // number of correct guesses
    private int totalGuesses; // number of guesses made
    private int numberOfAnimals; // number of items in this quiz
    private Random random; // used to randomize the quiz
    private Handler handler; // used to delay loading next question
    private Animation shakeAnimation; // animation for incorrect guess
    private int success_percentage = 0;
    private String message = "";
    private ImageView animalImageView; // displays the question image
    private TableLayout buttonTableLayout; // table of buttons to guess the answer
    private TextView answerTextView;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            //remove shadow from actionbar
            getSupportActionBar().setElevation(0);
        }
        context = getApplicationContext();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Converts the size to pixels. At density 2.0, 240 becomes 480, and the int assignment
        // drops any fraction.
        width *= metrics.density;
        height *= metrics.density;
        setContentView(R.layout.numberquiz_5);
        MobileAds.initialize(this.getApplicationContext(), getString(R.string.app_id));
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefsEditor = sharedPrefs.edit();
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        String lang = sharedPrefs.getString("language_settings", "en");
        mlocale = new Locale(lang);
        animalImageView = (ImageView) findViewById(R.id.animal_ImageView);
        buttonTableLayout = (TableLayout) findViewById(R.id.buttonTableLayout);
        answerTextView = (TextView) findViewById(R.id.answerTextView);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.incorrect_shake);
        // Repeats 3 more times after the first run, so the shake plays 4 times on each wrong
        // guess.
        shakeAnimation.setRepeatCount(3);
        random = new Random();
        handler = new Handler();
        allAnimals_ImageList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.animalList)));
        justOneQuizAnimalsList = new ArrayList<String>();
        quizAnswerList = new ArrayList<String>();
        resim_isim_match = new HashMap<>();
        numberOfAnimals = allAnimals_ImageList.size();
        for (int i = 0; i < numberOfAnimals; i++) {
            // Pairs the name at position i with image number_i, so the order of animalList must
            // match the drawables. The list may hold at most 11 names, or indexing
            // imageResIds_thump throws.
            resim_isim_match.put(allAnimals_ImageList.get(i), imageResIds_thump[i]);
        }
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (bundle != null) { // activity being restarted from stopped state
            correctAnswers = bundle.getInt(KEY_INDEX, 0);
            totalGuesses = bundle.getInt(KEY_INDEL, 0);
            justOneQuizAnimalsList.addAll(bundle.getStringArrayList(KEY_LIST));
            message = bundle.getString(KEY_MESSAGE);
            success_percentage = bundle.getInt(KEY_PERCENT);
            loadNextQuestion();
            if (correctAnswers == 5) openResultDialog(message, success_percentage);
        } else { // create the quiz
            resetQuiz();
        }
        // aktif internet baglantisi yoksa islem yapma
        InternetConnectionDetector cd = new InternetConnectionDetector(getApplicationContext());
        boolean isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent == true) {
            //Google Mobile Ads, ADMOB reklam banner
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            //Google Mobile Ads, ADMOB geçiş reklamı
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Show the result, then load the next interstitial.
                    openResultDialog(message, success_percentage);
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {
        // Avoids starting a second load while one is pending or an ad is ready. Called only when
        // mInterstitialAd was created, which needs a connection in onCreate.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toogle, menu);
        mMenu = menu;
        if (mMenu != null) {
            MenuItem item = mMenu.findItem(R.id.menu_toogle_volume);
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
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.menu_toogle_volume:
                if (continueMusic) {
                    MusicManager.release();
                    item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
                    continueMusic = false;
                    // Stored under the same key that onCreate and onResume read, so the choice
                    // lasts across screens and restarts.
                    mPrefsEditor.putBoolean("transition_sound", false);
                    mPrefsEditor.commit();
                } else {
                    MusicManager.start(this, MusicManager.MUSIC_QUIZ);
                    item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
                    continueMusic = true;
                    mPrefsEditor.putBoolean("transition_sound", true);
                    mPrefsEditor.commit();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume so the icon and background music follow the stored setting.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        if (mMenu != null) {
            MenuItem item = mMenu.findItem(R.id.menu_toogle_volume);
            if (continueMusic) {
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
    public void onPause() {
        super.onPause();
        MusicManager.pause();
    }

    @Override
    public void onDestroy() {
        // Both the background music and any feedback sound player are released before the activity
        // goes away.
        MusicManager.release();
        stopSong();
        super.onDestroy();
    }

    // set up and reset the  the quiz
    private void resetQuiz() {
        correctAnswers = 0; // reset the number of correct answers made
        totalGuesses = 0; // reset the total number of guesses the user made
        justOneQuizAnimalsList.clear(); // clear prior list of quiz items
        int animalCounter = 1;
        int questionCount = 5;

        // add 5 random items to the quiz, preventing duplicates.
        while (animalCounter <= questionCount) {
            int randomIndex = random.nextInt(numberOfAnimals);

            String animalName = allAnimals_ImageList.get(randomIndex);

            if (!justOneQuizAnimalsList.contains(animalName)) {
                justOneQuizAnimalsList.add(animalName);
                ++animalCounter;
            }
        }
        loadNextQuestion(); // start the quiz by loading the first question

    }

    // First, the next item's name is removed from the quiz.
    //The image is then set to display the correct item. The previous rows of buttons
    //are cleared, then the 2 by 2 set of buttons is randomly populated. Finally,
    //one of the buttons is replaced by the correct answer.
    private void loadNextQuestion() {
        Typeface buttonFont = ResourcesCompat.getFont(context, R.font.luckiest_guy);


        quizAnswerList.clear();
        // Takes the head of the queue, so each question appears once. This is only called while
        // correctAnswers is below 5, and the list starts with 5 names, so it is never empty here.
        correctAnswer = justOneQuizAnimalsList.remove(0); // get name of next item and remove it from the list
        answerTextView.setText(""); // clear previous answer

        // display current image
        animalImageView.setImageResource(resim_isim_match.get(correctAnswer));
        // remove all the old buttons to prepare for the new set.
        for (int row = 0; row < buttonTableLayout.getChildCount(); ++row) {
            ((TableRow) buttonTableLayout.getChildAt(row)).removeAllViews();
        }
        LayoutInflater layoutInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int animal_name_index = allAnimals_ImageList.indexOf(correctAnswer);

        // fill 2, 2-button TableRows
        for (int row = 0; row < 2; ++row) {
            // get the TableRow to fill
            TableRow currentTableRow = getTableRow(row);

            int column = 1;
            // The column only advances when a fresh wrong name is placed. It takes 4 distinct
            // names other than the correct one, so animalList needs at least 5 entries.
            while (column <= 2) {
                // inflate aquiz_button.xml to create new button
                Button newGuessButton =
                        (Button) layoutInflater.inflate(
                                R.layout.aquiz_button, null);

                newGuessButton.setTypeface(buttonFont);
                newGuessButton.setTextSize(30);
                newGuessButton.setTextColor(ContextCompat.getColor(context, R.color.white));

                int randomIndex = random.nextInt(numberOfAnimals);
                // skip the correct answer and names already used
                if (randomIndex != animal_name_index) {
                    String wrongName = allAnimals_ImageList.get(randomIndex);

                    if (!quizAnswerList.contains(wrongName)) {
                        quizAnswerList.add(wrongName); // add wrongName to list of answer options
                        newGuessButton.setText(wrongName);

                        newGuessButton.setOnClickListener(guessButtonListener);
                        currentTableRow.addView(newGuessButton);
                        ++column;
                    }
                }
            }
        }

        // randomly replace one button with the correct answer
        int row = random.nextInt(2); // choose random row
        int column = random.nextInt(2); // choose random column
        // get the TableRow to replace
        TableRow randomTableRow = getTableRow(row);
        // replace button at the given row and column with the correct name
        ((Button) randomTableRow.getChildAt(column)).setText(correctAnswer);
    }

    // returns the TableRow at the given index
    private TableRow getTableRow(int row) {
        return (TableRow) buttonTableLayout.getChildAt(row);
    }

    // submitGuess handles processing of guess to determine if it is correct.
    private void submitGuess(Button guessButton) {

        // Releases the previous feedback sound so playSong builds a new player for this guess's
        // sound.
        stopSong();
        String guess = guessButton.getText().toString(); // get guess's name
        String answer = correctAnswer; // get name of the correct answer
        ++totalGuesses; // increment the number of guesses the user has made

        // if the guess is correct
        if (guess.equals(answer)) {
            // Index 0 in songs is the correct sound and index 1 the wrong sound. The value is
            // stored so the focus listener can replay it.
            song_dynamic_position = 0;
            if (continueMusic) playSong(song_dynamic_position);
            openDialog(true);
            ++correctAnswers; // increment the number of correct answers

            // display correct answer in green text
            answerTextView.setText(answer + "!");
            answerTextView.setTextColor(ContextCompat.getColor(context, R.color.correct_answer_new));

            // color correct answer in green
            guessButton.setTextColor(ContextCompat.getColor(context, R.color.correct_answer_new));

            // disable all guess buttons
            disableButtons();


            // if the user has correctly identified all quiz items
            if (correctAnswers == 5) {

                // Five questions are worth 100 each, so 500 divided by the guess count gives the
                // score in percent. For example, 7 guesses gives 71.43, shown with two decimals
                // and the locale's decimal separator. totalGuesses is at least 5 here, so the
                // division is never by zero.
                message = String.format(mlocale, "%d %s, %.02f%% %s",
                        totalGuesses, getResources().getString(R.string.guesses), (500.0 / totalGuesses), getResources().getString(R.string.correct));

                // Same value cut down to an int (71.43 becomes 71). openResultDialog uses it to
                // pick the result image. It is kept in a field so the ad listener can reach it.
                success_percentage = (int) (500.0 / totalGuesses);

                // With a loaded interstitial, the result dialog waits until onAdClosed. Otherwise
                // it opens at once. Either way it is shown exactly once for each finished quiz.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    // If we can't show an ad, show the result right away.
                    openResultDialog(message, success_percentage);
                }

            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextQuestion(); // load the next question after 2 seconds
                    }
                }, 2000); // 2000 miliseconds for 2 seconds wait

            }
        } else { // guessed incorrectly

            song_dynamic_position = 1;
            if (continueMusic) playSong(song_dynamic_position);
            openDialog(false);

            // image shake
            animalImageView.startAnimation(shakeAnimation); // play shake

            // display "Incorrect!" in red
            answerTextView.setText(R.string.incorrect_answer);
            answerTextView.setTextColor(ContextCompat.getColor(context, R.color.incorrect_answer));

            // Only the chosen button is disabled, so the child can keep guessing. Every miss still
            // counts in totalGuesses and lowers the final score.
            guessButton.setEnabled(false); // disable incorrect answer
            guessButton.setTextColor(ContextCompat.getColor(context, R.color.grey_dark));
        }
    }

    // utility method that disables all answer Buttons

    private void disableButtons() {
        for (int j = 0; j < buttonTableLayout.getChildCount(); ++j) {
            TableRow tableRow = (TableRow) buttonTableLayout.getChildAt(j);

            for (int i = 0; i < tableRow.getChildCount(); ++i) {
                tableRow.getChildAt(i).setEnabled(false);
            }
        }
    }

    // guess button's OnClick listener
    private final View.OnClickListener guessButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitGuess((Button) v); // pass selected button to submitGuess
        }
    };

    //SOUND RELATED METHODS ###################################################
    private void playSong(int x) {
        tryToGetAudioFocus();
        // A new player, with the sound chosen by x, is made only when none exists. An existing
        // player is just restarted, which is how a paused sound resumes after focus returns.
        // submitGuess stops the old player first, so each guess gets a fresh player with the right
        // sound.
        if (mp == null) {
            mp = MediaPlayer.create(context, songs[x]);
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

    private void stopSong() {
        if (mp != null) {
            mp.stop();
            // Focus is given up before the reference is cleared. A later playSong then requests
            // focus again and creates a new player.
            mp.release();
            giveUpAudioFocus();
            mp = null;
        }
    }

    // ****************************************************************
    //              GENERIX AUDIO Focus kodu STARTS
    //****************************************************************
    private void pauseSong() {
        if (mp != null) {
            mp.pause();
            giveUpAudioFocus();
        }
    }

    /**
     * Request audio focus
     *
     * @return true if focus was granted
     */
    private boolean requestFocus() {
        int audioFocusResult = am.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    /**
     * Abandon audio focus
     *
     * @return true if focus was abandoned
     */
    private boolean abandonFocus() {
        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.abandonAudioFocus(afChangeListener));
    }

    private void tryToGetAudioFocus() {
        // Skips the request when focus is already held, so repeated plays don't stack requests.
        if (mAudioFocus != AudioFocus.Focused && requestFocus()) {
            mAudioFocus = AudioFocus.Focused;
        }
    }

    private void giveUpAudioFocus() {
        // Only abandons focus that was actually held, so mAudioFocus stays in step with what
        // AudioManager granted.
        if (mAudioFocus == AudioFocus.Focused && abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    // Callback implementation of onAudioFocusChangeListener method .
    private final AudioManager.OnAudioFocusChangeListener afChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    // Transient loss pauses and keeps the player, so a later gain resumes it.
                    // Permanent loss releases the player.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        // pause when temporary loss of focus
                        // Focus is kept, so the gain below can resume the paused clip.
                        if (mp != null) mp.pause();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        // if focus is access again, start playing
                        playSong(song_dynamic_position);
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        // stop playing when focus is lost
                        stopSong();
                    }
                }
            };

    // ****************************************************************
    //              GENERIX AUDIO Focus kodu ENDS
    //****************************************************************


    // save quiz data in case activity destroyed
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The two counters are stored under KEY_INDEX and KEY_INDEL, which onCreate reads back
        // with 0 as default, and with them the items still to answer and the result.
        outState.putInt(KEY_INDEX, correctAnswers);
        outState.putInt(KEY_INDEL, totalGuesses);
        ArrayList<String> left = new ArrayList<>(justOneQuizAnimalsList);
        // The question on screen comes back unless it was answered and another one follows.
        if (left.size() < 5 - correctAnswers || left.isEmpty()) left.add(0, correctAnswer);
        outState.putStringArrayList(KEY_LIST, left);
        outState.putString(KEY_MESSAGE, message);
        outState.putInt(KEY_PERCENT, success_percentage);

    }

    private void openDialog(boolean gelen) { Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (gelen) {
            dialog.setContentView(R.layout.adialog_layout_yes);
        } else {
            dialog.setContentView(R.layout.adialog_layout_no);
        }
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        ImageButton closeButton = (ImageButton) dialog.getWindow().findViewById(R.id.dialog_imagebutton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // OTOMOATIK DIALOG KAPANMASI ICIN
        final Timer timer = new Timer();
        // Closes the feedback dialog after 1 second if the user hasn't tapped it. The timer
        // cancels itself after its single run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                timer.cancel();
            }
        }, 1000);
    }

    private Dialog dialog;

    private void openResultDialog(String pmessage, int percentage) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be dismissed with back. The user must choose Yes, which starts a new
        // set of 5, or No, which closes the screen.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.adialog_quizresult);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        ImageView resultImageView = (ImageView) dialog.getWindow().findViewById(R.id.imageView_quizResult);
        // 70 and above gives result1, below 45 gives result3, and 45 to 69 gives result2.
        if (percentage >= 70) {
            resultImageView.setBackgroundResource(R.drawable.ic_quiz_result1);
        } else if (percentage < 45) {
            resultImageView.setBackgroundResource(R.drawable.ic_quiz_result3);

        } else {
            resultImageView.setBackgroundResource(R.drawable.ic_quiz_result2);
        }
        TextView tvtext = (TextView) dialog.getWindow().findViewById(R.id.tvQuizResult);
        tvtext.setText(pmessage);

        Button no = (Button) dialog.getWindow().findViewById(R.id.btnNo);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                finish();
            }
        });

        Button yes = (Button) dialog.getWindow().findViewById(R.id.btnYes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetQuiz();
                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
