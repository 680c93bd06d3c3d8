/*
 * Runs a five-round shadow-matching game in which the child drags one number picture onto one of
 * three shadow targets, and a match reveals the picture on that target. resetQuiz draws 15
 * distinct number IDs into a queue. Each call to loadNextQuestion takes three of those IDs, uses
 * the second as the dragged picture and shuffles all three over the targets. ChoiceDragListener
 * judges each drop by comparing image tags and counts correct rounds; after the fifth it shows an
 * interstitial ad, or confetti and then Retry. Clips play through one shared MediaPlayer under
 * audio focus, gated by the saved sound setting.
 */
package com.learning.numbers.kids.toddler.puzzle;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.common.InternetConnectionDetector;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class DragDropShadowSingleActivity extends AppCompatActivity {

    private static final String KEY_CORRECT_ANSWERS = "correct_answers";
    private static final String KEY_DRAWN_NUMBERS = "drawn_numbers";
    /**
     * Clip table indexed by song_dynamic_position: the code plays index 1 on a win, 3 on a wrong
     * drop, 5 on a right drop and 6 while dragging.
     */
    private static final Integer[] songs = {R.raw.song_winner_1, R.raw.song_winner_2, R.raw.song_wrong_1,
            R.raw.song_wrong_2, R.raw.song_correct_1, R.raw.song_correct_2, R.raw.song_dragging_1};
    /**
     * On regaining focus this calls playSong with the last chosen index, which resumes a paused
     * player or creates a new one if it was released. On a full loss it stops and releases the
     * player.
     */
    private final AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    playSong(song_dynamic_position);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    stopAnswerSong();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Focus is kept, so the gain above can resume the paused clip.
                    if (mp != null) mp.pause();
                    break;
            }
        }
    };
    private Context context;
    private SharedPreferences sharedPrefs;
    private boolean continueMusic;
    private AudioManager am = null;
    private ImageButton soundImageBtn = null;
    /**
     * Starts without focus; focus is requested only when not held and abandoned only when held.
     */
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    /**
     * The single clip player. It is null after stopAnswerSong and kept but paused after
     * pauseAnswerSong, and playSong relies on that difference to either create a player or resume
     * one.
     */
    private MediaPlayer mp = null;
    /**
     * Queue of IDs still to be played; each round removes three from its front.
     */
    private List<Integer> justOneQuizNumbersList;
    // The 15 IDs drawn by resetQuiz, kept whole so a recreated activity can reload its rounds
    private ArrayList<Integer> drawnQuizNumbersList;
    /**
     * Index i holds the number whose ID is i, so IDs double as indexes into this list.
     */
    private List<Number> numberList;
    /**
     * Scratch list for the three IDs of the current round, emptied as they are placed on the
     * targets.
     */
    private List<Integer> quizAnswerList;
    private ImageButton imageButton1;
    private ImageButton imageButton2;
    private ImageButton imageButton3;
    private ImageButton imageButton5;
    private ImageButton imageButtonReTry;
    private ParticleSystem ps;
    private InterstitialAd mInterstitialAd;
    private Random random;
    private int numberSize;
    /**
     * Index into songs of the clip last chosen; it is read again when audio focus returns.
     */
    private int song_dynamic_position;
    /**
     * Rounds solved in the current game, from 0 to 5; it also sets how far into the drawn IDs a
     * restored game resumes.
     */
    private int correctAnswers;
    private Handler handler;
    private KonfettiView viewKonfetti;
    /**
     * Flips the saved sound setting and swaps the button picture. Both branches stop the current
     * clip, so turning sound on plays nothing until the next event chooses a clip.
     */
    private final View.OnClickListener soundButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            if (continueMusic) {
                continueMusic = false;
                editor.putBoolean("transition_sound", false);
                editor.apply();
                soundImageBtn.setImageResource(R.drawable.ic_sounds_off_puzzle);
                stopAnswerSong();
            } else {
                continueMusic = true;
                editor.putBoolean("transition_sound", true);
                editor.apply();
                soundImageBtn.setImageResource(R.drawable.ic_sounds_on_puzzle);
                stopAnswerSong();
            }
        }
    };

    /**
     * Confetti falls from a strip just above the top edge, reaching 50 px past each side of the
     * view, at 300 pieces per second for 5 s, and each piece lives 2 s. The view's width is read
     * at call time.
     */
    private void streamFromTop() {
        viewKonfetti.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 6f))
                .setPosition(-50f, viewKonfetti.getWidth() + 50f, -50f, -50f)
                .stream(300, 5000L);
    }

    /**
     * Sparkle trail for touches that no child view consumed: DOWN creates a new particle system
     * emitting 40 stars per second at the finger, MOVE moves the emit point, and UP stops
     * emitting. MOVE and UP rely on the ps from an earlier DOWN, and returning true keeps the
     * later events of the gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                ps = new ParticleSystem(this, 100, R.drawable.star, 800);
                ps.setScaleRange(0.7f, 1.3f);
                ps.setSpeedRange(0.05f, 0.1f);
                ps.setRotationSpeedRange(90, 180);
                ps.setFadeOut(200, new AccelerateInterpolator());
                ps.emit((int) event.getX(), (int) event.getY(), 40);
                break;
            case MotionEvent.ACTION_MOVE:
                ps.updateEmitPoint((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                ps.stopEmitting();
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dragdrop_shadow_multi_single);

        context = getApplicationContext();

        // Get Shared Preference
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Read the sound setting
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        // Init Ads
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        soundImageBtn = (ImageButton) findViewById(R.id.imageButtonSound);
        soundImageBtn.setOnClickListener(soundButtonListener);

        configureImageButton();

        ImageButton imageButtonHome = (ImageButton) findViewById(R.id.imageButtonHome);
        imageButtonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Each of the three drop targets gets its own drag listener; only imageButton5 starts
        // drags, through its touch listener.
        imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
        imageButton1.setPadding(25, 25, 25, 25);
        imageButton1.setOnDragListener(new ChoiceDragListener());

        imageButton2 = (ImageButton) findViewById(R.id.imageButton2);
        imageButton2.setPadding(25, 25, 25, 25);
        imageButton2.setOnDragListener(new ChoiceDragListener());

        imageButton3 = (ImageButton) findViewById(R.id.imageButton3);
        imageButton3.setPadding(25, 25, 25, 25);
        imageButton3.setOnDragListener(new ChoiceDragListener());

        imageButton5 = (ImageButton) findViewById(R.id.imageButton5);
        imageButton5.setPadding(25, 25, 25, 25);
        imageButton5.setOnTouchListener(new ChoiceTouchListener());

        imageButtonReTry = findViewById(R.id.imageButtonReTry);
        imageButtonReTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageButtonReTry.setVisibility(View.INVISIBLE);
                resetQuiz();
            }
        });

        random = new Random();
        handler = new Handler();

        justOneQuizNumbersList = new ArrayList<>();
        quizAnswerList = new ArrayList<>();
        numberList = new ArrayList<>();

        // Both image tables are read at the same index, so numberShadow must be at least as long
        // as numberNormal.
        numberSize = Images.numberNormal.length;

        for (int i = 0; i < numberSize; i++) {
            Number number = new Number();
            number.setmNumber_ID(i);
            number.setmNumberName(i);
            number.setmImageNormal(Images.numberNormal[i]);
            number.setmImageShadow(Images.numberShadow[i]);
            numberList.add(number);
        }

        // On recreation the correct-answer count and the drawn ids are read back: the round in play
        // is loaded again from the ids of the rounds not yet solved, or Retry shows once all five
        // are solved. resetQuiz runs only on a fresh start.
        if (savedInstanceState != null) {
            correctAnswers = savedInstanceState.getInt(KEY_CORRECT_ANSWERS, 0);
            drawnQuizNumbersList = savedInstanceState.getIntegerArrayList(KEY_DRAWN_NUMBERS);
            // Each solved round used three IDs, so the unsolved round's IDs start at 3 *
            // correctAnswers. With correctAnswers 2, positions 6 to 14 are queued and the round at
            // positions 6, 7 and 8 loads again; with 5 the range is empty.
            justOneQuizNumbersList.addAll(drawnQuizNumbersList.subList(3 * correctAnswers, 15));
            if (correctAnswers < 5)
                loadNextQuestion();
            else
                imageButtonReTry.setVisibility(View.VISIBLE);
        } else {
            resetQuiz();
        }

        // The banner and the interstitial are set up only when a connection is detected; otherwise
        // mInterstitialAd stays null, which the drop handler checks.
        final boolean isInternet = new InternetConnectionDetector(getApplicationContext()).isConnectingToInternet();

        // Display Ads
        if (isInternet) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            // Closing the ad finishes the game the same way as the path with no ad: winner clip at
            // index 1, confetti, and Retry after 4 s, followed by preloading the next ad. Stopping
            // first makes playSong build a new player for index 1 instead of resuming the
            // correct-answer clip.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    stopAnswerSong();
                    song_dynamic_position = 1;
                    if (continueMusic)
                        playSong(song_dynamic_position);

                    streamFromTop();
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    imageButtonReTry.setVisibility(View.VISIBLE);
                                }
                            }, 4000);
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }

        viewKonfetti = findViewById(R.id.viewKonfetti);
    }

    /**
     * Skips the request while one is loading or an ad is already loaded, so repeated calls don't
     * start duplicate loads.
     */
    private void requestNewInterstitial() {
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    // Shows the sound button image matching the current sound setting
    private void configureImageButton() {
        if (continueMusic)
            soundImageBtn.setImageResource(R.drawable.ic_sounds_on_puzzle);
        else
            soundImageBtn.setImageResource(R.drawable.ic_sounds_off_puzzle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read because another screen may have changed the setting while this one was paused.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        configureImageButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike stopAnswerSong this keeps the paused player, so the next playSong resumes it;
        // focus is still given up.
        pauseAnswerSong();
    }

    @Override
    public void onDestroy() {
        stopAnswerSong();
        super.onDestroy();
    }

    /**
     * Draws 15 distinct IDs by rejection, retrying a random index until its ID is new. numberList
     * therefore needs at least 15 entries, or the loop never ends.
     */
    private void resetQuiz() {
        correctAnswers = 0;
        int mNumbers = 15;
        justOneQuizNumbersList.clear();
        int i = 1;
        while (i <= mNumbers) {
            int randNumbers = random.nextInt(numberSize);
            Integer numbers = numberList.get(randNumbers).getmNumber_ID();

            if (!justOneQuizNumbersList.contains(numbers)) {
                justOneQuizNumbersList.add(numbers);
                i++;
            }
        }
        drawnQuizNumbersList = new ArrayList<>(justOneQuizNumbersList);
        loadNextQuestion();
    }

    /**
     * Needs at least three IDs queued. The second ID taken becomes the dragged picture, tagged
     * with its normal image. Each target shows its number's shadow but is tagged with that
     * number's normal image, so a drop matches exactly when both tags are equal.
     */
    private void loadNextQuestion() {
        quizAnswerList.clear();

        Integer idxRight = justOneQuizNumbersList.remove(0);
        quizAnswerList.add(idxRight);
        Integer idxMiddle = justOneQuizNumbersList.remove(0);

        final int imgDragged = numberList.get(idxMiddle).getmImageNormal();

        imageButton5.setImageResource(imgDragged);
        imageButton5.setTag(imgDragged);
        imageButton5.setVisibility(View.VISIBLE);

        quizAnswerList.add(idxMiddle);
        Integer idxLeft = justOneQuizNumbersList.remove(0);

        quizAnswerList.add(idxLeft);
        // Shuffling spreads the correct shadow at random over the three targets. For example [4,
        // 9, 2] may become [2, 4, 9], which puts the answer shadow on imageButton3.
        Collections.shuffle(quizAnswerList);

        // The shuffled IDs are removed from the front, filling imageButton1, 2 and 3 in that order
        // and leaving the scratch list empty.
        Integer numLeft = quizAnswerList.remove(0);

        int imgShaLeft = numberList.get(numLeft).getmImageShadow();
        int imgPicLeft = numberList.get(numLeft).getmImageNormal();

        imageButton1.setImageResource(imgShaLeft);
        imageButton1.setTag(imgPicLeft);
        imageButton1.setVisibility(View.VISIBLE);

        Integer numMiddle = quizAnswerList.remove(0);

        int imgShaMiddle = numberList.get(numMiddle).getmImageShadow();
        int imgPicMiddle = numberList.get(numMiddle).getmImageNormal();

        imageButton2.setImageResource(imgShaMiddle);
        imageButton2.setTag(imgPicMiddle);
        imageButton2.setVisibility(View.VISIBLE);

        Integer numRight = quizAnswerList.remove(0);

        int imgShaRight = numberList.get(numRight).getmImageShadow();
        int imgPicRight = numberList.get(numRight).getmImageNormal();

        imageButton3.setImageResource(imgShaRight);
        imageButton3.setTag(imgPicRight);
        imageButton3.setVisibility(View.VISIBLE);
    }


    /**
     * Requests focus, then creates a player for songs[number] when none exists or restarts the
     * existing one. In the second case number is ignored and the held clip resumes, which is why
     * callers stop the player before choosing a new clip.
     */
    private void playSong(int number) {
        tryToGetAudioFocus();
        if (mp == null) {
            mp = MediaPlayer.create(context, songs[number]);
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
     * Stops, releases and drops the player and gives up focus, so the next playSong builds a fresh
     * player.
     */
    private void stopAnswerSong() {
        if (mp != null) {
            mp.stop();
            mp.release();
            giveUpAudioFocus();
            mp = null;
        }
    }

    private void pauseAnswerSong() {
        if (mp != null) {
            mp.pause();
            giveUpAudioFocus();
        }
    }

    // get audio focus
    private boolean requestFocus() {
        // True only if the request is granted; it asks for lasting focus on the music stream.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    // abandon audio focus
    private boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.abandonAudioFocus(afChangeListener);
    }

    /**
     * Requests focus only when it is not already held; a denial leaves the state unchanged.
     */
    private void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused && requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    /**
     * Abandons only when focus is held, and marks it released only if the abandon call is granted.
     */
    private void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the count and the full list of drawn IDs; onCreate rebuilds the queue from these
        // two.
        outState.putInt(KEY_CORRECT_ANSWERS, correctAnswers);
        outState.putIntegerArrayList(KEY_DRAWN_NUMBERS, drawnQuizNumbersList);
    }

    //touch listener
    private final class ChoiceTouchListener implements View.OnTouchListener {
        /**
         * A press starts a system drag with the view itself as local state and an empty clip,
         * because the drop handler reads the view and not the clip data; other actions return
         * false.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder, view, 0);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Attached to each target; returning true for every event keeps the target receiving events
     * through to the drop.
     */
    private class ChoiceDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                // Every listening target receives DRAG_STARTED, so this stop-and-play runs once
                // per target and the dragging clip (index 6) started last is the one that plays.
                case DragEvent.ACTION_DRAG_STARTED:
                    stopAnswerSong();
                    song_dynamic_position = 6;
                    if (continueMusic)
                        playSong(song_dynamic_position);
                    break;
                case DragEvent.ACTION_DROP:
                    stopAnswerSong();
                    // Local state is the view passed to startDrag, which is imageButton5.
                    View vw = (View) event.getLocalState();
                    vw.setVisibility(View.VISIBLE);
                    ImageButton dropTarget = (ImageButton) v;
                    ImageButton dragged = (ImageButton) vw;

                    Integer valueSnd = (Integer) dropTarget.getTag();
                    Integer valueFst = (Integer) dragged.getTag();

                    if ((valueSnd != null) && (valueFst != null)) {
                        // Tags hold image resource IDs, so equal tags mean the dragged picture
                        // belongs to this shadow.
                        if (valueSnd.compareTo(valueFst) == 0) {
                            song_dynamic_position = 5;
                            if (continueMusic)
                                playSong(song_dynamic_position);

                            correctAnswers++;
                            // Replaces the shadow with the dragged picture, then hides the dragged
                            // button until the next round shows it again.
                            dropTarget.setImageResource(valueFst);
                            ParticleSystem particleSystem = new ParticleSystem(DragDropShadowSingleActivity.this, 10, R.drawable.star, 2000);
                            particleSystem.setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f)
                                    .setAcceleration(0.000003f, 90)
                                    .setInitialRotationRange(0, 360)
                                    .setRotationSpeed(120)
                                    .setFadeOut(2000)
                                    .addModifier(new ScaleModifier(0, 1.5f, 0, 1500))
                                    .oneShot(dropTarget, 10);
                            findViewById(dragged.getId()).setVisibility(View.INVISIBLE);


                            // The fifth match ends the game: an interstitial that is already
                            // loaded is shown and its close handler finishes the game; otherwise
                            // the finish runs here. Before the fifth match, the next round loads
                            // after 2.5 s.
                            if (correctAnswers == 5) {
                                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                } else {
                                    stopAnswerSong();
                                    song_dynamic_position = 1;
                                    if (continueMusic)
                                        playSong(song_dynamic_position);

                                    streamFromTop();
                                    handler.postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    imageButtonReTry.setVisibility(View.VISIBLE);
                                                }
                                            }, 4000);
                                }
                            } else {
                                handler.postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                loadNextQuestion();
                                            }
                                        }, 2500);
                            }

                        } else {
                            // Wrong target: the count is unchanged, the wrong clip plays and the
                            // dragged picture shakes, staying available for another try.
                            song_dynamic_position = 3;
                            if (continueMusic)
                                playSong(song_dynamic_position);

                            Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.incorrect_shake);
                            findViewById(dragged.getId()).startAnimation(shake);
                        }
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Focus states held in mAudioFocus.
     */
    enum AudioFocus {
        NoFocusNoDuck, NoFocusCanDuck, Focused
    }

}
