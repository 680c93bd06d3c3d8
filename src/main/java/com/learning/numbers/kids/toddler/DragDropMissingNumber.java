/*
 * Runs a drag-and-drop quiz: a top row shows three consecutive numbers with one hidden behind a
 * question mark, and the child drags the matching number up from a bottom row of three.
 * loadNextQuestion builds both rows from a name list and a parallel drawable table. The touch
 * listener on the bottom row starts drags, and the drag listener on the top row scores each drop,
 * plays a correct or wrong clip and shows a short feedback dialog. After five correct drops, a
 * score based on the guess count appears in a result dialog, behind an interstitial ad when one is
 * loaded. The counters, message and score survive recreation through the saved-instance bundle. A
 * shared-preference flag gates both the background music and the answer clips, which take and
 * release audio focus around each clip.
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

@SuppressWarnings({"deprecation", "RedundantClassCall", "SameParameterValue", "ConstantConditions"})
public class DragDropMissingNumber extends AppCompatActivity {

  // Only Focused and NoFocusNoDuck are ever assigned in this class; the ducking state is declared
  // but not used.
  enum AudioFocus {
    NoFocusNoDuck,    // we don't have audio focus, and can't duck
    NoFocusCanDuck,   // we don't have focus, but can play at a low volume ("ducking")
    Focused           // we have full audio focus
  }

  // Clip 0 plays on a correct drop and clip 1 on a wrong one; song_dynamic_position holds the
  // index of the last clip chosen.
  private static final Integer[] songs = {
      R.raw.correctanswerbellandapplauseversion1,
      R.raw.wronganswerfallversion3
  };
  private SharedPreferences sharedPrefs;
  private SharedPreferences.Editor mPrefsEditor;
  private boolean continueMusic;
  private Context context;
  private Locale mlocale;
  private Menu mMenu;

  // A transient loss pauses the current player, and a later gain calls playSong, which resumes
  // that same player. A permanent loss releases the player and nulls it, so the next playSong
  // builds a new one.
  private final AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
    public void onAudioFocusChange(int focusChange) {
      if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
        // Focus is kept, so the gain below can resume the paused clip.
        if (mp != null) mp.pause();
      } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
        playSong(song_dynamic_position);
      } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
        stopAnswerSong();
      }
    }
  };

  private AudioManager am = null;
  private int song_dynamic_position;
  private int height = 145;
  private int width = 145;
  private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
  private MediaPlayer mp = null;
  private int success_percentage = 0;
  private String message = "";

  // Indexed in the same order as the names in the string array, so entry i of that array is paired
  // with drawable i in onCreate.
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
      R.drawable.number_10,
  };

  // Bundle keys used by onSaveInstanceState and onCreate; KEY_INDEX holds the correct count and
  // KEY_INDEL the total guesses.
  private static final String KEY_INDEX = "index";
  private static final String KEY_INDEL = "indel";
  private static final String KEY_MESSAGE = "message";
  private static final String KEY_PERCENT = "percent";
  private InterstitialAd mInterstitialAd;

  private List<String> allNumbers_ImageList;
  private List<String> justOneQuizNumbersList;
  private List<String> quizAnswerList;
  private Map<String, Integer> resim_isim_match;

  private TextView answerTextView;

  private int correctAnswers;
  private int totalGuesses;
  private int numberSize;

  private Random random;
  private Handler handler;

  private TableLayout buttonTableLayout;
  private Dialog dialog;

  @Override
  protected void attachBaseContext(Context newBase) {
    // The base context is routed through LocaleHelper before anything else uses it, so resources
    // resolve through the context that call returns.
    super.attachBaseContext(LocaleHelper.onAttach(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }

    context = getApplicationContext();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    // Each tile is a square whose side is the smaller of a third of the width less 100 px and half
    // the height. For a 1080x1920 screen, widthBox is 326 and heightBox is 960, so tiles are 326
    // px.
    int widthBox = (displayMetrics.widthPixels - 100) / 3;
    int heightBox = displayMetrics.heightPixels / 2;

    if (widthBox > heightBox) {
      height = heightBox;
      width = heightBox;
    } else {
      height = widthBox;
      width = widthBox;
    }

    sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    mPrefsEditor = sharedPrefs.edit();
    // One flag governs both the background music and the answer clips, and it defaults to on.
    continueMusic = sharedPrefs.getBoolean("transition_sound", true);

    // The language defaults to the device language; mlocale is used only to format the result
    // message.
    String language = sharedPrefs.getString("language_settings", Locale.getDefault().getLanguage());
    mlocale = new Locale(language);

    setContentView(R.layout.number_dragdrop_missing);
    MobileAds.initialize(this.getApplicationContext(), getString(R.string.app_id));

    am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    buttonTableLayout = (TableLayout) findViewById(R.id.buttonTableLayout);
    answerTextView = (TextView) findViewById(R.id.answerTextView);

    Animation shake = AnimationUtils.loadAnimation(this, R.anim.incorrect_shake);
    shake.setRepeatCount(3);

    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
    params2.setMargins(10, 10, 10, 10);
    random = new Random();
    handler = new Handler();
    String[] file_names = getResources().getStringArray(R.array.animalList);
    allNumbers_ImageList = new ArrayList<>(Arrays.asList(file_names));
    justOneQuizNumbersList = new ArrayList<>();
    quizAnswerList = new ArrayList<>();
    resim_isim_match = new HashMap<>();
    numberSize = allNumbers_ImageList.size();

    // Pairs each name with a drawable by position, so the name array must not be longer than the
    // eleven entries in imageResIds_thump.
    for (int i = 0; i < numberSize; i++) {
      resim_isim_match.put(allNumbers_ImageList.get(i), imageResIds_thump[i]);
    }

    // On recreation the two counters are restored and a new question is built, and a finished quiz
    // shows its result again; on a fresh start resetQuiz builds the first question.
    if (savedInstanceState != null) {
      correctAnswers = savedInstanceState.getInt(KEY_INDEX, 0);
      totalGuesses = savedInstanceState.getInt(KEY_INDEL, 0);
      message = savedInstanceState.getString(KEY_MESSAGE);
      success_percentage = savedInstanceState.getInt(KEY_PERCENT);
      loadNextQuestion();
      if (correctAnswers == 5) openResultDialog(message, success_percentage);
    } else {
      resetQuiz();
    }

    // Ads are set up only when a connection is detected, so mInterstitialAd stays null otherwise,
    // and the drop handler checks for that before showing it.
    InternetConnectionDetector internetConnectionDetector = new InternetConnectionDetector(getApplicationContext());
    if (internetConnectionDetector.isConnectingToInternet()) {
      AdView mAdView = (AdView) findViewById(R.id.adView);
      mAdView.setVisibility(View.VISIBLE);
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);

      mInterstitialAd = new InterstitialAd(this);
      mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

      mInterstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {
          // When an interstitial was shown at the end of a quiz, the result dialog opens only
          // after the ad closes, and the next ad is then preloaded.
          openResultDialog(message, success_percentage);
          requestNewInterstitial();
        }
      });
      requestNewInterstitial();
    }

  }

  private void requestNewInterstitial() {
    // Loads only when no request is in flight and no ad is waiting, so calls from onCreate and
    // onAdClosed do not stack requests.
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
    // Sets the volume icon from continueMusic so the menu matches the stored flag when it is first
    // built.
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

    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      case R.id.menu_toogle_volume:

        // Turning sound off releases the music, stores false with a synchronous commit, and stops
        // any answer clip. Turning it on restarts the quiz music and stores true.
        if (continueMusic) {
          MusicManager.release();
          item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
          continueMusic = false;
          mPrefsEditor.putBoolean("transition_sound", false);
          mPrefsEditor.commit();
          stopAnswerSong();
        } else {
          MusicManager.start(this, MusicManager.MUSIC_QUIZ);
          item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
          continueMusic = true;
          mPrefsEditor.putBoolean("transition_sound", true);
          mPrefsEditor.commit();
          stopAnswerSong();

        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Rereads the flag each time the activity returns, so a change made while it was paused is
    // applied. mMenu is null until onCreateOptionsMenu runs, which is why the icon update is
    // guarded.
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
    // Pausing the clip also gives up audio focus, and playSong asks for it again.
    MusicManager.pause();
    pauseAnswerSong();
  }

  @Override
  public void onDestroy() {
    // Both players are released before super.onDestroy so no clip outlives the activity.
    MusicManager.release();
    stopAnswerSong();
    super.onDestroy();
  }

  private void resetQuiz() {
    correctAnswers = 0;
    totalGuesses = 0;

    loadNextQuestion();
  }

  private void loadNextQuestion() {
    // Both lists and the rows are emptied first; the two TableRows come from the layout and are
    // reused, and only their buttons are rebuilt.
    justOneQuizNumbersList.clear();
    quizAnswerList.clear();
    answerTextView.setText("");
    for (int i = 0; i < buttonTableLayout.getChildCount(); i++)
      ((TableRow) buttonTableLayout.getChildAt(i)).removeAllViews();

    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    TableRow.LayoutParams params = new TableRow.LayoutParams(width, height);
    params.setMargins(10, 10, 10, 10);

    for (int n_row = 0; n_row < 2; n_row++) {
      TableRow currentTableRow = getTableRow(n_row);
      if (n_row == 0) {
        // The start index is 0 to 7, so the row shows entries start, start+1 and start+2, using
        // indices 0 through 9 at most. For a start of 4, it shows entries 4, 5 and 6.
        int seq_rn = random.nextInt(8);
        for (int coulumn = 0; coulumn <= 2; ) {
          ImageButton newGuessButton = (ImageButton) inflater.inflate(R.layout.aquiz_imagebuttom, null);
          String currentNumberName = allNumbers_ImageList.get(seq_rn + coulumn);
          // The column advances only when the name is new; since the three indices differ, each
          // pass normally adds one button.
          if (!justOneQuizNumbersList.contains(currentNumberName)) {
            justOneQuizNumbersList.add(currentNumberName);
            newGuessButton.setImageResource(resim_isim_match.get(currentNumberName));
            newGuessButton.setTag(currentNumberName);
            newGuessButton.setLayoutParams(params);
            newGuessButton.setBackgroundResource(R.drawable.my_button_bg);
            newGuessButton.setPadding(25, 25, 25, 25);
            // Only top-row buttons accept drops, and the bottom row only starts drags, so the two
            // rows have separate roles.
            newGuessButton.setOnDragListener(new ChoiceDragListener());
            currentTableRow.addView(newGuessButton);
            ++coulumn;
          }
        }
      } else {
        for (int coulumn = 0; coulumn <= 2; ) {
          ImageButton newGuessButton = (ImageButton) inflater.inflate(R.layout.aquiz_imagebuttom, null);
          // Draws random names, rejecting any already in the top row or chosen for this row, and
          // repeats until three distinct options exist. The list therefore needs at least six
          // names.
          String currentNumberName = allNumbers_ImageList.get(random.nextInt(numberSize));
          if (!justOneQuizNumbersList.contains(currentNumberName) && !quizAnswerList.contains(currentNumberName)) {
            quizAnswerList.add(currentNumberName);
            newGuessButton.setImageResource(resim_isim_match.get(currentNumberName));
            newGuessButton.setTag(currentNumberName);
            newGuessButton.setLayoutParams(params);
            newGuessButton.setPadding(25, 25, 25, 25);
            newGuessButton.setOnTouchListener(new ChoiceTouchListener());
            currentTableRow.addView(newGuessButton);
            ++coulumn;
          }
        }
      }
    }

    // Picks which of the three top buttons becomes the blank. Its tag is left unchanged, so the
    // hidden name becomes the correct answer while its image turns into the question mark.
    int seq_rn = random.nextInt(3);
    TableRow itsTableRow = getTableRow(0);
    String correctAnswer = itsTableRow.getChildAt(seq_rn).getTag().toString();
    ((ImageButton) itsTableRow.getChildAt(seq_rn)).setImageResource(R.drawable.number_question1);
    itsTableRow.getChildAt(seq_rn).setLayoutParams(params);
    itsTableRow.getChildAt(seq_rn).setBackgroundResource(R.drawable.my_button_bg);
    itsTableRow.getChildAt(seq_rn).setPadding(25, 25, 25, 25);


    // The correct answer is written over a random bottom option, replacing both image and tag, so
    // exactly one bottom button matches the blank. The replaced name stays in quizAnswerList,
    // which is cleared on the next call.
    int seq_rn2 = random.nextInt(3);
    itsTableRow = getTableRow(1);
    ((ImageButton) itsTableRow.getChildAt(seq_rn2)).setImageResource(resim_isim_match.get(correctAnswer));
    itsTableRow.getChildAt(seq_rn2).setTag(correctAnswer);


  }

  private TableRow getTableRow(int row) {
    return (TableRow) buttonTableLayout.getChildAt(row);
  }

  // An existing player is resumed rather than rebuilt, so position matters only when mp is null.
  // Each drop calls stopAnswerSong first, so every answer gets a fresh player for its own clip.
  private void playSong(int position) {

    tryToGetAudioFocus();
    if (mp == null) {
      mp = MediaPlayer.create(context, songs[position]);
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

  // Releases the player and gives up focus, then nulls mp so the next playSong creates a new
  // player instead of touching a released one.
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

  // Requests full, indefinite focus on the music stream with afChangeListener, which then receives
  // the later focus changes.
  private boolean requestFocus() {
    return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
        am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
  }

  private boolean abandonFocus() {
    return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.abandonAudioFocus(afChangeListener);
  }

  // Asks only when not already focused, so repeated clips do not issue repeated requests.
  private void tryToGetAudioFocus() {
    if (mAudioFocus != AudioFocus.Focused && requestFocus()) {
      mAudioFocus = AudioFocus.Focused;
    }
  }

  private void giveUpAudioFocus() {
    // The state drops to NoFocusNoDuck only when the abandon request is granted.
    if (mAudioFocus == AudioFocus.Focused && abandonFocus()) {
      mAudioFocus = AudioFocus.NoFocusNoDuck;
    }
  }


  @Override

  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only the counters, message and score are saved; the question itself is rebuilt at random in
    // onCreate.
    outState.putInt(KEY_INDEX, correctAnswers);
    outState.putInt(KEY_INDEL, totalGuesses);
    outState.putString(KEY_MESSAGE, message);
    outState.putInt(KEY_PERCENT, success_percentage);
  }


  private class ChoiceDragListener
      implements View.OnDragListener {
    @Override
    public boolean onDrag(View v, DragEvent event) {
      int action = event.getAction();
      // Every event returns true so the button keeps getting events through the drag. Only the
      // drop is acted on, and getLocalState returns the dragged bottom button passed to startDrag.
      if (action == DragEvent.ACTION_DROP) {
        stopAnswerSong();
        View vs = (View) event.getLocalState();
        ImageButton drop_ig = (ImageButton) v;
        ImageButton drag_ig = (ImageButton) vs;

        Object drop_ig_tag = drop_ig.getTag();
        Object drag_ig_tag = drag_ig.getTag();

        // Each drop counts as a guess, right or wrong, and that count feeds the final score.
        ++totalGuesses;
        // Tags are compared by reference, which matches only because every tag is the same String
        // instance taken from allNumbers_ImageList.
        if (drag_ig_tag != drop_ig_tag) {
          // A wrong drop plays clip 1 and shows the negative dialog, but leaves the question in
          // place so the child can try again.
          song_dynamic_position = 1;
          if (continueMusic) {
            playSong(song_dynamic_position);
          }
          answerTextView.setText(R.string.incorrect_answer);
          answerTextView.setTextColor(ContextCompat.getColor(context, R.color.incorrect_answer));
          openDialog(false);
          return true;
        }


        // The blank receives the dragged number's image, which reveals the answer.
        drop_ig.setImageResource(resim_isim_match.get(drag_ig_tag));
        // The filled blank takes no second drop before the next question.
        drop_ig.setOnDragListener(null);
        vs.setVisibility(View.VISIBLE);
        song_dynamic_position = 0;
        if (continueMusic) {
          playSong(song_dynamic_position);
        }

        openDialog(true);

        ++correctAnswers;
        // Displays correct answer in text view
        answerTextView.setText(drag_ig_tag + "!");
        answerTextView.setTextColor(ContextCompat.getColor(context, R.color.correct_answer));
        // Five correct drops end the quiz. With 7 guesses, the message reads 7, 71.43% and the
        // score is 500.0/7 = 71.43, truncated to 71.
        if (correctAnswers == 5) {
          message = String.format(mlocale, "%d %s, %.02f%% %s", totalGuesses,
              getResources().getString(R.string.guesses), (500.0 / totalGuesses),
              getResources().getString(R.string.correct));

          success_percentage = (int) (500.0 / totalGuesses);

          // A loaded interstitial is shown first, and the result dialog then comes from
          // onAdClosed; otherwise the dialog opens at once.
          if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
          } else {
            openResultDialog(message, success_percentage);
          }
        } else {
          // The next question is built 2000 ms later, after the one-second feedback dialog has
          // closed, so the filled blank stays visible briefly.
          handler.postDelayed(new Runnable() {

                                public void run() {
                                  loadNextQuestion();
                                }
                              }
              , 2000);
        }
      }
      return true;
    }
  }

  private final class ChoiceTouchListener implements View.OnTouchListener {

    public boolean onTouch(View view, MotionEvent motionEvent) {

      // Only ACTION_DOWN starts a drag, with empty clip data and the touched view passed as local
      // state, which the drop handler reads back; other actions return false.
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
        ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
            view);
        view.startDrag(data, shadowBuilder, view, 0);
        return true;
      } else {
        return false;
      }
    }
  }


  private void openDialog(boolean check) {
    // This local dialog is separate from the result dialog field, so a feedback dialog never
    // replaces the one that the result buttons dismiss.
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    if (check)
      dialog.setContentView(R.layout.adialog_layout_yes);
    else
      dialog.setContentView(R.layout.adialog_layout_no);
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    View dialog_btn = dialog.getWindow().findViewById(R.id.dialog_imagebutton);
    dialog_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();

    // The dialog closes itself after 1000 ms unless its button closes it first, and the timer
    // cancels itself once it has fired.
    final Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        dialog.dismiss();
        timer.cancel();
      }
    }, 1 * 1000);
  }

  private void openResultDialog(String message, final int success_percentage) {
    dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Not cancelable, so the player must choose one of the two buttons: No finishes the activity
    // and Yes resets the counters and builds a new question.
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.adialog_quizresult);
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

    // set the custom dialog components - text, image and button
    ImageView image = (ImageView) dialog.getWindow().findViewById(R.id.imageView_quizResult);
    // Since the score is 500/guesses truncated, 5 to 7 guesses give the first image, 8 to 11 the
    // middle one, and 12 or more the third; 11 guesses give 45, which is not below 45.
    if (success_percentage >= 70) {
      image.setBackgroundResource(R.drawable.ic_quiz_result1);
    } else if (success_percentage < 45) {
      image.setBackgroundResource(R.drawable.ic_quiz_result3);
    } else {
      image.setBackgroundResource(R.drawable.ic_quiz_result2);
    }

    TextView text = (TextView) dialog.getWindow().findViewById(R.id.tvQuizResult);
    text.setText(message);

    Button dialogNoButton = (Button) dialog.getWindow().findViewById(R.id.btnNo);
    dialogNoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        finish();
      }
    });
    Button dialogYesButton = (Button) dialog.getWindow().findViewById(R.id.btnYes);
    // if button is clicked, restart the quiz and close the custom dialog
    dialogYesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        resetQuiz();
        dialog.dismiss();
      }
    });
    dialog.show();

  }

}
