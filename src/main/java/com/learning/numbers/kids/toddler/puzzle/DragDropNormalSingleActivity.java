/*
 * Runs a five-round drag-and-drop number matching game: resetQuiz draws fifteen distinct number
 * IDs, and loadNextQuestion takes three of them per round, showing one as the draggable piece and
 * all three, shuffled, on the drop targets. ChoiceTouchListener starts the drag, and
 * ChoiceDragListener compares the drawable resource IDs stored as view tags. A correct drop raises
 * the score and schedules the next round, or at five finishes with an interstitial ad or confetti
 * and a Retry button. Answer sounds share one MediaPlayer, gated by audio focus and the stored
 * transition_sound preference, and the score and drawn IDs are saved so a recreated activity
 * resumes the round in play.
 */
package com.learning.numbers.kids.toddler.puzzle;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class DragDropNormalSingleActivity extends AppCompatActivity {

    //Number of correct answers
    private int correctAnswers;

    // correct answers
    private static final String KEY_CORRECT_ANSWERS = "correct_answers";
    /**
     * Bundle key for drawnQuizNumbersList, read back in onCreate together with
     * KEY_CORRECT_ANSWERS.
     */
    private static final String KEY_DRAWN_NUMBERS = "drawn_numbers";

    /**
     * The three drop targets; loadNextQuestion gives each a number image and sets its tag to that
     * drawable ID.
     */
    private ImageButton imageButton1;
    private ImageButton imageButton2;
    private ImageButton imageButton3;
    /**
     * The draggable piece, whose image always matches exactly one of the three drop targets.
     */
    private ImageButton imageButton5;
    private Random random;
    /**
     * Queue of IDs still to be shown; loadNextQuestion removes three from the front each round, so
     * fifteen IDs cover the five rounds.
     */
    private List<Integer> justOneQuizNumbersList;
    // The 15 IDs drawn by resetQuiz, kept whole so a recreated activity can reload its rounds
    private ArrayList<Integer> drawnQuizNumbersList;
    /**
     * Scratch list holding one round's three IDs so they can be shuffled before being dealt to the
     * targets.
     */
    private List<Integer> quizAnswerList;
    /**
     * Built in onCreate so that each entry's ID equals its index, which lets IDs be used directly
     * with get().
     */
    private List<Number> numberList;
    private int numberSize;
    /**
     * Created on the main thread, so delayed runnables posted to it may touch views.
     */
    private Handler handler;

    private ImageButton imageButtonReTry;
    /**
     * Stays null when there was no connection in onCreate, which is why the finish check tests it
     * for null.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Rebuilt on every ACTION_DOWN; later move and up events act on the most recent instance.
     */
    private ParticleSystem ps;

    private KonfettiView viewKonfetti;

    //Shared Preferences class help us store some values for setting etc.
    private SharedPreferences sharedPrefs;

    //for sound
    private boolean continueMusic;

    //for answer sounds
    private AudioManager am = null;
    /**
     * Application context used by MediaPlayer.create, so the player is not tied to the activity
     * instance.
     */
    private Context context;
    private final OnAudioFocusChangeListener afChangeListener = new OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {

            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_GAIN:
                    // Replays song_dynamic_position: a paused player resumes where it stopped, and
                    // with no player a new one is created for that index.
                    playSong(song_dynamic_position);
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    // A lasting loss releases the player and gives up focus, so a later gain
                    // starts the clip again from the beginning.
                    stopAnswerSong();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Focus is kept, so the gain above can resume the paused clip.
                    if (mp != null) mp.pause();
                    break;

            }

        }

    };
    private ImageButton soundImageBtn = null;

    /**
     * Tracks whether focus is currently held, so focus is requested only when not held and
     * abandoned only when held.
     */
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    /**
     * The single player for all answer sounds; null whenever no clip is loaded, and stopAnswerSong
     * resets it.
     */
    private MediaPlayer mp = null;
    /**
     * Indexed by song_dynamic_position; the code uses index 1 at the finish, 3 on a wrong drop, 5
     * on a correct drop and 6 when a drag starts.
     */
    private static final Integer[] songs = {
            R.raw.song_winner_1, R.raw.song_winner_2,
            R.raw.song_wrong_1, R.raw.song_wrong_2,
            R.raw.song_correct_1, R.raw.song_correct_2,
            R.raw.song_dragging_1
    };
    /**
     * Index into songs of the clip chosen last; kept so a focus gain can replay it.
     */
    private int song_dynamic_position;

    /**
     * Streams confetti from just above the view across its full width plus 50 px on each side, at
     * 300 pieces per second for 5 seconds, each piece living 2 seconds. It reads getWidth, so it
     * is only called after layout.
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
     * Trails star particles under the finger anywhere on the activity. ACTION_DOWN builds and
     * starts the emitter, move events drag its emit point, and up stops it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                ps = new ParticleSystem(this, 100, R.drawable.star_white, 800);
                ps.setScaleRange(0.7f, 1.3f);
                ps.setSpeedRange(0.05f, 0.1f);
                ps.setRotationSpeedRange(90, 180);
                ps.setFadeOut(200, new AccelerateInterpolator());
                ps.emit(((int) event.getX()), (int) event.getY(), 40);
                break;

            case MotionEvent.ACTION_MOVE:
                // let the particle system follow your finger
                ps.updateEmitPoint(((int) event.getX()), (int) event.getY());
                break;

            case MotionEvent.ACTION_UP:
                ps.stopEmitting();
                break;

        }

        // Consuming every event is what makes the move and up events arrive after the down.
        return true;

    }

    /**
     * Wires the buttons, builds the number table, then either restores the saved round or starts a
     * new quiz; ads are set up only when a connection is detected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dragdrop_normal_single);

        context = getApplicationContext();

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so sounds play until the user turns them off.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        //you must initialize the Mobile Ads SDK before you try to load any ads.
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

        //Music Players
        am = (AudioManager) getSystemService(AUDIO_SERVICE);

        soundImageBtn = (ImageButton) findViewById(R.id.imageButtonSound);
        soundImageBtn.setOnClickListener(soundButtonListener);

        configureImageButton();

        ImageButton changeActivityButton = (ImageButton) findViewById(R.id.imageButtonHome);

        changeActivityButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                //Goes back to the previous screen
                onBackPressed();

            }

        });

        //option buttons
        imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
        // The same 25 px padding on all four buttons keeps the images the same size, so a correct
        // drop can reuse the piece's drawable on a target.
        imageButton1.setPadding(25, 25, 25, 25);
        // Only the three targets accept drops; the piece has a touch listener instead.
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

        //retry the quiz button

        imageButtonReTry = (ImageButton) findViewById(R.id.imageButtonReTry);

        imageButtonReTry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Retry is hidden again while a round is in play and shown only after the fifth
                // correct drop.
                imageButtonReTry.setVisibility(View.INVISIBLE);

                resetQuiz();

            }

        });

        random = new Random();
        handler = new Handler();

        //numbers
        justOneQuizNumbersList = new ArrayList<>();
        quizAnswerList = new ArrayList<>();
        numberList = new ArrayList<>();
        // Images.numberShadow is read with the same indices, so it must be at least as long as
        // numberNormal.
        numberSize = Images.numberNormal.length;
        for (int i = 0; i < numberSize; i++) {

            Number number = new Number();
            // The ID equals the list index, and loadNextQuestion relies on this to look numbers up by
            // ID.
            number.setmNumber_ID(i);
            number.setmNumberName(i);
            number.setmImageNormal(Images.numberNormal[i]);
            number.setmImageShadow(Images.numberShadow[i]);
            numberList.add(number);

        }

        // On recreation the score and the drawn IDs are restored: the round in play is loaded again
        // from the IDs of the rounds not yet solved, or Retry shows when all five are solved.
        if (savedInstanceState != null) {

            // With correctAnswers of 2, subList(6, 15) puts back the nine IDs of rounds three to
            // five; with 5 the sublist is empty and only Retry is shown.
            correctAnswers = savedInstanceState.getInt(KEY_CORRECT_ANSWERS, 0);
            drawnQuizNumbersList = savedInstanceState.getIntegerArrayList(KEY_DRAWN_NUMBERS);
            justOneQuizNumbersList.addAll(drawnQuizNumbersList.subList(3 * correctAnswers, 15));

            // Below five, the restored queue always holds a multiple of three IDs, so
            // loadNextQuestion can take a full round.
            if (correctAnswers < 5) {

                loadNextQuestion();

            } else {

                imageButtonReTry.setVisibility(View.VISIBLE);

            }

        } else {

            resetQuiz();

        }

        // Without a connection the banner stays as laid out and mInterstitialAd remains null, so
        // the finish falls through to the non-ad path.
        if (new InternetConnectionDetector(getApplicationContext()).isConnectingToInternet()) {

            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);

            //Regular Text Banner Ad
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);

            //interstitial
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

            // When an ad is shown at the finish, the celebration runs only after it is closed, the
            // same steps as the no-ad branch in ChoiceDragListener.
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {

                    //Stop the answer sounds when exiting
                    stopAnswerSong();

                    //Start the transition sound when entering
                    song_dynamic_position = 1;
                    if (continueMusic) {

                        playSong(song_dynamic_position);

                    }

                    streamFromTop();

                    //Retry button after 4 seconds
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            imageButtonReTry.setVisibility(View.VISIBLE);

                        }

                    }, 4000);

                    //Load the interstitial for the next time
                    requestNewInterstitial();

                }

            });

            // Preloads the first interstitial so it can be ready by the fifth correct drop.
            requestNewInterstitial();

        }

        // Looked up last, but it is used only later, from finish callbacks.
        viewKonfetti = (KonfettiView) findViewById(R.id.viewKonfetti);

    }

    /**
     * Sets the sound icon to match continueMusic; called from onCreate and onResume.
     */
    private void configureImageButton() {

        if (continueMusic) {

            soundImageBtn.setImageResource(R.drawable.ic_sounds_on_puzzle);

        } else {

            soundImageBtn.setImageResource(R.drawable.ic_sounds_off_puzzle);

        }

    }

    /**
     * Starts a load only when none is in progress or already loaded, so repeated calls do not
     * stack requests.
     */
    private void requestNewInterstitial() {

        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {

            AdRequest adRequest = new AdRequest.Builder()
                    // Create an ad request.
                    // Check your ad constructor for ad options.
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID") // Add your own test device.
                    .build();

            mInterstitialAd.loadAd(adRequest);

        }

    }

    @Override
    public void onResume() {

        super.onResume();
        // Reread on every resume so the flag and icon follow the stored preference.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        configureImageButton();

    }

    @Override
    public void onPause() {

        super.onPause();
        // Pauses without releasing, so a focus gain can resume the clip.
        pauseAnswerSong();

    }

    @Override
    public void onDestroy() {

        stopAnswerSong();

        //Always call the superclass so it can clean up itself
        super.onDestroy();

    }

    /**
     * Zeroes the score and draws 15 distinct IDs. A drawn duplicate sets i back one step, so the
     * loop runs until 15 unique IDs are held, which requires numberSize of at least 15.
     */
    private void resetQuiz() {

        //Number of correct answers
        correctAnswers = 0;
        justOneQuizNumbersList.clear();

        //repeat write is: number of questions
        for (int i = 1; i <= 15; i++) { //here i<=N-Question

            // Because an entry's ID equals its index, this is a uniform draw from 0 to numberSize
            // - 1.
            Integer number_ID = numberList.get(random.nextInt(numberSize)).getmNumber_ID();

            if (!justOneQuizNumbersList.contains(number_ID)) {

                justOneQuizNumbersList.add(number_ID);

            } else {

                i--; //Decrement to repeat the loop again, otherwise it causes a missing some answers problem

            }

        }

        // Copied before loadNextQuestion consumes the queue, so the full draw survives for
        // onSaveInstanceState.
        drawnQuizNumbersList = new ArrayList<>(justOneQuizNumbersList);
        loadNextQuestion();

    }

    //Shows the next number to drag and three drop targets, one of which matches it
    private void loadNextQuestion() {

        quizAnswerList.clear();

        Integer numberID = justOneQuizNumbersList.remove(0);
        quizAnswerList.add(numberID);

        Integer numberID2 = justOneQuizNumbersList.remove(0);

        ///set image

        int image = numberList.get(numberID2).getmImageNormal();

        //set the image Resource ID return value.
        imageButton5.setImageResource(image);
        // The tag holds the drawable resource ID, and ChoiceDragListener matches on these tags,
        // not on number IDs.
        imageButton5.setTag(image);
        imageButton5.setVisibility(View.VISIBLE);

        quizAnswerList.add(numberID2);

        Integer numberID3 = justOneQuizNumbersList.remove(0);
        quizAnswerList.add(numberID3);

        // Randomizes which target gets the matching image; the three removes below empty the list
        // again.
        Collections.shuffle(quizAnswerList);

        ////////////////////////////////////////////////////////////////

        Integer numberID4 = quizAnswerList.remove(0);

        ///set image

        int image1 = numberList.get(numberID4).getmImageNormal();

        //set the image Resource ID return value.
        imageButton1.setImageResource(image1);
        imageButton1.setTag(image1);
        imageButton1.setVisibility(View.VISIBLE);

        ////////////////////////////////////////////////////////////////

        Integer numberID5 = quizAnswerList.remove(0);

        ///set image

        int image2 = numberList.get(numberID5).getmImageNormal();

        //set the image Resource ID return value.
        imageButton2.setImageResource(image2);
        imageButton2.setTag(image2);
        imageButton2.setVisibility(View.VISIBLE);

        ////////////////////////////////////////////////////////////////

        Integer numberID6 = quizAnswerList.remove(0);

        ///set image

        int image3 = numberList.get(numberID6).getmImageNormal();

        imageButton3.setImageResource(image3);
        imageButton3.setTag(image3);
        imageButton3.setVisibility(View.VISIBLE);

        ////////////////////////////////////////////////////////////////

    }

    /**
     * The index is used only when no player exists; an existing player is simply restarted, which
     * resumes a paused clip. Callers therefore call stopAnswerSong first to switch clips.
     */
    private void playSong(int aSong_dynamic_position) {

        tryToGetAudioFocus();

        if (mp == null) {

            // MediaPlayer.create prepares the clip, so start can follow at once.
            mp = MediaPlayer.create(context, songs[aSong_dynamic_position]);

            try {

                mp.start();

            } catch (IllegalArgumentException e1) {

                e1.printStackTrace();

            } catch (IllegalStateException e1) {

                e1.printStackTrace();

            }

        } else {

            try {

                mp.start();

            } catch (IllegalArgumentException e1) {

                e1.printStackTrace();

            } catch (IllegalStateException e1) {

                e1.printStackTrace();

            }

        }

    }

    /**
     * Releases the player and nulls it so the next playSong builds a fresh one; focus is abandoned
     * only when a player existed.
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

        // The player is kept, so a later playSong continues from the point where it
        // paused.
        if (mp != null) {

            mp.pause();

            giveUpAudioFocus();

        }

    }

    /**
     * Requests lasting music-stream focus; true only when the system grants it.
     */
    private boolean requestFocus() {

        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

    }

    private boolean abandonFocus() {

        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                am.abandonAudioFocus(afChangeListener);

    }

    /**
     * Skips the request when focus is already held, so one clip after another does not ask again.
     */
    private void tryToGetAudioFocus() {

        if (AudioFocus.Focused != mAudioFocus) {

            if (requestFocus()) {

                mAudioFocus = AudioFocus.Focused;

            }

        }

    }

    /**
     * The state drops to NoFocusNoDuck only if the abandon is granted.
     */
    private void giveUpAudioFocus() {

        if (AudioFocus.Focused == mAudioFocus) {

            if (abandonFocus()) {

                mAudioFocus = AudioFocus.NoFocusNoDuck;

            }

        }

    }

    /**
     * Flips continueMusic, stores it under transition_sound and swaps the icon. Both branches stop
     * any playing clip, so switching sound on does not start one.
     */
    private View.OnClickListener soundButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

            if (continueMusic) {

                continueMusic = false;

                sharedPrefsEditor.putBoolean("transition_sound", continueMusic);
                sharedPrefsEditor.apply();

                soundImageBtn.setImageResource(R.drawable.ic_sounds_off_puzzle);

                stopAnswerSong();

            } else {

                continueMusic = true;

                sharedPrefsEditor.putBoolean("transition_sound", continueMusic);
                sharedPrefsEditor.apply();

                soundImageBtn.setImageResource(R.drawable.ic_sounds_on_puzzle);

                stopAnswerSong();

            }

        }

    };

    /**
     * Saves only the score and the full draw; onCreate works out the remaining queue from these
     * two values.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CORRECT_ANSWERS, correctAnswers);
        outState.putIntegerArrayList(KEY_DRAWN_NUMBERS, drawnQuizNumbersList);

    }

    /**
     * Starts a system drag on ACTION_DOWN, passing the touched view as local state so the drop
     * handler can read its tag.
     */
    private final class ChoiceTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder, view, 0);

                return true;

            } else {

                // Other actions are not consumed, so only a press starts a drag.
                return false;

            }

        }

    }

    /**
     * Attached to each of the three targets. Drag start plays the dragging clip, and a drop
     * compares the target's tag with the piece's tag to score the round.
     */
    private class ChoiceDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {

            switch (event.getAction()) {

                case DragEvent.ACTION_DROP:

                    // Cuts off the dragging clip before the answer clip.
                    stopAnswerSong();

                    // handle the dragged view being dropped over a drop view
                    View view = (View) event.getLocalState();
                    view.setVisibility(View.VISIBLE);
                    //view dragged item is being dropped on
                    ImageButton dropTarget = (ImageButton) v;
                    //view being dragged and dropped
                    ImageButton dropped = (ImageButton) view;

                    // Both tags are drawable resource IDs set in loadNextQuestion; equal values
                    // mean the piece matches this target.
                    Integer targetImage = (Integer) dropTarget.getTag();
                    Integer droppedImage = (Integer) dropped.getTag();

                    //handle conditions...

                    //precautions
                    if (targetImage != null && droppedImage != null) {

                        //Check if the dropped image matches the image of the target drop location
                        if (targetImage.compareTo(droppedImage) != 0) {

                            // A wrong drop plays clip 3, shakes the piece and leaves the round
                            // open for another try.
                            song_dynamic_position = 3;
                            if (continueMusic) {

                                playSong(song_dynamic_position);

                            }

                            //Load the shake animation on a wrong answer
                            Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.incorrect_shake); //set the wobble animation
                            findViewById(dropped.getId()).startAnimation(shakeAnimation);

                        } else {

                            // A correct drop plays clip 5 and counts toward the five rounds.
                            song_dynamic_position = 5;
                            if (continueMusic) {

                                playSong(song_dynamic_position);

                            }

                            //now know the answer is correct so can increment
                            correctAnswers++;

                            //Display the dropped image on the target
                            dropTarget.setImageResource(droppedImage);

                            ParticleSystem explode = new ParticleSystem(DragDropNormalSingleActivity.this, 1000, R.drawable.star_white_border, 800);
                            explode.setScaleRange(0.7f, 1.3f);
                            explode.setSpeedRange(0.1f, 0.25f);
                            explode.setAcceleration(0.0001f, 90);
                            explode.setRotationSpeedRange(90, 180);
                            explode.setFadeOut(1600, new AccelerateInterpolator());
                            // Bursts particles from the matched target for one second.
                            explode.oneShot(dropTarget, 1000);

                            // Hiding the piece stops it from being dragged again until
                            // loadNextQuestion shows it once more.
                            findViewById(dropped.getId()).setVisibility(View.INVISIBLE);

                            //now check if the activity is over by checking the amount of questions correct
                            //check is the user has finished puzzle
                            if (correctAnswers == 5) {

                                // Shows the interstitial only if one finished loading; its
                                // onAdClosed then runs the same finish steps as the branch below.
                                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

                                    mInterstitialAd.show();

                                } else {

                                    //Stop the answer sounds when exiting
                                    stopAnswerSong();

                                    //Start the transition sound when entering
                                    song_dynamic_position = 1;
                                    if (continueMusic) {

                                        playSong(song_dynamic_position);

                                    }

                                    streamFromTop();

                                    //Retry button after 4 seconds
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {

                                            imageButtonReTry.setVisibility(View.VISIBLE);

                                        }

                                    }, 4000);

                                }

                            } else {

                                // Waits 2.5 seconds so the burst and sound finish before the
                                // targets change. The score is already raised, so a recreation in
                                // this window restores the following round.
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {

                                        loadNextQuestion();

                                    }

                                }, 2500);

                            }

                        }

                    }
                    break;

                // Every target with this listener receives drag start, so the dragging clip is
                // stopped and restarted once per target, leaving one player.
                case DragEvent.ACTION_DRAG_STARTED:

                    stopAnswerSong();

                    song_dynamic_position = 6;
                    if (continueMusic) {

                        playSong(song_dynamic_position);

                    }
                    break;

            }

            // Returning true for drag start keeps the target registered for the later drop event.
            return true;

        }

    }

    /**
     * Focus states tracked in mAudioFocus; the code sets only NoFocusNoDuck and Focused.
     */
    enum AudioFocus {

        NoFocusNoDuck, NoFocusCanDuck, Focused

    }

}
