package com.learning.numbers.kids.toddler.quiz;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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

/**
 * Quiz screen that shows a number as text and asks the child to pick the matching picture out of
 * four image buttons; one quiz is five questions.
 */
public class NumberQuiz3_TextToNumberImage extends AppCompatActivity {

	/**
	 * Bundle key for correctAnswers; KEY_INDEL below holds totalGuesses.
	 */
	private static final String KEY_INDEX = "index";
	private static final String KEY_INDEL = "indel";
	private static final String KEY_LIST = "list";
	private static final String KEY_MESSAGE = "message";
	private static final String KEY_PERCENT = "percent";

	//application images
	private static final Integer[] imageResIds_thump ={
			R.drawable.number_00,   R.drawable.number_01,  R.drawable.number_02,  R.drawable.number_03,
			R.drawable.number_04, R.drawable.number_05,  R.drawable.number_06,  R.drawable.number_07,  R.drawable.number_08,   R.drawable.number_09,   R.drawable.number_10
	};

	private static final Integer[] speaks ={
			R.raw.number_00,   R.raw.number_01,
			R.raw.number_02,  R.raw.number_03,  R.raw.number_04, R.raw.number_05,
			R.raw.number_06,   R.raw.number_07,   R.raw.number_08, R.raw.number_09,
			R.raw.number_10
	};
	//correct/wrong song
	private static final Integer[] songs = {R.raw.correctanswerbellandapplauseversion1, R.raw.wronganswerfallversion3};
	private Random random;
	private Handler handler;
	private Animation shakeAnimation;
	private String correctAnswer;
	private int totalGuesses; //number of guesses made
	private int correctAnswers; //number of correct gueses
	private int numberOfAnimals;
	private TextView questionNumberTextView; //shows current question #
	private TableLayout buttonTableLayout;
	private TextView answerTextView;
	private List<String> allAnimals_ImageList;
	private List<String> justOneQuizAnimalsList;
	private List<String> quizAnswerList;
	private Map<String,Integer> resim_isim_match;
	private Map<String,Integer> ses_isim_match;
	private Map<String,String> cevapMap;
	private int width = 160;
	private int height = 160;
	private Context context;
	private AudioManager am = null;
	private String mSoundOptions; //sound format option
	private boolean continueMusic; // set music on/of.
	private MediaPlayer mp = null;
	private MediaPlayer mediaPlayer = null;
	private Menu mMenu;
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor mPrefsEditor;
	private Locale mlocale;
	private Dialog dialog;
	private String textToConvert;

	private enum AudioFocus {
		NoFocusNoDuck,
		NoFocusCanDuck,
		Focused,
	}
	/**
	 * Shared by both media players, so focus is requested at most once and given up only while it
	 * is held.
	 */
	private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

	private int success_percentage = 0;
	private String message = "";

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setElevation(0);

		}

		context = getApplicationContext();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Auto width and height of imagebuttom
		int auto_width = (metrics.widthPixels - 120) / 2;
		int auto_height = metrics.heightPixels / 3;
		if (auto_width > auto_height) {
			width = auto_height;
			height = auto_height;
		} else {
			width = auto_width;
			height = auto_width;
		}

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mPrefsEditor = sharedPrefs.edit();

		// The spoken number plays only when this is "1".
		mSoundOptions = sharedPrefs.getString("sound_format", "1"); //spoken number plays only when this is "1"
		continueMusic = sharedPrefs.getBoolean("transition_sound", true); // music options: true mean ON, false mean OFF

		String defaultLocale = Locale.getDefault().getLanguage();
		String locale = sharedPrefs.getString("language_settings", defaultLocale);
		mlocale = new Locale(locale);


		setContentView(R.layout.numberquiz_4);
		MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		//instantiate basic screan objects
		questionNumberTextView= (TextView) findViewById(R.id.questionNumberTextView);
		buttonTableLayout = (TableLayout) findViewById(R.id.buttonTableLayout);
		answerTextView = (TextView) findViewById(R.id.answerTextView);
		Typeface myTypeface = ResourcesCompat.getFont(context, R.font.luckiest_guy);
		questionNumberTextView.setTypeface(myTypeface);
		questionNumberTextView.setTextSize(60);
		ImageButton speaker_imageButton = (ImageButton) findViewById(R.id.imageButtonSpeaker);
		speaker_imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				speak_play();
			}
		});
		// loading the animation
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.incorrect_shake);
		shakeAnimation.setRepeatCount(3); // animation repeat count

		//random animal list
		random = new Random();
		handler = new Handler();
		//get global list of all file images
		String[] numberNames = getResources().getStringArray(R.array.animalList);
		allAnimals_ImageList = new ArrayList<>(Arrays.asList(numberNames));
		//create list for one quiz
		justOneQuizAnimalsList = new ArrayList<>();
		//create list for one question
		quizAnswerList = new ArrayList<>();
		//create map for image/animal name matching
		resim_isim_match= new HashMap<>();
		//create map for speak/animal name matching
		ses_isim_match= new HashMap<>();
		//create map for button id and image/animal.
		cevapMap= new HashMap<>();
		//initinilize image name and image file matching map
		numberOfAnimals = allAnimals_ImageList.size();
		// Throws ArrayIndexOutOfBoundsException if animalList has more entries than
		// imageResIds_thump or speaks.
		for(int n=0; n < numberOfAnimals; ++n){
			resim_isim_match.put(allAnimals_ImageList.get(n),imageResIds_thump[n]);
			ses_isim_match.put(allAnimals_ImageList.get(n),speaks[n]);
		}
		//if activity is restarted, restore saved variables and the question
		if(savedInstanceState != null) {
			correctAnswers = savedInstanceState.getInt(KEY_INDEX,0);
			totalGuesses = savedInstanceState.getInt(KEY_INDEL,0);
			justOneQuizAnimalsList.addAll(savedInstanceState.getStringArrayList(KEY_LIST));
			message = savedInstanceState.getString(KEY_MESSAGE);
			success_percentage = savedInstanceState.getInt(KEY_PERCENT);
			loadNextQuestion();
			if (correctAnswers == 5) openResultDialog(message, success_percentage);
		} else
			resetQuiz();

		//Check internet connection and set AdView and InterstitialAd.
		InternetConnectionDetector cd;
		cd = new InternetConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		// The interstitial is created only here, so mInterstitialAd stays null without a
		// connection; code that uses it must check for null.
		if (isInternetPresent) {
			AdView adView = (AdView) findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad in the background.
			adView.loadAd(adRequest);

			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// With an ad shown, the result dialog opens only after the ad is closed.
					openResultDialog(message, success_percentage);
					requestNewInterstitial();
				}
			});

			requestNewInterstitial();
		}

	}

	/**
	 Request a new interstitial ad to be loaded.
	 */
	private void requestNewInterstitial() {
		// Skips a new request while one is loading or an ad is already waiting, so loads are never
		// stacked.
		if(!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()){
			// Create an ad request. Check your logcat output for the hashed device ID to get test ads on a physical device.
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
					.build();
			// Load ads into Interstitial Ads
			mInterstitialAd.loadAd(adRequest);
		}
	}

	private void speak_play(){
		// Plays the clip for the current question's text, looked up by name in ses_isim_match.
		if (mSoundOptions.equals("1")){
			playSpeak(ses_isim_match.get(textToConvert));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar
		// if it is present.
		getMenuInflater().inflate(R.menu.menu_toogle, menu);
		mMenu = menu;
		if (mMenu != null) {
			MenuItem volume_Item = mMenu.findItem(R.id.menu_toogle_volume);
			if(continueMusic){
				volume_Item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
			}
			else{
				volume_Item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.

		switch (item.getItemId()) {
			case R.id.menu_toogle_volume:

				// The choice is written to "transition_sound" so onResume and later screens read
				// the same setting.
				if (continueMusic){
					MusicManager.release();
					item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
					continueMusic = false;
					mPrefsEditor.putBoolean("transition_sound", false); //save to false in shared preferences "sharedPrefs"
					mPrefsEditor.commit();

				} else{
					MusicManager.start(this, MusicManager.MUSIC_QUIZ);
					item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
					continueMusic = true;
					mPrefsEditor.putBoolean("transition_sound", true);  //save to true in shared preferences "sharedPrefs"
					mPrefsEditor.commit();
				}
				return true;

			case android.R.id.home:
				// go to previous activity
				onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onStop(){
		super.onStop();
		stopAnswerSong();

	}
	//restore the music setting and menu icon, restart music if enabled
	@Override
	public void onResume(){
		super.onResume();
		// Re-read on every resume so the icon and the music follow a change made on another
		// screen.
		continueMusic = sharedPrefs.getBoolean("transition_sound", true); //set volume up or down and menu icon.
		if (mMenu != null) {
			MenuItem item = mMenu.findItem(R.id.menu_toogle_volume);
			if(continueMusic){
				item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
			}
			else{
				item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
			}
		}

		if(continueMusic)
			MusicManager.start(this, MusicManager.MUSIC_QUIZ);
	}
	//pause music and sounds while the activity is not visible
	@Override
	public void onPause() {
		super.onPause();
		MusicManager.pause();
		pauseAnswerSong();
		pauseSpeaking();

	}
	//release music and sounds when the activity is destroyed
	@Override
	public void onDestroy() {
		MusicManager.release();
		stopAnswerSong();
		stopSpeaking();
		// A question still due would speak with a player nothing releases.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	//set up and start the next quiz
	private void resetQuiz(){
		correctAnswers = 0;  //reset quiz_4 statistics variables
		totalGuesses = 0;
		justOneQuizAnimalsList.clear(); //clear the question list

		int n=1;

		while(n<=5)
		{
			int randomIndex = random.nextInt(numberOfAnimals); //pick random number
			String randomName =allAnimals_ImageList.get(randomIndex);

			if (!justOneQuizAnimalsList.contains(randomName)){
				justOneQuizAnimalsList.add(randomName); //add name to list
				++n;
			}

		}
		loadNextQuestion();
	}

	//load the next question of the quiz
	private void loadNextQuestion(){
		// The players must be released first: playSpeak and playSong reuse an existing player, so
		// without this the previous number's clip would play again.
		stopSpeaking();
		stopAnswerSong();
		quizAnswerList.clear();
		// Takes the next question off the front. resetQuiz loads one and each of the first four
		// correct answers loads one more, so five removals use up the list exactly.
		correctAnswer = justOneQuizAnimalsList.remove(0);
		answerTextView.setText("");

		textToConvert = correctAnswer;
		questionNumberTextView.setText(textToConvert);


		// Rows are emptied and refilled on every question; the layout must have at least two
		// TableRows.
		for (int vrow =0; vrow< buttonTableLayout.getChildCount(); ++vrow)
			((TableRow)buttonTableLayout.getChildAt(vrow)).removeAllViews();
		cevapMap.clear();

		LayoutInflater layoutInflater = (LayoutInflater)
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int correctAnswerId = allAnimals_ImageList.indexOf(correctAnswer);
		TableRow.LayoutParams params = new TableRow.LayoutParams(width,
				height);
		params.setMargins(10, 10, 10, 10);
		int imageCounter=1;
		// Fills the 2x2 grid with four distinct wrong answers and ids 1 to 4. The correct answer
		// is skipped and duplicates are retried, so at least five names are needed or this never
		// ends.
		for(int n=0; n < 2;++n) {
			TableRow row = getTableRow(n);
			for(int q=1; q <= 2;++q) {
				ImageButton newGuessButton= (ImageButton)
						layoutInflater.inflate(R.layout.aquiz_imagebuttom, null);

				int randomIndex = random.nextInt(numberOfAnimals); //pick random number
				if(randomIndex==correctAnswerId) {
					q--; //correct answer is placed later, pick again
					continue;
				}
				String randomName =allAnimals_ImageList.get(randomIndex);
				if (!quizAnswerList.contains(randomName)){

					quizAnswerList.add(randomName); //add name to list

					newGuessButton.setId(imageCounter);
					newGuessButton.setImageResource(resim_isim_match.get(randomName));
					newGuessButton.setLayoutParams(params);
					newGuessButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border_selector));
					newGuessButton.setPadding(30, 30, 30, 30);
					newGuessButton.setOnClickListener(guessButtonListener);
					row.addView(newGuessButton);
					cevapMap.put(String.valueOf(imageCounter),randomName);
					++imageCounter;
				}
				else //random name founded before. change it
					q--;
			}
		}

		// One random button gets the correct image, and its map entry is swapped to the correct
		// name. Because the other choices never include the correct answer, it appears exactly
		// once.
		int randomRow=random.nextInt(2);
		int randomColumn=random.nextInt(2);
		TableRow row = getTableRow(randomRow); //for randomizing correct answer image
		((ImageButton) row.getChildAt(randomColumn)).setImageResource(resim_isim_match
				.get(correctAnswer));
		int correctButtonId =row.getChildAt(randomColumn).getId();
		//delete uncorrect name from map
		cevapMap.remove(String.valueOf(correctButtonId));
		//put correct name
		cevapMap.put(String.valueOf(correctButtonId),correctAnswer);

		speak_play();

	}

	//return specific rows reference
	private TableRow getTableRow(int row){
		return  (TableRow)buttonTableLayout.getChildAt(row);

	}

	//called when a guess button is touched
	private final View.OnClickListener guessButtonListener = new
			View.OnClickListener(){

				public void onClick(View v){
					submitGuess((ImageButton) v);

				}
			};

	//called when guess button is touched
	private void submitGuess(ImageButton guessButton){
		// Pauses the spoken number so it does not overlap the answer sound.
		if (mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
		// Releases the last answer sound so playSong creates a player for the new clip.
		stopAnswerSong();
		String keyid= String.valueOf(guessButton.getId());
		// cevapMap is keyed by the button id as a string, set in loadNextQuestion.
		String guess = cevapMap.get(keyid);
		String answer = correctAnswer;

		++totalGuesses; // make number of guesses

		if (guess.equals(answer)) //if the guess is correct
		{

			if(continueMusic) playSong(0);
			openDialog(true);

			++correctAnswers;
			answerTextView.setText(answer + "!");

			answerTextView.setTextColor(
					ContextCompat.getColor(context, R.color.correct_answer ));

			// Stops further taps during the two-second wait, so the counters cannot be raised
			// twice for one question.
			disableButtons();

			if (correctAnswers==5)
			{
				// Five correct answers over all guesses. Example: 8 guesses gives 500/8 = 62.50%.
				// Wrong buttons are hidden, so the range is 5 guesses (100%) to 20 guesses (25%).
				message = String.format(mlocale,"%d %s, %.02f%% %s",totalGuesses, getResources().getString(R.string.guesses), (500.0 / totalGuesses), getResources().getString(R.string.correct));
				// The cast truncates, so 62.5 becomes 62, which gets the middle result icon.
				success_percentage = (int) (500.0 / totalGuesses);
				if(mInterstitialAd != null && mInterstitialAd.isLoaded()){ //Show ad only if it is already loaded
					mInterstitialAd.show();
				}
				else {
					openResultDialog(message, success_percentage);
				}
			} 
			else{

				handler.postDelayed(new Runnable(){
					@Override
					public void run(){
						loadNextQuestion();
					}
				}, 2000); // Two seconds delay, then call loadNextQuestion

			}

		}
		else
		{
			if(continueMusic)
				playSong(1);
			openDialog(false);
			// shake the answer text
			answerTextView.startAnimation(shakeAnimation);
			answerTextView.setText(R.string.incorrect_answer);
			answerTextView.setTextColor(
					ContextCompat.getColor(context, R.color.incorrect_answer ));
			// Hiding the wrong button means it cannot be picked again, so a question allows at
			// most three wrong guesses.
			guessButton.setEnabled(false); // disable just incorrect answer
			guessButton.setVisibility(View.GONE);

		}


	}

	// method for disable all buttons
	private void disableButtons(){
		for(int row=0; row < buttonTableLayout.getChildCount(); ++row){
			TableRow tableRow = (TableRow) buttonTableLayout.getChildAt(row);
			for (int column=0; column < tableRow.getChildCount();++column)
				tableRow.getChildAt(column).setEnabled(false);
		}

	}
	//method for playing songs when answer color to be green or red
	private void playSong(int number) {
		// Focus is requested only if it is not already held.
		tryToGetAudioFocus();
		if(mp == null){
			mp = MediaPlayer.create(getApplicationContext() , songs[number]);

			try{
				mp.start();
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}else{
			try{
				mp.start();
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A new player is created only when none exists; otherwise the existing one is restarted
	 * whatever musicid is.
	 */
	private void playSpeak(int musicid) {
		if(mediaPlayer == null){
			mediaPlayer = MediaPlayer.create(getApplicationContext() , musicid);

			try{
				mediaPlayer.start();
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}else{
			try{
				mediaPlayer.start();
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	//You have to call this method on destroy or on stopping activity.
	private void stopAnswerSong() {
		if(mp != null){
			mp.stop();
			mp.release();
			giveUpAudioFocus();// abandon the audio focus.
			mp = null;
		}
	}

	private void pauseAnswerSong() {
		if (mp != null) {
			// Paused, not released, so mp stays non-null and playSong would restart this same
			// clip.
			mp.pause();
			giveUpAudioFocus();
		}
	}
	//You have to call this method on destroy or on stopping activity.
	private void stopSpeaking() {
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			giveUpAudioFocus();// abandon the audio focus.
			mediaPlayer = null;
		}
	}

	private void pauseSpeaking() {
		if(mediaPlayer != null){
			mediaPlayer.pause();
			giveUpAudioFocus();// abandon the audio focus.
		}
	}

	private boolean requestFocus() {
		int result = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
	}

	private boolean abandonFocus() {
		int result = am.abandonAudioFocus(afChangeListener);
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
	}


	private void tryToGetAudioFocus() {
		if (mAudioFocus != AudioFocus.Focused && requestFocus() ) {
			mAudioFocus = AudioFocus.Focused;
		}
	}

	private void giveUpAudioFocus() {
		// Leaves the state unchanged if abandoning focus is not granted, so a later call tries
		// again.
		if (mAudioFocus == AudioFocus.Focused && abandonFocus()) {
			mAudioFocus = AudioFocus.NoFocusNoDuck;
		}
	}

	private final AudioManager.OnAudioFocusChangeListener afChangeListener =
			new AudioManager.OnAudioFocusChangeListener() {
				public void onAudioFocusChange(int focusChange) {
					// A short loss pauses both players so they can resume. A permanent loss stops
					// and releases them.
					if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
						pauseAnswerSong();
						pauseSpeaking();
					} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
						stopSpeaking();
						stopAnswerSong();
					}
				}
			};



	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_INDEX, correctAnswers);
		outState.putInt(KEY_INDEL, totalGuesses);
		ArrayList<String> left = new ArrayList<>(justOneQuizAnimalsList);
		// The question on screen comes back unless it was answered and another one follows.
		if (left.size() < 5 - correctAnswers || left.isEmpty()) left.add(0, correctAnswer);
		outState.putStringArrayList(KEY_LIST, left);
		outState.putString(KEY_MESSAGE, message);
		outState.putInt(KEY_PERCENT, success_percentage);
	}
	//show specific layout as Custom Dialog after every user answer if answer is true or false
	private void openDialog(boolean answer) {

		// A short feedback popup that closes on its button or by itself after one second.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		if(answer)
			dialog.setContentView(R.layout.adialog_layout_yes);
		else
			dialog.setContentView(R.layout.adialog_layout_no);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		ImageButton closeButton = (ImageButton) dialog.getWindow().findViewById(R.id.dialog_imagebutton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		// The timer is cancelled after its single run so it does not keep a thread alive.
		final Timer timer2 = new Timer();
		timer2.schedule(new TimerTask() {
			public void run() {
				dialog.dismiss(); // when the task active then close the dialog
				timer2.cancel(); // also stop the timer thread
			}
		}, 1000); // after 1 second (1000 miliseconds), the task will be active.
	}

	private InterstitialAd mInterstitialAd;
	private void openResultDialog(String message, int succ){
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Not cancelable, so only the two buttons close it: No leaves the screen and Yes starts a
		// new quiz.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.adialog_quizresult);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		ImageView quizresulticon = (ImageView) dialog.getWindow().findViewById(R.id.imageView_quizResult);
		// Icon bands: 70 and above, below 45, and everything in between.
		if(succ>=70)
			quizresulticon.setBackgroundResource(R.drawable.ic_quiz_result1);
		else if(succ < 45)
			quizresulticon.setBackgroundResource(R.drawable.ic_quiz_result3);
		else
			quizresulticon.setBackgroundResource(R.drawable.ic_quiz_result2);

		TextView tv = (TextView) dialog.getWindow().findViewById(R.id.tvQuizResult);
		tv.setText(message);

		final Button btnNo = (Button) dialog.getWindow().findViewById(R.id.btnNo);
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
}
