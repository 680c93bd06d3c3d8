/*
 * Runs a drag-and-drop number matching game in which the child drags a number image onto the
 * shadow with the same shape. Each quiz draws eight distinct number IDs in resetQuiz and plays
 * them as two rounds of four. In each round loadNextQuestion lays four shuffled shadows on the
 * targets and shows the first draggable number, and loadNextImage then feeds the rest one at a
 * time. ChoiceDragListener counts matches in correctAnswers, which chooses between the next image,
 * the next round or the end of the quiz with its ad, confetti and Retry button. One shared
 * MediaPlayer plays feedback clips under audio focus, the clip index lives in
 * song_dynamic_position, and onSaveInstanceState keeps the count and drawn IDs so onCreate can
 * rebuild the current round.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class DragDropShadowMultiActivityNew extends AppCompatActivity {

    /**
     * requestFocus registers this listener and abandonFocus unregisters it, so it only hears focus
     * changes while a clip has asked for focus.
     */
    private final AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Resumes the player paused on a short loss, or starts song_dynamic_position
                    // anew if the player was released.
                    playSong(song_dynamic_position);
                    break;
                // A permanent loss releases the player and abandons focus, so the next gain has no
                // paused clip to resume.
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

    private AudioManager am = null;
    /**
     * Indexed by song_dynamic_position: 0 and 1 are the quiz-end and round-end clips, 2 the
     * mismatch clip, 4 the match clip and 6 the dragging clip, and 3 and 5 are never chosen here.
     */
    private static final Integer songs[] = new Integer[]{
            R.raw.song_winner_1, R.raw.song_winner_2, R.raw.song_wrong_1, R.raw.song_wrong_2, R.raw.song_correct_1, R.raw.song_correct_2, R.raw.song_dragging_1};

    private SharedPreferences sharedPrefs;
    private InterstitialAd mInterstitialAd;

    private ImageButton soundImageBtn = null;
    private Random random;
    private Handler handler;

    private ParticleSystem ps;

    /**
     * Count of images in Images.numberNormal, which bounds every random draw in resetQuiz.
     */
    private int numberSize;
    private List<Number> numberList;
    /**
     * Scratch list for the four IDs of the current round, shuffled and emptied again while
     * loadNextQuestion places the shadows.
     */
    private List<Integer> quizAnswerList;
    /**
     * IDs still waiting to be played in this quiz; loadNextQuestion takes four from its front each
     * round.
     */
    private List<Integer> justOneQuizNumbersList;
    // The eight IDs drawn by resetQuiz, kept whole so a recreated activity can reload its rounds
    private ArrayList<Integer> drawnQuizNumbersList;
    /**
     * The three numbers of the round still to be dragged after the first, in the order
     * loadNextImage shows them.
     */
    private List<Integer> quizAnswerListNew;

    private ImageButton imageButton1;
    private ImageButton imageButton2;
    private ImageButton imageButton3;
    private ImageButton imageButton4;
    private ImageButton imageButton6;

    private ImageButton imageButtonReTry;

    /**
     * Matches in the whole quiz, 0 to 8; a value of 4 ends the first round and 8 ends the quiz.
     */
    private int correctAnswers;
    private static final String KEY_CORRECT_ANSWERS = "correct_answers";
    private static final String KEY_DRAWN_NUMBERS = "drawn_numbers";

    enum AudioFocus {
        NoFocusNoDuck, // we don't have audio focus, and can't duck
        NoFocusCanDuck, // we don't have focus, but can play at a low volume ("ducking")
        Focused // we have full audio focus
    }

    /**
     * Only Focused and NoFocusNoDuck are ever assigned; NoFocusCanDuck is not used in this code.
     */
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    /**
     * Null when no clip is loaded; stopAnswerSong releases and clears it, while pauseAnswerSong
     * keeps it so playSong can resume it.
     */
    private MediaPlayer mp = null;

    private boolean continueMusic;
    /**
     * Index into songs of the clip most recently chosen, replayed by the focus listener on a gain.
     */
    private int song_dynamic_position;

    private KonfettiView viewKonfetti;

    /**
     * Toggles sound, stores the choice under "transition_sound" for onCreate and onResume to read,
     * and swaps the icon; both branches stop the current clip, and turning sound on starts nothing
     * until the next game event plays a clip.
     */
    private final View.OnClickListener soundButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The activity only receives touches that no child view consumed, so the star trail
        // follows the finger over empty screen areas.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //emit a shower of particles
                ps = new ParticleSystem(this, 100, R.drawable.star_white, 800);
                ps.setScaleRange(0.7f, 1.3f);
                ps.setSpeedRange(0.05f, 0.1f);
                ps.setRotationSpeedRange(90, 180);
                ps.setFadeOut(200, new AccelerateInterpolator());
                ps.emit((int) event.getX(), (int) event.getY(), 40);
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves the emitter created on the latest ACTION_DOWN to follow the finger.
                ps.updateEmitPoint((int) event.getX(), (int) event.getY());
                break;

            case MotionEvent.ACTION_UP:
                ps.stopEmitting();
                break;
        }
        // Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
        return true;
    }

    private void streamFromTop() {
        // Streams 300 confetti pieces per second for five seconds from a line just above the
        // view's top edge, 50 pixels wider than the view on each side.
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

    private void burstFromCenter() {
        // Bursts 3000 confetti pieces at once from the horizontal centre, a third of the way down
        // the view.
        viewKonfetti.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 6f))
                .setPosition(viewKonfetti.getX() + viewKonfetti.getWidth() / 2, viewKonfetti.getY() + viewKonfetti.getHeight() / 3)
                .burst(3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dragdrop_shadow_multi_new);

        context = getApplicationContext();

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        // Initialises the ads SDK before any AdView or InterstitialAd below loads a request.
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        soundImageBtn = (ImageButton) findViewById(R.id.imageButtonSound);
        soundImageBtn.setOnClickListener(soundButtonListener);
        // Must run after continueMusic is read so the icon matches the stored setting.
        configureImageButton();

        final ImageButton imageButtonHome = (ImageButton) findViewById(R.id.imageButtonHome);
        imageButtonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Buttons 1, 3, 4 and 6 are the drop targets holding shadows; button 2 is the only drag
        // source and listens for touches instead.
        imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
        imageButton1.setPadding(25, 25, 25, 25);
        imageButton1.setOnDragListener(new ChoiceDragListener());

        imageButton2 = (ImageButton) findViewById(R.id.imageButton2);
        imageButton2.setPadding(25, 25, 25, 25);
        imageButton2.setOnTouchListener(new ChoiceTouchListener());

        imageButton3 = (ImageButton) findViewById(R.id.imageButton3);
        imageButton3.setPadding(25, 25, 25, 25);
        imageButton3.setOnDragListener(new ChoiceDragListener());
        imageButton4 = (ImageButton) findViewById(R.id.imageButton4);
        imageButton4.setPadding(25, 25, 25, 25);
        imageButton4.setOnDragListener(new ChoiceDragListener());
        imageButton6 = (ImageButton) findViewById(R.id.imageButton6);
        imageButton6.setPadding(25, 25, 25, 25);
        imageButton6.setOnDragListener(new ChoiceDragListener());

        imageButtonReTry = (ImageButton) findViewById(R.id.imageButtonReTry);
        imageButtonReTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageButtonReTry.setVisibility(View.INVISIBLE);
                resetQuiz();
            }
        });

        random = new Random();
        handler = new Handler();
        justOneQuizNumbersList = new ArrayList<>();
        quizAnswerList = new ArrayList<>();
        quizAnswerListNew = new ArrayList<>();
        numberList = new ArrayList<>();

        // Images.numberShadow is read with the same indices, so it must have at least this many
        // entries.
        numberSize = Images.numberNormal.length;

        // Each ID is set to the list index. resetQuiz and loadNextQuestion rely on this when they pass
        // IDs to numberList.get.
        for (int loopNo = 0; loopNo < numberSize; loopNo++) {
            /** Create a new Number object */
            Number number = new Number();
            /** Add the number ID, name and image resource IDs to the object */
            number.setmNumber_ID(loopNo);
            number.setmNumberName(loopNo);
            number.setmImageNormal(Images.numberNormal[loopNo]);
            number.setmImageShadow(Images.numberShadow[loopNo]);
            /** Add the object to the list */
            numberList.add(number);
        }

        // The answer count, taken back to the start of its round of four, and the drawn IDs are
        // restored: that round is loaded again from its IDs on, or Retry shows once all eight are
        // placed.
        if (savedInstanceState != null) {
            // load data
            correctAnswers = savedInstanceState.getInt(KEY_CORRECT_ANSWERS, 0);
            // Drops back to the start of the round, e.g. 6 saved becomes 4 and 3 becomes 0,
            // because placed answers of a partly played round are not saved.
            correctAnswers -= correctAnswers % 4;
            drawnQuizNumbersList = savedInstanceState.getIntegerArrayList(KEY_DRAWN_NUMBERS);
            // With 4 the sublist is the second round's four IDs; with 0 it is all eight; with 8 it
            // is empty, which is why loadNextQuestion is skipped and Retry is shown.
            justOneQuizNumbersList.addAll(drawnQuizNumbersList.subList(correctAnswers, 8));
            if (correctAnswers < 8) {
                loadNextQuestion();
            } else {
                imageButtonReTry.setVisibility(View.VISIBLE);
            }
        } else {
            // initialize data
            resetQuiz();
        }

        InternetConnectionDetector cd = new InternetConnectionDetector(getApplicationContext());
        // The interstitial is only created here, so mInterstitialAd stays null without a
        // connection and the end-of-quiz code checks for that.
        if (cd.isConnectingToInternet()) {
            // On Active Internet Connection - Display Ads
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // Create the InterstitialAd and set it up.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    stopAnswerSong();
                    song_dynamic_position = 0;
                    if (continueMusic) {
                        playSong(song_dynamic_position);
                    }
                    streamFromTop();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            imageButtonReTry.setVisibility(View.VISIBLE);
                        }
                    }, 4000);
                    // Preloads the next ad so a later quiz end can show one.
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }

        viewKonfetti = (KonfettiView) findViewById(R.id.viewKonfetti);

    }

    private void requestNewInterstitial() {
        // Skips the request while one is in flight or an ad is already waiting, so repeated calls
        // never overlap.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void configureImageButton() {
        if (continueMusic) {
            soundImageBtn.setImageResource(R.drawable.ic_sounds_on_puzzle);
        } else {
            soundImageBtn.setImageResource(R.drawable.ic_sounds_off_puzzle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread because the same preference key may have changed while the activity was paused.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        configureImageButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is kept so a later playSong can resume it, but focus is
        // released now.
        pauseAnswerSong();
    }

    @Override
    public void onDestroy() {
        stopAnswerSong();
        super.onDestroy();
    }

    private void resetQuiz() {
        correctAnswers = 0;
        justOneQuizNumbersList.clear();
        int i = 1;
        // Draws random IDs and rejects duplicates until eight distinct ones are collected, so
        // numberSize must be at least 8 or the loop never ends.
        while (i <= 8) {
            Integer number_ID = numberList.get(random.nextInt(numberSize)).getmNumber_ID();
            if (!justOneQuizNumbersList.contains(number_ID)) {
                justOneQuizNumbersList.add(number_ID);
                i++;
            }
        }

        // Copied before loadNextQuestion starts removing from justOneQuizNumbersList, so the full
        // draw survives for saving.
        drawnQuizNumbersList = new ArrayList<>(justOneQuizNumbersList);
        loadNextQuestion();
    }

    private void loadNextImage() {
        // Show the next number to drag
        Integer nextNumberID = quizAnswerListNew.remove(0);
        int drawableId = numberList.get(nextNumberID).getmImageNormal();
        imageButton2.setImageResource(drawableId);
        imageButton2.setTag(drawableId);
        imageButton2.setVisibility(View.VISIBLE);
    }

    private void loadNextQuestion() {
        quizAnswerList.clear();
        quizAnswerListNew.clear();

        // Needs four IDs in justOneQuizNumbersList, so it is only called with four or eight left.
        Integer firstNumberID = justOneQuizNumbersList.remove(0);
        quizAnswerList.add(firstNumberID);
        quizAnswerListNew.add(firstNumberID);

        // The second number is shown first as the draggable image
        Integer secondNumberID = justOneQuizNumbersList.remove(0);
        int drawableId2 = numberList.get(secondNumberID).getmImageNormal();
        imageButton2.setImageResource(drawableId2);
        imageButton2.setTag(drawableId2);
        imageButton2.setVisibility(View.VISIBLE);

        // The second ID goes only into quizAnswerList because it is already showing on button 2,
        // so quizAnswerListNew keeps just the three still to come.
        quizAnswerList.add(secondNumberID);

        quizAnswerList.add(justOneQuizNumbersList.remove(0));
        quizAnswerListNew.add(quizAnswerList.get(2));

        quizAnswerList.add(justOneQuizNumbersList.remove(0));
        quizAnswerListNew.add(quizAnswerList.get(3));

        // Shuffle the list before placing the shadows
        Collections.shuffle(quizAnswerList);
        // Set the first random result, and its shadow image
        Integer numberID = quizAnswerList.remove(0);

        // Each target shows its shadow but is tagged with the normal image ID, which equals the
        // tag of the matching draggable and is what a correct drop displays.
        int drawableId = numberList.get(numberID).getmImageShadow();
        int dragId = numberList.get(numberID).getmImageNormal();

        imageButton1.setImageResource(drawableId);
        imageButton1.setTag(dragId);
        imageButton1.setVisibility(View.VISIBLE);

        numberID = quizAnswerList.remove(0);
        drawableId = numberList.get(numberID).getmImageShadow();
        dragId = numberList.get(numberID).getmImageNormal();
        imageButton3.setImageResource(drawableId);
        imageButton3.setTag(dragId);
        imageButton3.setVisibility(View.VISIBLE);

        numberID = quizAnswerList.remove(0);
        drawableId = numberList.get(numberID).getmImageShadow();
        dragId = numberList.get(numberID).getmImageNormal();

        imageButton4.setImageResource(drawableId);
        imageButton4.setTag(dragId);
        imageButton4.setVisibility(View.VISIBLE);

        numberID = quizAnswerList.remove(0);
        drawableId = numberList.get(numberID).getmImageShadow();
        dragId = numberList.get(numberID).getmImageNormal();

        imageButton6.setImageResource(drawableId);
        imageButton6.setTag(dragId);
        imageButton6.setVisibility(View.VISIBLE);
    }


    /**
     * Asks for focus, then either creates a player for the given clip or resumes the existing one,
     * in which case the argument is ignored; playback starts whether or not focus was granted.
     */
    private void playSong(int song_position) {
        tryToGetAudioFocus();
        if (mp == null) {
            mp = MediaPlayer.create(context, songs[song_position]);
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

    private void stopAnswerSong() {
        // Focus is only given up when a player existed, as playSong always requests it before
        // creating one.
        if (mp != null) {
            mp.stop();
            mp.release();
            giveUpAudioFocus();
            mp = null;
        }
    }

    private void pauseAnswerSong() {
        // The player is kept, so a later playSong resumes this clip rather than loading a new one.
        if (mp != null) {
            mp.pause();
            giveUpAudioFocus();
        }
    }

    private boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                am.abandonAudioFocus(afChangeListener);
    }

    private void tryToGetAudioFocus() {
        // Skips the request when already focused; a refused request leaves the state unchanged so
        // the next call asks again.
        if (mAudioFocus != AudioFocus.Focused) {
            boolean result = requestFocus();
            // Only assign focused value if request successful.
            if (result) {
                mAudioFocus = AudioFocus.Focused;
            }
        }
    }

    private void giveUpAudioFocus() {
        // The state is only reset when the abandon is granted, so a refused abandon is tried again
        // on the next stop or pause.
        if (mAudioFocus == AudioFocus.Focused && abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        // Both values are read back in onCreate; only whole rounds are restored from them.
        saveInstanceState.putInt(KEY_CORRECT_ANSWERS, correctAnswers);
        saveInstanceState.putIntegerArrayList(KEY_DRAWN_NUMBERS, drawnQuizNumbersList);
    }

    private final class ChoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Starting on ACTION_DOWN lets a single press begin the drag, and the view itself is
            // the local state that ACTION_DROP reads back.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                /*
                 * Drag details: we only need default behavior.
                 * - clip data could be set to pass data as part of drag.
                 * - shadow can be tailored.
                 */
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder, view, 0);
                return true;
            } else {
                return false;
            }
        }
    }

    private class ChoiceDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                // Every target listener receives this event for the same drag, and each stop
                // releases the player the previous one made, so one dragging clip is left playing.
                case DragEvent.ACTION_DRAG_STARTED:
                    // play the dragging sound
                    stopAnswerSong();
                    song_dynamic_position = 6;
                    if (continueMusic) {
                        playSong(song_dynamic_position);
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    // no action necessary
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    // no action necessary
                    break;
                case DragEvent.ACTION_DROP:
                    // Check whether we have a match

                    stopAnswerSong();

                    View draggedView = (View) event.getLocalState();
                    // The dragged view is shown again, so on a mismatch it remains visible to
                    // shake and be dragged once more.
                    draggedView.setVisibility(View.VISIBLE);

                    ImageButton target = (ImageButton) v;
                    ImageButton droppedView = (ImageButton) draggedView;

                    Integer tagFromTarget = (Integer) target.getTag();
                    Integer tagFromDraggedView = (Integer) droppedView.getTag();

                    // Targets and the draggable are only tagged by loadNextQuestion and
                    // loadNextImage, so a drop before any tag is set does nothing.
                    if (tagFromTarget != null && tagFromDraggedView != null) {
                        if (tagFromTarget.compareTo(tagFromDraggedView) == 0) {
                            song_dynamic_position = 4;
                            if (continueMusic) {
                                playSong(song_dynamic_position);
                            }

                            // Counted before quizPos is computed, so a match taking the count from
                            // 3 to 4 ends the first round.
                            correctAnswers++;
                            target.setImageResource(tagFromDraggedView);

                            ParticleSystem pinkStars = new ParticleSystem(DragDropShadowMultiActivityNew.this, 100, R.drawable.star_pink, 800);
                            pinkStars.setScaleRange(0.7f, 1.3f);
                            pinkStars.setSpeedRange(0.1f, 0.25f);
                            pinkStars.setRotationSpeedRange(90, 180);
                            pinkStars.setFadeOut(200, new AccelerateInterpolator());
                            pinkStars.oneShot(target, 70);

                            ParticleSystem whiteStars = new ParticleSystem(DragDropShadowMultiActivityNew.this, 100, R.drawable.star_white, 800);
                            whiteStars.setScaleRange(0.7f, 1.3f);
                            whiteStars.setSpeedRange(0.1f, 0.25f);
                            whiteStars.setRotationSpeedRange(90, 180);
                            whiteStars.setFadeOut(200, new AccelerateInterpolator());
                            whiteStars.oneShot(target, 70);

                            // The draggable stays hidden until the delayed loadNextImage or
                            // loadNextQuestion shows the next number, so it cannot be dragged during
                            // the delay.
                            findViewById(droppedView.getId()).setVisibility(View.INVISIBLE);

                            // E.g. 5 gives 1 and 7 gives 3, both showing the next image; 4 gives 0
                            // and starts the next round.
                            int quizPos = correctAnswers % 4;

                            // This is checked before quizPos because 8 % 4 is also 0. Calling
                            // loadNextQuestion here would remove from an empty list and throw.
                            if (correctAnswers == 8) {
                                // Show an ad if one is ready. Otherwise, continue.
                                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                    // onAdClosed then plays the winner clip, runs the confetti and
                                    // shows Retry.
                                    mInterstitialAd.show();
                                } else {
                                    stopAnswerSong();
                                    song_dynamic_position = 0;
                                    if (continueMusic) {
                                        playSong(song_dynamic_position);
                                    }
                                    streamFromTop();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            imageButtonReTry.setVisibility(View.VISIBLE);
                                        }
                                    }, 4500);
                                }

                            } else if (quizPos == 0) {
                                // A finished first round gets the round-end clip and a centre
                                // burst, and the second round loads four seconds later.
                                stopAnswerSong();
                                song_dynamic_position = 1;
                                if (continueMusic) {
                                    playSong(song_dynamic_position);
                                }
                                burstFromCenter();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        loadNextQuestion();
                                    }
                                }, 4000);
                            } else {
                                // Mid-round, the next number appears after two seconds on the same
                                // shadows.
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        loadNextImage();
                                    }
                                }, 2000);
                            }
                        } else {
                            // The mismatch clip plays, the count is left alone and the same number
                            // can be tried again.
                            song_dynamic_position = 2;
                            if (continueMusic) {
                                playSong(song_dynamic_position);
                            }
                            //Incorrect!! Shake Image View
                            Animation imgShake2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.incorrect_shake);
                            findViewById(droppedView.getId()).startAnimation(imgShake2);
                        }
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // no action necessary
                    break;
                default:
                    break;
            }
            // Returning true for every event, including ACTION_DRAG_STARTED, keeps this target
            // receiving the rest of the drag and its drop.
            return true;
        }
    }

}
