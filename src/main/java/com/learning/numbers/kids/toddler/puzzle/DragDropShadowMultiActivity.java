/*
 * Runs a shadow-matching game of 15 number pictures, played as five rounds of three. resetQuiz
 * draws 15 distinct IDs. loadNextQuestion takes the next three from that queue, shows their normal
 * images on three draggable buttons, and shows their shadows, shuffled, on three drop targets;
 * both sides are tagged with the normal image's resource ID. ChoiceTouchListener starts a drag,
 * and ChoiceDragListener compares tags on the drop, counts correct answers, moves to the next
 * round and ends the game. Sound clips go through one MediaPlayer that is created, paused or
 * released together with the audio-focus state, and the count and the drawn IDs are kept in the
 * saved-state bundle across recreation.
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

public class DragDropShadowMultiActivity extends AppCompatActivity {

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate, so both sides must use
     * the same names.
     */
    private final static String KEY_CORRECT_ANSWERS = "correct_answers";
    private final static String KEY_DRAWN_NUMBERS = "drawn_numbers";
    /**
     * Clip table indexed by song_dynamic_position: 0 ends the game, 1 ends a round, 2 marks a
     * wrong drop, 4 a correct drop and 6 a drag start.
     */
    private static final Integer [] songs = {R.raw.song_winner_1, R.raw.song_winner_2, R.raw.song_wrong_1, R.raw.song_wrong_2, R.raw.song_correct_1, R.raw.song_correct_2, R.raw.song_dragging_1 };

    /**
     * Buttons 1 to 3 are the shadow drop targets and 4 to 6 the draggable pictures; Retry stays
     * hidden until all 15 are matched.
     */
    private ImageButton imageButton1, imageButton2, imageButton3, imageButton4, imageButton5, imageButton6, imageButtonReTry;
    /**
     * correctAnswers runs from 0 to 15 over one game; song_dynamic_position holds the last chosen
     * clip index so a regained audio focus can play it again.
     */
    private int numberSize, correctAnswers, song_dynamic_position;
    /**
     * Queue of IDs still to be shown; loadNextQuestion removes three from its front for each
     * round.
     */
    private List<Integer> justOneQuizNumbersList;
    // The 15 IDs drawn by resetQuiz, kept whole so a recreated activity can reload its rounds
    private ArrayList<Integer> drawnQuizNumbersList;
    /**
     * Scratch list of the current round's three IDs, shuffled so the shadow row gets a different
     * order from the picture row, then emptied again as the shadows are placed.
     */
    private List<Integer> quizAnswerList;
    /**
     * Each Number sits at an index equal to its ID, so an ID can be used directly as an index into
     * this list.
     */
    private List<Number> numberList;
    private Random random;
    private Handler handler;
    /**
     * Particle trail for the current background touch, replaced on each new press.
     */
    private ParticleSystem ps;

    private KonfettiView viewKonfetti;
    private InterstitialAd mInterstitialAd;
    private SharedPreferences sharedPrefs;
    /**
     * Mirrors the transition_sound preference; when false, clips are skipped but
     * song_dynamic_position is still updated.
     */
    private boolean continueMusic;
    private Context context;

    private AudioManager am = null;
    private ImageButton soundImageBtn = null;
    /**
     * Tracks whether focus is held, so focus is requested and abandoned only when that state
     * changes.
     */
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    /**
     * The single clip player; null when no clip is loaded, because stopAnswerSong releases and
     * clears it.
     */
    private MediaPlayer mp = null;


    /**
     * Reaches the activity only for touches that no child view consumed. A press starts a new pink
     * star emitter at the finger at 40 particles per second, moving drags the emit point along,
     * and lifting stops emitting. Returning true keeps the rest of the gesture coming here.
     */
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        int action = event.getAction();
        switch ( action ) {
            case MotionEvent.ACTION_DOWN:
                ps = new ParticleSystem(this, 100, R.drawable.star_pink, 800);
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


    /**
     * Game-end confetti streams from a line just above the view, reaching 50 px past each side, at
     * 300 pieces per second for 5 seconds, each piece living 2 seconds.
     */
    private void streamFromTop(){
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
     * Round-end confetti is a single burst of 3000 pieces from the view's horizontal middle, one
     * third of the way down, offset by the view's position in its parent.
     */
    private void burstFromCenter(){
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

    /**
     * Builds the screen, the Number table and the game state, then sets up ads. The Number table
     * must be filled before resetQuiz or the restore branch runs, because both look up IDs in it.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.dragdrop_shadow_multi_single );
        context = getApplicationContext();

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so sound is on until the player turns it off.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        soundImageBtn = findViewById(R.id.imageButtonSound);
        soundImageBtn.setOnClickListener(soundButtonListener);
        configureImageButton();

        ImageButton home_btn = findViewById(R.id.imageButtonHome);
        home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DragDropShadowMultiActivity.this.onBackPressed();
            }
        });

        imageButton1 = findViewById( R.id.imageButton1 );
        // All six buttons get the same 25 px padding; the top three only accept drops and the
        // bottom three only start drags.
        imageButton1.setPadding( 25, 25, 25, 25 );
        imageButton1.setOnDragListener( new ChoiceDragListener() );

        imageButton2 = findViewById( R.id.imageButton2 );
        imageButton2.setPadding( 25, 25, 25, 25 );
        imageButton2.setOnDragListener( new ChoiceDragListener() );

        imageButton3 = findViewById( R.id.imageButton3 );
        imageButton3.setPadding( 25, 25, 25, 25 );
        imageButton3.setOnDragListener( new ChoiceDragListener() );

        imageButton4 = findViewById( R.id.imageButton4 );
        imageButton4.setPadding( 25, 25, 25, 25 );
        imageButton4.setOnTouchListener( new ChoiceTouchListener() );

        imageButton5 = findViewById( R.id.imageButton5 );
        imageButton5.setPadding( 25, 25, 25, 25 );
        imageButton5.setOnTouchListener( new ChoiceTouchListener() );

        imageButton6 = findViewById( R.id.imageButton6 );
        imageButton6.setPadding( 25, 25, 25, 25 );
        imageButton6.setOnTouchListener( new ChoiceTouchListener() );

        imageButtonReTry = findViewById( R.id.imageButtonReTry );
        imageButtonReTry.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Starts a fresh game with a new draw of 15 IDs instead of replaying the old ones.
                imageButtonReTry.setVisibility( View.INVISIBLE );
                resetQuiz();
            }
        } );

        random = new Random(  );
        handler = new Handler(  );

        justOneQuizNumbersList = new ArrayList<>(  );
        quizAnswerList = new ArrayList<>(  );
        numberList = new ArrayList<>(  );
        // The table size comes from the normal-image array, and the shadow array is read with the
        // same indices, so it must be at least as long.
        numberSize = Images.numberNormal.length;

        for( int x=0; x < numberSize; x++ ){
            Number mNumber = new Number();
            mNumber.setmNumber_ID( x );
            mNumber.setmNumberName( x );
            mNumber.setmImageNormal( Images.numberNormal[ x ] );
            mNumber.setmImageShadow( Images.numberShadow[ x ] );
            numberList.add( mNumber );
        }
        // The answer count, taken back to the start of its round of three, and the drawn IDs are
        // restored: that round is loaded again from its IDs on, or Retry shows once all 15 are
        // placed. resetQuiz runs only on a fresh start.
        if( savedInstanceState != null ){
            correctAnswers = savedInstanceState.getInt( KEY_CORRECT_ANSWERS, 0 );
            // Example: a saved count of 7 becomes 6, so drawn IDs 6 to 14 go back into the queue
            // and the round holding IDs 6, 7 and 8 starts over.
            correctAnswers -= correctAnswers % 3;
            drawnQuizNumbersList = savedInstanceState.getIntegerArrayList( KEY_DRAWN_NUMBERS );
            // subList(15, 15) is empty when the game had ended, so the queue stays empty and no
            // round is loaded.
            justOneQuizNumbersList.addAll( drawnQuizNumbersList.subList( correctAnswers, 15 ) );
            if( correctAnswers < 15 ){
                loadNextQuestion();
            } else {
                imageButtonReTry.setVisibility( View.VISIBLE );
            }
        } else {
            resetQuiz();
        }

        // Ads are set up only when there is a connection; otherwise mInterstitialAd stays null,
        // and the drop handler checks for that before showing it.
        InternetConnectionDetector cd = new InternetConnectionDetector( getApplicationContext() );
        if ( cd.isConnectingToInternet() ) {
            AdView mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Closing the interstitial runs the same finale as the no-ad path, then
                    // preloads the next ad.
                    stopAnswerSong();
                    song_dynamic_position = 0;
                    if( continueMusic ){
                        playSong( song_dynamic_position );
                    }
                    streamFromTop();
                    //Show ReTry button
                    handler.postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            // Retry appears after 4 seconds, while the 5-second confetti stream is
                            // still running.
                            imageButtonReTry.setVisibility( View.VISIBLE );
                        }
                    }, 4000 );
                    requestNewInterstitial();

                }
            });
            requestNewInterstitial();
        }

        // Looked up last, after the quiz is loaded; nothing earlier in onCreate uses it.
        viewKonfetti = findViewById(R.id.viewKonfetti);
    }

    /**
     * Loads a new interstitial only when none is loading or ready, so repeated calls do not stack
     * requests; callers reach it only after mInterstitialAd was created.
     */
    private void requestNewInterstitial() {
        if ( !mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded() ) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();

            mInterstitialAd.loadAd(adRequest);
        }
    }


    /**
     * Keeps playback in step with focus: a gain plays the clip at song_dynamic_position, resuming
     * a paused player or creating a new one, and a permanent loss releases the player.
     */
    private final AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    playSong( song_dynamic_position );
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Focus is kept, so the gain above can resume the paused clip.
                    if( mp != null ) mp.pause();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    stopAnswerSong();
                    break;

            }

        }
    };


    /**
     * Flips the sound setting, stores it so onResume reads the same value back, swaps the icon and
     * cuts any clip that is playing, in both directions.
     */
    private final View.OnClickListener soundButtonListener
            = new View.OnClickListener() {

        @Override
        public void  onClick(View v) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            if(continueMusic) {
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
     * Shows the icon that matches continueMusic; called at creation and on every resume.
     */
    private void configureImageButton() {
        if(continueMusic) {
            soundImageBtn.setImageResource(R.drawable.ic_sounds_on_puzzle);
        } else {
            soundImageBtn.setImageResource(R.drawable.ic_sounds_off_puzzle);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so the flag and the icon follow the stored preference.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        configureImageButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the player and drops focus; onDestroy later releases the player.
        pauseAnswerSong();
    }

    @Override
    public void onDestroy() {
        stopAnswerSong();
        super.onDestroy();
    }


    /**
     * Draws 15 distinct IDs at random and retries on duplicates, so numberList must hold at least
     * 15 entries for the loop to end. Example: draws of 4, 9, 4 keep only 4 and 9, because the
     * counter advances only on a new ID.
     */
    private void resetQuiz() {

        correctAnswers = 0;
        justOneQuizNumbersList.clear(  );

        for( int i=1; i<=15; ){
            Number oneQuizRandomNumber = numberList.get( random.nextInt( numberSize ) );

            if( !justOneQuizNumbersList.contains( oneQuizRandomNumber.getmNumber_ID() ) ){
                justOneQuizNumbersList.add( oneQuizRandomNumber.getmNumber_ID() );
                i++;
            }
        }
        // Copied before loadNextQuestion starts removing from the queue.
        drawnQuizNumbersList = new ArrayList<>( justOneQuizNumbersList );
        loadNextQuestion();
    }

    /**
     * Loads one round from the first three queued IDs, so the queue must hold at least three. It
     * does at every count that is a multiple of three below 15. The picture row keeps the draw
     * order.
     */
    private void loadNextQuestion(){
        quizAnswerList.clear(  );

        // Row 1 - Selected Resources
        Integer nxtNumber = justOneQuizNumbersList.remove( 0 );

        Number one_Number = numberList.get( nxtNumber );
        int one_Normal = one_Number.getmImageNormal();
        imageButton4.setImageResource( one_Normal );
        // The tag is the normal image's resource ID; the matching shadow target gets the same
        // value, and a drop counts as a match when the two tags are equal.
        imageButton4.setTag( one_Normal);
        imageButton4.setVisibility( View.VISIBLE );
        quizAnswerList.add( nxtNumber );

        nxtNumber = justOneQuizNumbersList.remove( 0 );
        Number two_Number = numberList.get( nxtNumber );
        int two_Normal = two_Number.getmImageNormal();
        imageButton5.setImageResource( two_Normal );
        imageButton5.setTag( two_Normal); // Set its Tag
        imageButton5.setVisibility( View.VISIBLE );
        quizAnswerList.add( nxtNumber );

        nxtNumber = justOneQuizNumbersList.remove( 0 );
        Number three_Number = numberList.get( nxtNumber );
        int three_Normal = three_Number.getmImageNormal();
        imageButton6.setImageResource( three_Normal );
        imageButton6.setTag( three_Normal); // Set its Tag
        imageButton6.setVisibility( View.VISIBLE );
        quizAnswerList.add( nxtNumber );


        //Row 2 - Selectable Resources
        Collections.shuffle( quizAnswerList );
        // After the shuffle, the shadow row takes the IDs in the new order; with three items that
        // order can still match the picture row.
        Integer thisNumber = quizAnswerList.remove( 0 );

        Number thisNumber1 = numberList.get( thisNumber );
        int thisResource = thisNumber1.getmImageShadow();
        int thisResource_Tag = thisNumber1.getmImageNormal();
        imageButton1.setImageResource( thisResource );
        // The target shows the shadow image but is tagged with the normal one, and it changes to
        // the normal image once matched.
        imageButton1.setTag( thisResource_Tag );
        imageButton1.setVisibility( View.VISIBLE );

        thisNumber = quizAnswerList.remove( 0 );
        Number thisNumber2 = numberList.get( thisNumber );
        thisResource = thisNumber2.getmImageShadow();
        thisResource_Tag = thisNumber2.getmImageNormal();
        imageButton2.setImageResource( thisResource );
        imageButton2.setTag( thisResource_Tag );
        imageButton2.setVisibility( View.VISIBLE );

        thisNumber = quizAnswerList.remove( 0 );
        Number thisNumber3 = numberList.get( thisNumber );
        thisResource = thisNumber3.getmImageShadow();
        thisResource_Tag = thisNumber3.getmImageNormal();
        imageButton3.setImageResource( thisResource );
        imageButton3.setTag( thisResource_Tag );
        imageButton3.setVisibility( View.VISIBLE );

    }


    /**
     * Starts a drag on press and passes the pressed view as local state, so the drop handler can
     * read its tag and hide it. Empty clip data is enough because the drop handler never reads it.
     */
    private final class ChoiceTouchListener implements View.OnTouchListener {

        @SuppressWarnings( "deprecation" )
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent){
            if( motionEvent.getAction() == MotionEvent.ACTION_DOWN ) {

                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder( view );
                // startDrag is the older name of startDragAndDrop, which is why the deprecation
                // warning is suppressed.
                view.startDrag( data, shadowBuilder, view, 0 );

                return true;
            } else {
                // Any other action is left to the view's normal handling.
                return false;
            }

        }
    }

    /**
     * Each of the three targets gets its own listener. Returning true for every event, including
     * DRAG_STARTED, keeps the target eligible to receive the drop.
     */
    private class ChoiceDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch ( event.getAction() ) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // All three targets receive this event, so the drag clip is stopped and
                    // started once per target, which leaves one player playing.
                    stopAnswerSong();
                    song_dynamic_position = 6;
                    if( continueMusic ){
                        playSong( song_dynamic_position );
                    }
                    break;

                case DragEvent.ACTION_DROP:
                    stopAnswerSong();

                    View view = (View) event.getLocalState();
                    // Nothing in the drag hides the source, so this only ensures it is shown
                    // before the match decides whether to hide it.
                    view.setVisibility(View.VISIBLE);
                    ImageButton dropTarget = (ImageButton) v;
                    ImageButton dropped = (ImageButton) view;

                    Integer comparisonTarget = (Integer) dropTarget.getTag();
                    Integer comparisonDropped = (Integer) dropped.getTag();

                    // A drop where either view has no tag does nothing.
                    if ( comparisonTarget != null && comparisonDropped != null ){
                        if( comparisonTarget.compareTo( comparisonDropped ) == 0 ){
                            song_dynamic_position = 4;
                            if( continueMusic ){
                                playSong( song_dynamic_position );
                            }

                            // The count runs across rounds, from 1 to 15, and is not reset at each
                            // round.
                            correctAnswers++;

                            dropTarget.setImageResource(comparisonDropped);

                            ParticleSystem pinkStars = new ParticleSystem(DragDropShadowMultiActivity.this, 100, R.drawable.star_pink, 800);
                            pinkStars.setScaleRange(0.7f, 1.3f);
                            pinkStars.setSpeedRange(0.1f, 0.25f);
                            pinkStars.setRotationSpeedRange(90, 180);
                            pinkStars.setFadeOut(200, new AccelerateInterpolator());
                            pinkStars.oneShot(dropTarget, 70);

                            ParticleSystem whiteStars = new ParticleSystem(DragDropShadowMultiActivity.this, 100, R.drawable.star_white, 800);
                            whiteStars.setScaleRange(0.7f, 1.3f);
                            whiteStars.setSpeedRange(0.1f, 0.25f);
                            whiteStars.setRotationSpeedRange(90, 180);
                            whiteStars.setFadeOut(200, new AccelerateInterpolator());
                            whiteStars.oneShot(dropTarget, 70);

                            // The same view as dropped, looked up again by its ID; hiding it stops
                            // it from being dragged a second time.
                            View source = findViewById(dropped.getId());
                            source.setVisibility(View.INVISIBLE);

                            // Example: the 3rd, 6th, 9th and 12th correct drops give 0 and end a
                            // round; the 15th drop ends the game instead, because that branch is
                            // checked first.
                            int mod = correctAnswers % 3;

                            if ( correctAnswers == 15 ) {

                                // Without a loaded interstitial the finale plays here directly;
                                // with one, onAdClosed plays it after the ad closes.
                                if ( mInterstitialAd != null && mInterstitialAd.isLoaded() ) {
                                    mInterstitialAd.show();
                                } else {
                                    stopAnswerSong();
                                    song_dynamic_position = 0;
                                    if (continueMusic) {
                                        playSong(song_dynamic_position);
                                    }
                                    streamFromTop();
                                    //Show ReTry button
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            imageButtonReTry.setVisibility(View.VISIBLE);
                                        }
                                    }, 4000);
                                }
                            } else if (mod == 0) {
                                stopAnswerSong();

                                song_dynamic_position = 1;
                                if(continueMusic) {
                                    playSong(song_dynamic_position);
                                }
                                burstFromCenter();
                                // The 2.5-second delay lets the round clip and the burst show
                                // before the next three pictures replace the buttons.
                                handler.postDelayed( new Runnable() {
                                    @Override
                                    public void run() {
                                        loadNextQuestion();
                                    }
                                }, 2500 );
                            }
                        }
                        else{
                            // A wrong drop leaves the count and the source unchanged and shakes
                            // the dragged picture.
                            song_dynamic_position = 2;
                            if( continueMusic ){
                                playSong( song_dynamic_position );
                            }

                            Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.incorrect_shake);
                            View source = findViewById(dropped.getId());
                            source.startAnimation(shake);
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Takes focus, then either creates a player for the given clip or restarts the existing
     * player, which keeps the clip it was created with, so the index is ignored in that case.
     * Start errors are printed and otherwise ignored.
     */
    private void playSong(int index) {
        tryToGetAudioFocus();
        if (mp == null) {
            mp = MediaPlayer.create(context, songs[index]);
            try {
                mp.start();
            } catch (IllegalArgumentException ia) {
                ia.printStackTrace();
            } catch (IllegalStateException is) {
                is.printStackTrace();
            }
        }
        else{
            try {
                mp.start();
            } catch (IllegalArgumentException ia) {
                ia.printStackTrace();
            } catch (IllegalStateException is) {
                is.printStackTrace();
            }
        }
    }

    /**
     * Releases the player and gives up focus; clearing mp makes the next playSong build a fresh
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

    /**
     * Keeps the player so a later playSong resumes where it paused.
     */
    private void pauseAnswerSong() {
        if (mp != null) {
            mp.pause();
            giveUpAudioFocus();
        }
    }

    /**
     * Asks for lasting focus on the music stream; returns true only when it is granted.
     */
    private boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Returns true only when the system reports the release as granted; otherwise giveUpAudioFocus
     * leaves the state unchanged.
     */
    private boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.abandonAudioFocus(afChangeListener);
    }

    // Audio Focus Managers
    enum AudioFocus {
        NoFocusNoDuck, // we don't have audio focus, and can't duck
        NoFocusCanDuck, // we don't have focus, but can play at a low volume
        Focused // we have full audio focus
    }

    /**
     * Requests focus only when it is not already held, so clip starts after the first do not
     * repeat the request.
     */
    private void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused && requestFocus()) {
            mAudioFocus = AudioFocus.Focused;
        }
    }

    /**
     * Abandons focus only if it is held; if the system refuses, the state stays Focused and the
     * next call tries again.
     */
    private void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }


    /**
     * Saves the running count and the full 15-ID draw. onCreate rounds the count down and rebuilds
     * the queue from the draw, so the shrinking queue itself does not need saving.
     */
    @Override
    public void onSaveInstanceState( Bundle outState ) {

        super.onSaveInstanceState( outState );
        outState.putInt( KEY_CORRECT_ANSWERS, correctAnswers );
        outState.putIntegerArrayList( KEY_DRAWN_NUMBERS, drawnQuizNumbersList );
    }

}
