/*
 * Runs a five-question quiz in which a hand picture is shown and the child taps the matching
 * number picture among four image buttons. onCreate sizes the views from the screen, pairs each
 * name from the string array with a hand drawable and a number drawable, then either restores the
 * saved counters or calls resetQuiz, which picks five distinct names and calls loadNextQuestion.
 * Each tap goes through guessButtonListener to submitGuess, which looks up the tapped button in
 * cevapMap, plays a feedback clip under audio focus and shows a short dialog. A correct answer
 * schedules the next question, and the fifth one opens the result dialog, after an interstitial ad
 * when one is loaded. Background music runs through MusicManager and follows a stored preference
 * that the menu toggles.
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

public class NumberQuiz2_HandToNumberImage extends AppCompatActivity {

    private static final String KEY_INDEX = "index";
    private static final String KEY_INDEL = "indel";
    private static final String KEY_LIST = "list";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_PERCENT = "percent";

    /**
     * Feedback clips indexed by song_dynamic_position: 0 plays on a correct answer, 1 on a wrong
     * one.
     */
    private static final Integer[] songs = {R.raw.correctanswerbellandapplauseversion1,
            R.raw.wronganswerfallversion3};

    /**
     * Number pictures shown on the answer buttons; position i is paired with the i-th name of the
     * string array in onCreate.
     */
    private static final Integer[] imageResIds_number = {
            R.drawable.number_00,
            R.drawable.number_01,
            R.drawable.number_02,
            R.drawable.number_03,
            R.drawable.number_04,
            R.drawable.number_05,
            R.drawable.number_06,
            R.drawable.number_07,
            R.drawable.number_08,
            R.drawable.number_09,
            R.drawable.number_10};

    /**
     * Hand pictures shown as the question; position i is paired with the same name as
     * imageResIds_number[i], which ties each hand to its number.
     */
    private static final Integer[] imageResIds_hand = {
            R.drawable.hand_00,
            R.drawable.hand_01,
            R.drawable.hand_02,
            R.drawable.hand_03,
            R.drawable.hand_04,
            R.drawable.hand_05,
            R.drawable.hand_06,
            R.drawable.hand_07,
            R.drawable.hand_08,
            R.drawable.hand_09,
            R.drawable.hand_10
    };

    /**
     * Replaced in onCreate by the size of the string array; it bounds every random index drawn in
     * resetQuiz and loadNextQuestion.
     */
    private int numberOfAnimals = 11;
    private List<String> allAnimals_ImageList;
    private List<String> justOneQuizAnimalsList;
    private List<String> quizAnswerList;
    private String correctAnswer;
    private int totalGuesses;
    private int correctAnswers;
    private Random random;
    private Handler handler;
    private Animation shakeAnimation;

    private TextView answerTextView;
    private ImageView animalImageView;
    private TableLayout buttonTableLayout;

    /**
     * Maps a button ID, written as a string, to the name that button shows; submitGuess reads it
     * to learn what was tapped.
     */
    private Map<String, String> cevapMap;
    private Map<String, Integer> number_isim_match;
    private Map<String, Integer> hand_isim_match;

    private AudioManager am = null;
    private MediaPlayer mp = null;

    /**
     * Side of each square answer button in pixels; onCreate recomputes it from the screen size.
     */
    private int height = 145;
    /**
     * Side of the question picture; onCreate sets it to 1.5 times the button side.
     */
    private int imageHeight = 200;

    private int width = 145;
    private int imageWidth = 200;

    private enum AudioFocus {
        NoFocusNoDuck,
        NoFocusCanDuck,
        Focused
    }

    /**
     * Only Focused and NoFocusNoDuck are ever assigned; it keeps focus from being requested twice
     * or abandoned when not held.
     */
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    private InterstitialAd mInterstitialAd;
    private int success_percentage = 0;
    private String message = "";
    private Dialog dialog;
    private Menu mMenu;
    private Context context;
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor mPrefsEditor;
    private boolean continueMusic;
    private Locale mlocale;
    private int song_dynamic_position;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.onAttach becomes the base context, so strings and
        // resources of this screen resolve through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setElevation(0.0F);
        }


        context = getApplicationContext();

        //*** Get Device Size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // The height minus 100 px is split into five bands and the width minus 40 px into two
        // columns. On a 1080x1920 screen this gives 364 and 520; the smaller, 364, becomes the
        // square button side and the picture gets 546.
        int buttonHight = (heightPixels - 100) / 5;
        int buttonWidth = (widthPixels - 40) / 2;

        if (buttonWidth > buttonHight) {
            height = buttonHight;
            width = buttonHight;
            imageHeight = (int) (buttonHight * 1.5);
            imageWidth = (int) (buttonHight * 1.5);
        } else {
            height = buttonWidth;
            width = buttonWidth;
            imageHeight = (int) (buttonWidth * 1.5);
            imageWidth = (int) (buttonWidth * 1.5);
        }


        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefsEditor = sharedPrefs.edit();
        // Defaults to true, so a feedback clip plays unless sound was turned off from the menu.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        String language_settings = sharedPrefs.getString("language_settings", Locale.getDefault().getLanguage());
        // Used only to format the result message, so its decimal separator follows the chosen
        // language rather than the device default.
        mlocale = new Locale(language_settings);

        setContentView(R.layout.numberquiz_1_2_3);

        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        animalImageView = findViewById(R.id.number_ImageView);
        buttonTableLayout = findViewById(R.id.buttonTableLayout);
        answerTextView = findViewById(R.id.answerTextView);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.incorrect_shake);
        // The shake played on the answer text after a wrong guess repeats three more times.
        shakeAnimation.setRepeatCount(3);

        random = new Random();

        handler = new Handler();

        String[] AnimalList = getResources().getStringArray(R.array.animalList);
        allAnimals_ImageList = new ArrayList<>(Arrays.asList(AnimalList));

        justOneQuizAnimalsList = new ArrayList<>();

        quizAnswerList = new ArrayList<>();

        number_isim_match = new HashMap<>();

        hand_isim_match = new HashMap<>();

        cevapMap = new HashMap<>();

        numberOfAnimals = allAnimals_ImageList.size();

        // Each name is paired with the drawable at the same position, so the string array must
        // list names in the same order as the two drawable arrays. It must hold at most 11 entries
        // or the lookup runs past the arrays. It needs at least 5 distinct names, or the picking
        // loops in resetQuiz and loadNextQuestion never finish.
        for (int i = 0; i < numberOfAnimals; i++) {

            String name = allAnimals_ImageList.get(i);
            number_isim_match.put(name, imageResIds_number[i]);
            hand_isim_match.put(name, imageResIds_hand[i]);

        }

        // KEY_INDEX holds correctAnswers and KEY_INDEL holds totalGuesses. With them come the
        // numbers still to answer and a finished quiz's result.
        if (savedInstanceState != null) {

            correctAnswers = savedInstanceState.getInt(KEY_INDEX, 0);
            totalGuesses = savedInstanceState.getInt(KEY_INDEL, 0);
            // The saved list already holds the question that was on screen when it has to come
            // back, so loadNextQuestion below takes it off the front again.
            justOneQuizAnimalsList.addAll(savedInstanceState.getStringArrayList(KEY_LIST));
            message = savedInstanceState.getString(KEY_MESSAGE);
            success_percentage = savedInstanceState.getInt(KEY_PERCENT);
            loadNextQuestion();
            // A quiz that was finished before recreation shows its result dialog again with the
            // saved message and percentage.
            if (correctAnswers == 5) openResultDialog(message, success_percentage);

        } else {

            resetQuiz();

        }


        // Without a connection mInterstitialAd stays null, which submitGuess checks before showing
        // an ad.
        boolean isInternetPresent = new InternetConnectionDetector(getApplicationContext()).isConnectingToInternet();

        if (isInternetPresent) {

            AdView adView = findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // Prepare the Interstitial Ad
            mInterstitialAd = new InterstitialAd(this);
            // Insert the Ad Unit ID
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The result dialog opens only after the ad is closed when an ad was shown at
                    // the end of the quiz; a new ad is then requested for a later round.
                    openResultDialog(message, success_percentage);
                    requestNewInterstitial();
                }
            });

            requestNewInterstitial();

        }


    }

    private void requestNewInterstitial() {

        // Must be called only after mInterstitialAd is created; it starts no second load while one
        // is running or an ad is waiting.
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

        // The volume icon mirrors continueMusic: volume-up when sound is on, volume-off when it is
        // off.
        if (mMenu != null) {
            MenuItem mi = mMenu.findItem(R.id.menu_toogle_volume);
            if (continueMusic) {
                mi.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
            } else {
                mi.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.menu_toogle_volume:
                // Toggling writes "transition_sound" at once, so onResume and the next onCreate
                // read the new choice; music is released when turned off and started when turned
                // on.
                if (continueMusic) {
                    MusicManager.release();
                    item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
                    continueMusic = false;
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
    protected void onStop() {

        super.onStop();
        // Releases any feedback clip and its audio focus so nothing keeps playing once the screen
        // is hidden.
        stopSong();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Rereads the preference so a value stored while this screen was not in front takes
        // effect, then updates the icon and restarts music if sound is on.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        if (mMenu != null) {

            MenuItem mi = mMenu.findItem(R.id.menu_toogle_volume);
            if (continueMusic) {
                mi.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
            } else {
                mi.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
            }
        }

        if (continueMusic) {
            MusicManager.start(this, MusicManager.MUSIC_QUIZ);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Background music only pauses here; onDestroy releases it.
        MusicManager.pause();
    }

    @Override
    public void onDestroy() {

        // stop the background music
        MusicManager.release();
        super.onDestroy();
    }

    private void resetQuiz() {

        // Clears counters and the remaining list so a restart from the result dialog begins a
        // fresh round.
        correctAnswers = 0;
        totalGuesses = 0;
        justOneQuizAnimalsList.clear();

        int animalsCounter = 1;


        // Draws random indexes until five different names are collected; a name already chosen is
        // simply drawn again, so the loop only ends when five distinct names exist.
        while (animalsCounter <= 5) {

            int randomIndex = random.nextInt(numberOfAnimals);

            String numberName = allAnimals_ImageList.get(randomIndex);

            if (!justOneQuizAnimalsList.contains(numberName)) {
                justOneQuizAnimalsList.add(numberName);
                animalsCounter += 1;

            }

        }

        loadNextQuestion();

    }

    private void loadNextQuestion() {

        quizAnswerList.clear();

        // Takes the front name as the current question; the list must not be empty, which holds
        // because five names are queued and the quiz ends after five correct answers.
        String nextNumber = justOneQuizAnimalsList.remove(0);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);

        layoutParams.setMargins(5, 5, 5, 0);

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        correctAnswer = nextNumber;
        answerTextView.setText("");

        // The question shows the hand picture; the buttons below show number pictures, so the
        // child matches a hand to its number.
        animalImageView.setImageResource(hand_isim_match.get(nextNumber));

        animalImageView.setLayoutParams(layoutParams);


        // Every row is emptied first, so buttons from the previous question, including hidden
        // wrong ones, are dropped.
        for (int row = 0; row < buttonTableLayout.getChildCount(); row++) {

            ((TableRow) buttonTableLayout.getChildAt(row)).removeAllViews();
        }

        cevapMap.clear();

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ImageButton newGuessButton;
        TableRow currentTableRow;

        // Index of the current answer in the name list, used to keep it out of the four wrong
        // choices.
        int indexOfCorrectAnswer = allAnimals_ImageList.indexOf(correctAnswer);
        TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(width, height);


        layoutParams1.setMargins(10, 10, 10, 10);

        // Buttons get IDs 1 to 4 in creation order, and cevapMap is keyed by the same numbers as
        // strings.
        int buttuonID = 1;


        // Builds two rows of two buttons; the table layout must hold at least two TableRow
        // children.
        for (int row = 0; row < 2; row++) {

            currentTableRow = getTableRow(row);

            int column = 1;
            // retry until two distinct wrong answers are placed in this row
            while (column <= 2) {

                newGuessButton = (ImageButton) layoutInflater.inflate(
                        R.layout.aquiz_imagebuttom, null);

                // A draw equal to the correct index or to a name already placed is rejected and a
                // fresh button is inflated on the next pass, so the four wrong names are distinct.
                int randnumber = random.nextInt(numberOfAnimals);

                if (randnumber != indexOfCorrectAnswer) { //not same index

                    String isim = allAnimals_ImageList.get(randnumber);

                    if (!quizAnswerList.contains(isim)) {

                        quizAnswerList.add(isim);
                        newGuessButton.setId(buttuonID);
                        newGuessButton.setImageResource(number_isim_match.get(isim));
                        newGuessButton.setLayoutParams(layoutParams1);

                        int pad = 25;
                        newGuessButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_selector));
                        newGuessButton.setPadding(pad, pad, pad, pad);

                        newGuessButton.setOnClickListener(guessButtonListener);

                        currentTableRow.addView(newGuessButton);
                        column += 1;

                        cevapMap.put(String.valueOf(buttuonID), isim);
                        buttuonID += 1;

                    }

                }

            }

        }

        // replace a random button with the correct answer
        int row = random.nextInt(2);
        int column = random.nextInt(2);


        TableRow randomTableRow = getTableRow(row);

        // Only the picture changes; the button keeps its ID, listener and layout.
        ImageButton islemyap_ = (ImageButton) randomTableRow.getChildAt(column);
        islemyap_.setImageResource(number_isim_match.get(this.correctAnswer));

        int button_ID = randomTableRow.getChildAt(column).getId();


        // The chosen button's ID now maps to correctAnswer, so a tap on it matches in submitGuess
        // while the other three still map to wrong names.
        cevapMap.remove(String.valueOf(button_ID));
        cevapMap.put(String.valueOf(button_ID), correctAnswer);

    }

    // returns the specified TableRow
    private TableRow getTableRow(int row) {

        return (TableRow) buttonTableLayout.getChildAt(row);
    }

    private void submitGuess(ImageButton guessButton) {

        // Stops any clip still playing from an earlier tap, so playSong below creates a new player
        // with the clip for this result.
        stopSong();

        String guessID = String.valueOf(guessButton.getId());

        // Every visible button's ID has an entry in cevapMap, so guess is not null here.
        String guess = cevapMap.get(guessID);

        String answer = correctAnswer;

        // Counts every tap, right or wrong; the score below is based on it.
        totalGuesses += 1;

        if (guess.equals(answer)) {

            song_dynamic_position = 0;

            if (continueMusic) {
                playSong(song_dynamic_position);
            }
            openDialog(true);

            correctAnswers += 1;

            // display the answer in the correct-answer colour
            answerTextView.setText(answer + "!");
            answerTextView.setTextColor(ContextCompat.getColor(context, R.color.correct_answer));

            // Blocks further taps during the 2-second wait, which would otherwise add guesses.
            // loadNextQuestion then replaces every button with fresh, enabled ones.
            disableButtons();

            // if the user has correctly identified 5 images
            if (correctAnswers == 5) {

                // The score is 5 correct answers out of totalGuesses as a percentage: 7 guesses
                // give 500 / 7 = 71.43. Each question has three wrong buttons, so totalGuesses
                // lies between 5 and 20 and the score between 25 and 100.
                message = String.format(mlocale, "%d %s, %.02f%% %s",
                        totalGuesses, getResources().getString(R.string.guesses),
                        (500 / (double) totalGuesses), getResources().getString(R.string.correct));

                // Cast truncates, so 71.43 becomes 71; this whole number picks the result picture.
                success_percentage = (int) (500 / (double) totalGuesses);

                // When the ad is shown, the result dialog waits for the ad listener's onAdClosed.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    openResultDialog(message, success_percentage);
                }

            } else { // answer is correct but quiz is not over
                // load the next question after a 2-second delay
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                loadNextQuestion();
                            }
                        }, 2000); // 2000 milliseconds for 2-second delay

            }

        } else {

            song_dynamic_position = 1;


            if (continueMusic) {
                playSong(song_dynamic_position);
            }
            openDialog(false);

            answerTextView.startAnimation(shakeAnimation);
            answerTextView.setText(R.string.incorrect_answer);
            answerTextView.setTextColor(ContextCompat.getColor(context, R.color.incorrect_answer));
            // A wrong button is hidden and disabled, so it cannot be tapped again and the
            // remaining choices shrink with each mistake.
            guessButton.setEnabled(false);
            guessButton.setVisibility(View.GONE);

        }

    }

    private void disableButtons() {

        // Walks every row and every button in it, whatever the counts are.
        for (int row = 0; row < buttonTableLayout.getChildCount(); row++) {

            TableRow tableRow = (TableRow) buttonTableLayout.getChildAt(row);

            for (int i = 0; i < tableRow.getChildCount(); i++) {
                tableRow.getChildAt(i).setEnabled(false);

            }

        }

    }

    /**
     * One listener is shared by all answer buttons; the tapped view tells submitGuess which button
     * was pressed.
     */
    private final View.OnClickListener guessButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            submitGuess((ImageButton) v);

        }

    };


    private void playSong(int song_position) {

        // Focus is requested before playing, but playback goes ahead even when the request is
        // refused.
        tryToGetAudioFocus();

        // A new player is created with the clip for song_position only when none exists; an
        // existing player is restarted with the clip it already holds.
        if (mp == null) {

            // MediaPlayer.create returns a prepared player, so start can be called at once.
            mp = MediaPlayer.create(getApplicationContext(), songs[song_position]);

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

        // Releases the player, gives up focus and clears mp, so the next playSong builds a player
        // from scratch.
        if (mp != null) {
            mp.stop();
            mp.release();
            giveUpAudioFocus();
            mp = null;
        }

    }

    private void pauseSong() {

        if (mp != null) {
            // Unlike stopSong, this keeps mp, so a later start continues the same clip.
            mp.pause();
            giveUpAudioFocus();
        }

    }

    /**
     * Asks for lasting focus on the music stream; true only when the system grants it.
     */
    private boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                am.requestAudioFocus(afChangeListener,
                        // Use the stream music volume.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    private boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                am.abandonAudioFocus(afChangeListener);
    }

    private void tryToGetAudioFocus() {
        // requestFocus is not called while focus is already held.
        if (mAudioFocus != AudioFocus.Focused && requestFocus()) {
            mAudioFocus = AudioFocus.Focused;
        }
    }

    private void giveUpAudioFocus() {
        // The state goes back to NoFocusNoDuck only when the system accepts the release; otherwise
        // it stays Focused.
        if (mAudioFocus == AudioFocus.Focused && abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    private final AudioManager.OnAudioFocusChangeListener afChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {

                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        // Focus is kept, so the gain below can resume the paused clip.
                        if (mp != null) mp.pause();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        // Regaining focus calls playSong with the last clip index, which restarts
                        // the paused player if it still exists or creates a new one for that clip.
                        playSong(song_dynamic_position);
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        // Lasting loss releases the player and gives up focus through stopSong.
                        stopSong();
                    }
                }
            };

    //Save the quiz counters
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        // KEY_INDEX and KEY_INDEL carry the two counters that onCreate reads back.
        savedInstanceState.putInt(KEY_INDEX, correctAnswers);
        savedInstanceState.putInt(KEY_INDEL, totalGuesses);
        ArrayList<String> left = new ArrayList<>(justOneQuizAnimalsList);
        // The question on screen comes back unless it was answered and another one follows.
        if (left.size() < 5 - correctAnswers || left.isEmpty()) left.add(0, correctAnswer);
        savedInstanceState.putStringArrayList(KEY_LIST, left);
        // The message and percentage are saved so a finished quiz can show the same result again
        // after recreation.
        savedInstanceState.putString(KEY_MESSAGE, message);
        savedInstanceState.putInt(KEY_PERCENT, success_percentage);

    }

    private void openDialog(boolean istrue) {

        // A local dialog, separate from the field that holds the result dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));


        // true shows the correct-answer layout, false the wrong-answer layout.
        if (istrue) {
            dialog.setContentView(R.layout.adialog_layout_yes);
        } else {
            dialog.setContentView(R.layout.adialog_layout_no);
        }

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Sets the enter and exit animation of the dialog window.
        wmlp.windowAnimations = R.style.DialogAnimation;

        ImageButton closeButton = dialog.getWindow().findViewById(R.id.dialog_imagebutton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();


        // The dialog closes itself after one second, or earlier through its close button; the
        // timer is cancelled once it has fired.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                timer.cancel();
            }
        }, 1000);

    }

    private void openResultDialog(String message, int success_percentage) {

        // Kept in a field so the button listeners below can dismiss it.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Back and taps outside cannot close it, so the only ways out are the two buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.adialog_quizresult);

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;

        ImageView mImageViewQuizResult = dialog.getWindow().findViewById(R.id.imageView_quizResult);

        // Picture by score: 70 or more gets the first, below 45 the third, anything between the
        // second. For example 71 gets the first, 50 the second and 41 the third.
        if (success_percentage >= 70) {
            mImageViewQuizResult.setBackgroundResource(R.drawable.ic_quiz_result1);
        } else if (success_percentage < 45) {
            mImageViewQuizResult.setBackgroundResource(R.drawable.ic_quiz_result3);
        } else {
            mImageViewQuizResult.setBackgroundResource(R.drawable.ic_quiz_result2);
        }

        TextView mTextViewResultInfo = dialog.getWindow().findViewById(R.id.tvQuizResult);
        mTextViewResultInfo.setText(message);

        Button btnNo = dialog.getWindow().findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                // No closes the dialog and leaves the quiz screen.
                finish();
            }
        });


        Button btnYes = dialog.getWindow().findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Yes starts a new round of five questions on the same screen before closing the
                // dialog.
                resetQuiz();
                dialog.dismiss();


            }
        });

        dialog.show();

    }


}
