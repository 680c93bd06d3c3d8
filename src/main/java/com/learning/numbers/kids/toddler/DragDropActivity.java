/*
 * Runs a five-round quiz in which a number picture is dragged onto one of three choice buttons,
 * one of which shows the same picture. resetQuiz picks five distinct names into a queue, and
 * loadNextQuestion takes the head of that queue and builds the choices. The drop listener counts
 * guesses, plays a right or wrong clip, and either schedules the next round or, after five correct
 * answers, shows the result dialog, waiting for a loaded interstitial ad to close first if there
 * is one. The score, the remaining queue and the final result are kept across recreation in the
 * instance state bundle. Background music follows a shared preference that the menu toggles, and
 * answer clips request audio focus before they play.
 */
package com.learning.numbers.kids.toddler;

import android.app.Dialog;
import android.content.ClipData;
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
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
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

public class DragDropActivity extends AppCompatActivity {

    /**
     * Drawables paired by position with the names in R.array.animalList, so the name at index i
     * shows imageResIds_thump[i].
     */
    private static final Integer[] imageResIds_thump = {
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
            R.drawable.number_10
    };

    /**
     * Index 0 is the clip played for a correct drop and index 1 the clip for a wrong one;
     * song_dynamic_position picks between them.
     */
    private static final Integer[] songs = {
            R.raw.correctanswerbellandapplauseversion1,
            R.raw.wronganswerfallversion3};

    /**
     * Bundle keys: the correct count, the total guesses, the names still to show, and the finished
     * quiz's message and percentage.
     */
    private static final String KEY_INDEX = "index";
    private static final String KEY_INDEL = "indel";
    private static final String KEY_LIST = "list";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_PERCENT = "percent";

    private List<String> allNumbers_ImageList;
    /**
     * Queue of the names still to show in this quiz; loadNextQuestion removes its head each round.
     */
    private List<String> justOneQuizNumbersList;
    /**
     * Names on the wrong choices of the current round, used only to keep those three choices
     * distinct.
     */
    private List<String> quizAnswerList;
    /**
     * Name to drawable lookup, filled once in onCreate from the two position-paired arrays.
     */
    private Map<String, Integer> resim_isim_match;
    /**
     * Maps each choice button's id, as a string, to the name it shows; the correct slot's entry is
     * overwritten with the key.
     */
    private Map<String, String> cevapMap;
    private int correctAnswers;
    private int totalGuesses;

    private int numberSize;
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor mPrefsEditor;
    private Dialog dialog;
    private Random random;
    private Handler handler;
    private AudioManager am = null;

    private TableLayout buttonTableLayout;
    private TextView answerTextView;
    private ImageButton imageButton5;

    private Menu mMenu;
    private boolean continueMusic;
    /**
     * Choice button size in pixels; onCreate replaces these defaults with a square size fitted to
     * the screen.
     */
    private int height = 145;
    private int width = 145;

    private Context context;
    /**
     * Index into songs of the last clip requested, replayed when audio focus comes back.
     */
    private int song_dynamic_position;
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    private MediaPlayer mp = null;
    private Locale mlocale;

    private InterstitialAd mInterstitialAd;
    private int success_percentage = 0;
    private String message = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        context = getApplicationContext();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        // Three buttons per row, with 90 pixels held back for margins; the size is then capped at
        // half the screen height and made square. For a 1080 by 1920 screen, (1080 - 90) / 3 =
        // 330, which is under 960, so each button is 330 by 330.
        int width1 = widthPixels - 90;
        width = width1 / 3;

        int heightPixel = metrics.heightPixels;
        heightPixel = heightPixel / 2;

        if (width > heightPixel){
            height = heightPixel;
            width = heightPixel;
        }else{
            height = width;
        }

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefsEditor = sharedPrefs.edit();
        // The "transition_sound" preference decides whether music and answer clips play; it
        // defaults to on.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        // Picks the locale used to format the result message, falling back to the device language.
        String language = sharedPrefs.getString("language_settings", Locale.getDefault().getLanguage());
        mlocale = new Locale(language);

        setContentView(R.layout.number_dragdrop);

        MobileAds.initialize(getApplicationContext(),
                getString(R.string.app_id));
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        buttonTableLayout = (TableLayout) findViewById(R.id.buttonTableLayout);
        answerTextView = (TextView) findViewById(R.id.answerTextView);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.incorrect_shake);
        animation.setRepeatCount(3);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(10, 10, 10, 10);

        imageButton5 = (ImageButton) findViewById(R.id.imageButton5);
        imageButton5.setLayoutParams(params);
        imageButton5.setPadding(25,25,25,25);
        imageButton5.setOnTouchListener(new ChoiceTouchListener());

        random = new Random();
        handler = new Handler();

        String[] array = getResources().getStringArray(R.array.animalList);
        allNumbers_ImageList = new ArrayList<>(Arrays.asList(array));
        justOneQuizNumbersList = new ArrayList<String>();
        quizAnswerList = new ArrayList<String>();
        resim_isim_match = new HashMap<>();
        cevapMap = new HashMap<String, String>();
        numberSize = allNumbers_ImageList.size();

        // Walks the names up to their count and assumes the drawable array has at least as many
        // entries.
        for (int i = 0; i < numberSize; i++) {
            String thumb_img_name = allNumbers_ImageList.get(i);
            resim_isim_match.put(thumb_img_name, imageResIds_thump[i]);
        }

        // After recreation, the score counters, the names still to answer and a finished quiz's
        // result come from the bundle instead of starting a new quiz.
        if (savedInstanceState != null) {
            correctAnswers = savedInstanceState.getInt(KEY_INDEX, 0);
            totalGuesses = savedInstanceState.getInt(KEY_INDEL, 0);
            justOneQuizNumbersList.addAll(savedInstanceState.getStringArrayList(KEY_LIST));
            message = savedInstanceState.getString(KEY_MESSAGE);
            success_percentage = savedInstanceState.getInt(KEY_PERCENT);
            loadNextQuestion();
            // A quiz saved at five correct answers reopens its result dialog instead of going on.
            if (correctAnswers == 5) openResultDialog(message, success_percentage);
        } else {
            resetQuiz();
        }

        InternetConnectionDetector icd = new InternetConnectionDetector(getApplicationContext());
        // Ads are set up only when a connection is detected; otherwise mInterstitialAd stays null,
        // and the drop handler checks for that.
        if (icd.isConnectingToInternet()) {

            //Normal add...
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // Prepare the Interstitial Ad Activity
            mInterstitialAd = new InterstitialAd(this);
            // Insert the Ad Unit ID
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            // When a shown interstitial closes, the pending result dialog opens and the next ad
            // starts loading.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    openResultDialog(message, success_percentage);
                    requestNewInterstitial();
                }
            });

            // Load ads into Interstitial Ads
            requestNewInterstitial();
        }
    }

    /**
     * Starts a load only when no ad is loading or already loaded, so repeated calls do not stack
     * requests.
     */
    private void requestNewInterstitial() {

        // Check to see if the Ad has been loaded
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

        // Sets the volume icon to match continueMusic when the menu is first built.
        if (menu != null) {
            MenuItem toggleservice = menu.findItem(R.id.menu_toogle_volume);
            if (continueMusic) {
                toggleservice.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
            } else {
                toggleservice.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            case R.id.menu_toogle_volume: {
                // Turning sound off releases the music, saves the preference and stops any answer
                // clip; turning it on restarts the quiz music and saves the new state.
                if (continueMusic) {

                    MusicManager.release();
                    item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));

                    continueMusic = false;
                    mPrefsEditor.putBoolean("transition_sound", false);
                    mPrefsEditor.commit();
                    stopAnswerSong();
                } else {

                    MusicManager.start(DragDropActivity.this, MusicManager.MUSIC_QUIZ);
                    item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
                    continueMusic = true;
                    mPrefsEditor.putBoolean("transition_sound", true);
                    mPrefsEditor.commit();
                    stopAnswerSong();
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the preference on each resume so a change made elsewhere takes effect, then
        // syncs the icon if the menu exists already.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        if (mMenu != null) {
            MenuItem toggleservice = mMenu.findItem(R.id.menu_toogle_volume);
            if (continueMusic) {
                toggleservice.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
            } else {
                toggleservice.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
            }
        }

        if (continueMusic) {
            MusicManager.start(DragDropActivity.this, MusicManager.MUSIC_QUIZ);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing keeps the answer player so it can resume; onDestroy releases both players.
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
     * Clears the score and draws random names until five distinct ones are queued, retrying on
     * duplicates. With fewer than five names in the list the loop would never end.
     */
    private void resetQuiz() {
        correctAnswers = 0;
        totalGuesses = 0;
        justOneQuizNumbersList.clear();

        int rand = 0;
        String name = "";
        int counterSize = 1;

        while (counterSize <= 5) {
            rand = random.nextInt(numberSize);
            name = allNumbers_ImageList.get(rand);

            if (!justOneQuizNumbersList.contains(name)) {
                justOneQuizNumbersList.add(name);
                ++counterSize;
            }
        }
        // Shows the first of the five names straight away.
        loadNextQuestion();
    }

    /**
     * Removes the head of the queue as this round's key, so the queue must not be empty on entry.
     */
    private void loadNextQuestion() {
        quizAnswerList.clear();

        String key = justOneQuizNumbersList.remove(0);
        answerTextView.setText("");

        imageButton5.setImageResource(resim_isim_match.get(key));
        imageButton5.setTag(key);
        imageButton5.setVisibility(View.VISIBLE);

        // Each pass clears the first row's views, which drops the previous round's choices.
        for (int i = 0; i < buttonTableLayout.getChildCount(); i++)
            ((TableRow) buttonTableLayout.getChildAt(0)).removeAllViews();

        cevapMap.clear();

        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Index of the key, skipped below so that no wrong choice repeats the answer.
        int r_index = allNumbers_ImageList.indexOf(key);
        int tableRowCount = 0;

        int counterButtonId = 1;
        String choiceImageName;
        ImageButton newGuessButton;

        TableRow.LayoutParams params = new TableRow.LayoutParams(width, height);
        params.setMargins(10, 10, 10, 10);

        TableRow currentTableRow = getTableRow(tableRowCount);

        // fill three distinct wrong choices; the correct one replaces a random one afterwards
        int column = 1;
        // Draws stay random until three distinct names other than the key are placed, so at least
        // four names are needed; the button ids run 1 to 3 in row order.
        while (column <= 3) {

            newGuessButton = (ImageButton) layoutInflater.inflate(R.layout.aquiz_imagebutton_new, null);
            int r = random.nextInt(numberSize);

            if (r == r_index)
                continue;

            choiceImageName = allNumbers_ImageList.get(r);

            if (!quizAnswerList.contains(choiceImageName)) {
                quizAnswerList.add(choiceImageName);
                newGuessButton.setTag(choiceImageName);
                newGuessButton.setId(counterButtonId);
                newGuessButton.setImageResource(resim_isim_match.get(choiceImageName));
                newGuessButton.setLayoutParams(params);
                newGuessButton.setBackgroundResource(R.drawable.my_button_bg);
                newGuessButton.setPadding(25,25,25,25);
                newGuessButton.setOnDragListener(new ChoiceDragListener());
                currentTableRow.addView(newGuessButton);

                cevapMap.put(String.valueOf(counterButtonId), choiceImageName);

                column++;
                counterButtonId++;
            }
        }

        // Slot 0, 1 or 2 is chosen, and that button's image, tag and map entry are overwritten
        // with the key. The key object itself becomes the tag, which the reference comparison on
        // drop relies on.
        int correctSlot = random.nextInt(3);
        currentTableRow = getTableRow(0);

        ImageButton goodGuessButton = (ImageButton) currentTableRow.getChildAt(correctSlot);
        goodGuessButton.setImageResource(resim_isim_match.get(key));

        int id = currentTableRow.getChildAt(correctSlot).getId();
        cevapMap.remove(String.valueOf(id));
        cevapMap.put(String.valueOf(id), key);
        currentTableRow.getChildAt(correctSlot).setTag(key);
    }

    private TableRow getTableRow(int row) {
        return (TableRow) buttonTableLayout.getChildAt(row);
    }

    /**
     * Audio focus is requested before starting, but the clip plays whether or not it is granted.
     */
    private void playSong(int index) {
        tryToGetAudioFocus();

        // A new player is created only when none exists; an existing one is started again with the
        // clip it already holds, so the index matters only after stopAnswerSong has cleared mp.
        if (mp == null) {
            mp = MediaPlayer.create(context, songs[index]);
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

    /**
     * Stops and releases the player, gives up focus, and nulls mp so that the next playSong builds
     * a fresh player.
     */
    private void stopAnswerSong() {
        if (mp != null) {
            mp.stop();
            mp.release();
            giveUpAudioFocus();
            mp = null;
        }
    }

    /**
     * Keeps mp for a later resume but gives up focus while paused.
     */
    private void pauseAnswerSong() {
        if (mp != null) {
            mp.pause();
            giveUpAudioFocus();
        }
    }

    /**
     * Returns true only when the system grants full focus for the music stream.
     */
    private boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                am.requestAudioFocus(afChangeListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                am.abandonAudioFocus(afChangeListener);
    }

    private final AudioManager.OnAudioFocusChangeListener afChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {

                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        // Focus is kept, so the gain below can resume the paused clip.
                        if (mp != null) mp.pause();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        // Resumes the paused player, or creates one for the last requested clip if
                        // mp was cleared.
                        playSong(song_dynamic_position);
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        stopAnswerSong();
                    }
                }
            };

    /**
     * Requests focus only when not already held, and records the state only if the request is
     * granted.
     */
    private void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused && requestFocus()) {
            mAudioFocus = AudioFocus.Focused;
        }
    }

    /**
     * Abandons focus only when held, and resets the state only if the release succeeds.
     */
    private void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume
        Focused           // we have full audio focus
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(KEY_INDEX, correctAnswers);
        savedInstanceState.putInt(KEY_INDEL, totalGuesses);
        // Counts of left against 5 - correctAnswers: right after resetQuiz the queue holds 4 with
        // 0 correct, and 4 < 5, so the shown name is saved first. During the two-second wait after
        // a correct answer the queue holds 4 with 1 correct, 4 is not below 4, and the next name
        // loads on restore. At five correct the queue is empty, so the shown name is saved to give
        // loadNextQuestion something to remove.
        ArrayList<String> left = new ArrayList<>(justOneQuizNumbersList);
        // The name on screen comes back unless it was answered and another one follows.
        if (left.size() < 5 - correctAnswers || left.isEmpty()) left.add(0, imageButton5.getTag().toString());
        savedInstanceState.putStringArrayList(KEY_LIST, left);
        // The result message and percentage let a restored finished quiz show its dialog again.
        savedInstanceState.putString(KEY_MESSAGE, message);
        savedInstanceState.putInt(KEY_PERCENT, success_percentage);
    }

    /**
     * Shows a short right/wrong feedback dialog that closes itself after one second.
     */
    private void openDialog(boolean isAnswerTrue) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (isAnswerTrue)
            dialog.setContentView(R.layout.adialog_layout_yes);
        else
            dialog.setContentView(R.layout.adialog_layout_no);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        View imageView = dialog.getWindow().findViewById(R.id.dialog_imagebutton);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // After 1000 ms the task dismisses the dialog from the Timer's own thread and then cancels
        // that Timer; a tap on the image closes it sooner.
        final Timer timer;
        timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                timer.cancel();
            }
        };
        timer.schedule(tt, 1000);
    }

    /**
     * Kept in the field dialog so the button listeners close this instance.
     */
    private void openResultDialog(String message, int perfomance_result) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only the two buttons close it: No ends the activity, Yes starts a new
        // quiz of five.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.adialog_quizresult);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ImageView iv = (ImageView) dialog.getWindow().findViewById(R.id.imageView_quizResult);

        //update the resource based on result
        if (perfomance_result >= 70) {
            // The percentage picks one of three images: 70 or above, below 45, or the range
            // between.
            iv.setBackgroundResource(R.drawable.ic_quiz_result1);
        } else if (perfomance_result < 45) {
            iv.setBackgroundResource(R.drawable.ic_quiz_result3);
        } else {
            iv.setBackgroundResource(R.drawable.ic_quiz_result2);
        }

        TextView tv = (TextView) dialog.getWindow().findViewById(R.id.tvQuizResult);
        tv.setText(message);

        Button btnNo = (Button) dialog.getWindow().findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        Button btnYes = (Button) dialog.getWindow().findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetQuiz();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * On ACTION_DOWN a drag starts with empty clip data and the touched view as local state, which
     * the drop handler reads back; other actions are not consumed.
     */
    private final class ChoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                v.startDrag(data, shadowBuilder, v, 0);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns true for every event, including ACTION_DRAG_STARTED, so each choice keeps getting
     * events through to the drop.
     */
    private class ChoiceDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DROP:
                    // Any clip still playing is stopped first, which also clears mp so the new
                    // clip gets a fresh player.
                    stopAnswerSong();

                    // handle the dragged view being dropped over a drop view
                    View view = (View) event.getLocalState();

                    view.setVisibility(View.VISIBLE);
                    ImageButton dropped = (ImageButton) view;

                    Object targetTag = v.getTag();
                    Object draggedTag = dropped.getTag();
                    // Every drop counts as a guess, whether right or wrong.
                    ++totalGuesses;

                    // The tags are compared by reference, not with equals. It matches only because
                    // loadNextQuestion sets both the dragged image's tag and the correct choice's tag
                    // to the same key object, taken from the quiz list.
                    if (targetTag == draggedTag) { // if the answer is correct

                        song_dynamic_position = 0;
                        if (continueMusic) {
                            playSong(song_dynamic_position);
                        }

                        openDialog(true);
                        ++correctAnswers;
                        // The matched choice takes no second drop before the next round.
                        v.setOnDragListener(null);

                        // The dragged picture's tag is the round's key name, shown with "!" as the
                        // answer text.
                        String choice = dropped.getTag().toString();

                        answerTextView.setText(choice + "!");
                        answerTextView.setTextColor(ContextCompat.getColor(context, R.color.correct_answer));

                        if (correctAnswers == 5) {
                            message =
                                    String.format(mlocale, "%d %s, %.02f%% %s",
                                            totalGuesses, getResources().getString(R.string.guesses),
                                            (500.0 / totalGuesses),
                                            getResources().getString(R.string.correct));

                            // Five correct answers over all guesses as a percentage, truncated: 5
                            // guesses give 100, 8 give 62 and 12 give 41. The message shows the
                            // same ratio to two decimals in mlocale, such as 62.50 for 8 guesses.
                            success_percentage = (int) (500.0 / totalGuesses);

                            // With a loaded interstitial, the result dialog waits for onAdClosed;
                            // otherwise it opens at once.
                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                openResultDialog(message, success_percentage);
                            }

                        } else {
                            // The next round loads after 2000 ms, leaving time for the one-second
                            // feedback dialog and the answer text.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadNextQuestion();
                                }
                            }, 2000);
                        }
                    } else { //incorrect answer
                        // The dropped view is the dragged picture, kept visible so it can be
                        // dragged again.
                        findViewById(dropped.getId()).setVisibility(View.VISIBLE);

                        song_dynamic_position = 1;
                        if (continueMusic) {
                            playSong(song_dynamic_position);
                        }

                        answerTextView.setText(R.string.incorrect_answer);
                        answerTextView.setTextColor(ContextCompat.getColor(context, R.color.incorrect_answer));
                        openDialog(false);
                    }
                    break;

                case DragEvent.ACTION_DRAG_STARTED:
                case DragEvent.ACTION_DRAG_ENTERED:
                case DragEvent.ACTION_DRAG_EXITED:
                case DragEvent.ACTION_DRAG_ENDED:
                default:
                    break;
            }
            // The result is the same for every action, so the listener stays active whatever the
            // event.
            return true;
        }
    }

}
