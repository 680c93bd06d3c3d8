/*
 * Number-tracing screen: tapping a digit button shows that digit's guide image and name, clears
 * the drawing view, leaves eraser mode and speaks the digit. Toolbar buttons open a brush-width
 * dialog or a color grid, switch to the eraser, or clear the canvas. Brush size, paint color,
 * background music and speech options live in the default SharedPreferences. They are read in
 * onCreate and onResume and written by the dialogs and the sound toggle. One MediaPlayer field is
 * shared by the speech, stop and pause methods. A count of digit presses decides whether the back
 * button first shows an interstitial ad, which is requested only when a connection is detected.
 */
package com.learning.numbers.kids.toddler.draw;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.common.InternetConnectionDetector;
import com.learning.numbers.kids.toddler.common.LocaleHelper;
import com.learning.numbers.kids.toddler.common.MusicManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class DrawActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Its background holds the guide drawable for the digit last chosen.
     */
    private ImageView mImageView_Numbers;
    private TextView numberName;

    private DrawingView drawView;
    /**
     * Speech plays only when this is "1"; it is read once, in onCreate.
     */
    private String mSoundOptions;
    /**
     * Null means no player; stopSong releases the player and resets this to null.
     */
    private MediaPlayer mp = null;

    /**
     * Stays null when no connection was detected in onCreate, which is why onBackPressed checks it
     * for null.
     */
    private InterstitialAd mInterstitialAd;
    private Context context;
    private boolean continueMusic;
    /**
     * Counts digit presses; at 15 or more the back button tries the interstitial first.
     */
    private int counter = 0;

    /**
     * The brush-width dialog; the seek bar and Done listeners look up their views in it, and Done
     * sets it back to null.
     */
    private Dialog currentDialog;
    private SharedPreferences sharedPrefs;
    /**
     * True from showing the width dialog until its Done button is pressed.
     */
    private final AtomicBoolean dialogIsVisible = new AtomicBoolean();

    /**
     * Entry i is the spoken clip for digit i, so speak(n) indexes it with the button's digit 0 to
     * 9.
     */
    private static final Integer[] speaks = {
            R.raw.number_00, R.raw.number_01,
            R.raw.number_02, R.raw.number_03, R.raw.number_04,
            R.raw.number_05, R.raw.number_06, R.raw.number_07,
            R.raw.number_08, R.raw.number_09
    };

    /**
     * Update locale
     *
     * @param base base context
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by LocaleHelper.onAttach becomes the base context, so this
        // activity's resources are resolved through it.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @SuppressLint({"ClickableViewAccessibility", "CommitPrefEdits"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number_writing);

        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

        context = getApplicationContext();
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults when nothing is stored: music on, speech option "1", brush size 26.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        mSoundOptions = sharedPrefs.getString("sound_format", "1");
        int brushSize = sharedPrefs.getInt("brush_size", 26);
        int drawColor = sharedPrefs.getInt("paint_color", -1762269);

        //  removing status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The action bar is hidden only when one exists.
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        //  get drawing view
        drawView = findViewById(R.id.drawing);
        numberName = findViewById(R.id.txt_number_names);
        mImageView_Numbers = findViewById(R.id.imageView_numbers);
        ToggleButton soundToggleButton = findViewById(R.id.toggleButtonSound);
        // The listener is a field set up when the activity is constructed, so it is already
        // non-null here.
        soundToggleButton.setOnCheckedChangeListener(soundToggleButtonListener);

        //  get buttons
        ImageButton drawBtn = findViewById(R.id.draw_btn);
        // Each toolbar button is wired only if the layout contains it; all four share this
        // activity's onClick.
        if (drawBtn != null) drawBtn.setOnClickListener(this);

        ImageButton eraseBtn = findViewById(R.id.erase_btn);
        if (eraseBtn != null) eraseBtn.setOnClickListener(this);

        ImageButton newBtn = findViewById(R.id.new_btn);
        if (newBtn != null) newBtn.setOnClickListener(this);

        ImageButton colorBtn = findViewById(R.id.colorpick_btn);
        if (colorBtn != null) colorBtn.setOnClickListener(this);

        // The listener is already attached, so checking the toggle here fires it, which starts the
        // game music and stores true again.
        if (continueMusic) soundToggleButton.setChecked(true);

        Typeface tf = ResourcesCompat.getFont(context, R.font.luckiest_guy);
        numberName.setTypeface(tf);
        numberName.setTextSize(40);
        numberName.setTextScaleX(1.2f);

        // Every digit handler follows the same order: stopSong releases the previous clip so
        // playSpeak creates a player for the new digit, then the guide image and name change, the
        // canvas is cleared, eraser mode ends, the digit is spoken and the press is counted.
        Button zeroBtn = findViewById(R.id.button_zero);
        if (zeroBtn != null)
            zeroBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    stopSong();
                    mImageView_Numbers.setBackgroundResource(R.drawable.writing_00);
                    numberName.setText(getString(R.string.number_00));
                    drawView.startNew();
                    drawView.setErase(false);
                    speak(0);
                    counter++;
                }
            });

        Button oneBtn = findViewById(R.id.button_one);
        if (oneBtn != null)
            oneBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    stopSong();
                    mImageView_Numbers.setBackgroundResource(R.drawable.writing_01);
                    numberName.setText(getString(R.string.number_01));
                    drawView.startNew();
                    drawView.setErase(false);
                    speak(1);
                    counter++;
                }
            });

        Button twoBtn = findViewById(R.id.button_two);
        if (twoBtn != null)
            twoBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    stopSong();
                    mImageView_Numbers.setBackgroundResource(R.drawable.writing_02);
                    numberName.setText(getString(R.string.number_02));
                    drawView.startNew();
                    drawView.setErase(false);
                    speak(2);
                    counter++;
                }
            });

        Button threeBtn = findViewById(R.id.button_three);
        if (threeBtn != null)
            threeBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    stopSong();
                    mImageView_Numbers.setBackgroundResource(R.drawable.writing_03);
                    numberName.setText(getString(R.string.number_03));
                    drawView.startNew();
                    drawView.setErase(false);
                    speak(3);
                    counter++;
                }
            });

        Button fourBtn = findViewById(R.id.button_four);
        if (fourBtn != null)
            fourBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    stopSong();
                    mImageView_Numbers.setBackgroundResource(R.drawable.writing_04);
                    numberName.setText(getString(R.string.number_04));
                    drawView.startNew();
                    drawView.setErase(false);
                    speak(4);
                    counter++;
                }
            });

        Button fiveBtn = findViewById(R.id.button_five);
        if (fiveBtn != null)
            fiveBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    stopSong();
                    mImageView_Numbers.setBackgroundResource(R.drawable.writing_05);
                    numberName.setText(getString(R.string.number_05));
                    drawView.startNew();
                    drawView.setErase(false);
                    speak(5);
                    counter++;
                }
            });

        Button sixBtn = findViewById(R.id.button_six);
        if (sixBtn != null)
            sixBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    stopSong();
                    mImageView_Numbers.setBackgroundResource(R.drawable.writing_06);
                    numberName.setText(getString(R.string.number_06));
                    drawView.startNew();
                    drawView.setErase(false);
                    speak(6);
                    counter++;
                }
            });

        Button sevenBtn = findViewById(R.id.button_seven);
        if (sevenBtn != null)
            sevenBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    stopSong();
                    mImageView_Numbers.setBackgroundResource(R.drawable.writing_07);
                    numberName.setText(getString(R.string.number_07));
                    drawView.startNew();
                    drawView.setErase(false);
                    speak(7);
                    counter++;
                }
            });

        Button eightBtn = findViewById(R.id.button_eight);
        if (eightBtn != null)
            eightBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    stopSong();
                    mImageView_Numbers.setBackgroundResource(R.drawable.writing_08);
                    numberName.setText(getString(R.string.number_08));
                    drawView.startNew();
                    drawView.setErase(false);
                    speak(8);
                    counter++;
                }
            });

        Button nineBtn = findViewById(R.id.button_nine);
        if (nineBtn != null)
            nineBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    stopSong();
                    mImageView_Numbers.setBackgroundResource(R.drawable.writing_09);
                    numberName.setText(getString(R.string.number_09));
                    drawView.startNew();
                    drawView.setErase(false);
                    speak(9);
                    counter++;
                }
            });

        // Setting the last brush size too means a later eraser press restores this saved size.
        drawView.setBrushSize(brushSize);
        drawView.setLastBrushSize(brushSize);
        drawView.setDrawingColor(drawColor);

        //  checking internet connectivity
        if (new InternetConnectionDetector(getApplicationContext()).isConnectingToInternet()) {

            //  admob control (adView)
            AdView mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            //  InterstitialAd control
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            // Closing the interstitial finishes the activity, completing the back navigation that
            // showing the ad took the place of.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });

            //  requesting new interstitial ad
            requestNewInterstitial();
        }
    }

    /**
     * Requesting new InterstitialAd control
     */
    private void requestNewInterstitial() {
        // A new request is sent only when no ad is loading or already loaded, so repeated calls do
        // not stack requests.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();

            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Method can be called when a drawing button is
     * pressed to check if sound should be played.
     */
    private void speak(int buttonNumber) {
        // Any option value other than "1" leaves the digit silent.
        if (mSoundOptions.equals("1")) {
            playSpeak(buttonNumber);
        }
    }


    /**
     * Each number is spoken out loud as pressed.
     */
    private void playSpeak(int buttonNumber) {
        // A null player gets a new one for this digit's clip; illegal-argument and illegal-state
        // exceptions from start are printed and otherwise ignored.
        if (mp == null) {
            mp = MediaPlayer.create(context, speaks[buttonNumber]);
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

    // Method for stopping and releasing the current player
    private void stopSong() {
        // The player is stopped and released, and the field is cleared, so the next playSpeak
        // builds a new player.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }


    // Method for when music is paused
    private void pauseSong() {
        // Pausing keeps the player and its position, unlike stopSong.
        if (mp != null) {
            mp.pause();
        }
    }


    @SuppressLint("CommitPrefEdits")
    @Override
    public void onBackPressed() {
        stopSong();
        MusicManager.release();

        // After 15 digit presses with an ad loaded, the ad is shown instead of going back, and its
        // close handler finishes the activity; in every other case back behaves normally.
        if (counter >= 15) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) mInterstitialAd.show();
            else super.onBackPressed();

        } else super.onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The preference is read again because the toggle may have changed it while this activity
        // was away.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        if (continueMusic) MusicManager.start(this, MusicManager.MUSIC_GAME);
    }


    /*
     *
     * called when the system is about to start resuming a previous activity.
     * This is typically used to commit unsaved changes to persistent data,
     * stop animations and other things that may be consuming CPU, and so on.
     * It should do whatever it does very quickly, because the next activity will not
     * be resumed until it returns. Followed by either onResume() if the activity
     * returns back to the front, or by onStop() if it becomes invisible to the user.
     */
    @Override
    public void onPause() {
        // Speech and music pause before super.onPause.
        pauseSong();
        MusicManager.pause();
        super.onPause();

        // Only the width dialog is held in currentDialog; the color dialog is not dismissed here.
        if (currentDialog != null) currentDialog.dismiss();
    }



    /*
     * called right before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        stopSong();
        MusicManager.release();
        super.onDestroy();
    }

    /*
     *
     * Eraser, Draw, New buttons operations
     */
    @Override
    public void onClick(View view) {

        // The four toolbar buttons are told apart by view id.
        if (view.getId() == R.id.draw_btn) {
            //  draw button clicked
            showLineWidthDialog();

        } else if (view.getId() == R.id.erase_btn) {
            //  erase button clicked
            drawView.setErase(true);
            // The eraser takes the last saved brush size, which onCreate and the width dialog's
            // Done button set.
            drawView.setBrushSize(drawView.getLastBrushSize());

        } else if (view.getId() == R.id.new_btn) {
            //  new button clicked
            drawView.startNew();
            drawView.setErase(false);

        } else if (view.getId() == R.id.colorpick_btn) {
            //  colorpick
            showColorPickerDialog();
            // Eraser mode ends so the color chosen next is drawn with.
            drawView.setErase(false);
        }
    }

    @SuppressLint("InflateParams")
    private void showColorPickerDialog() {
        //  Hex color codes
        final String[] mColorsArray = getResources().getStringArray(R.array.colors_hex_values);
        final Dialog alertDialog = new Dialog(this);
        View layout = getLayoutInflater().inflate(R.layout.color_dialog, null);

        alertDialog.setContentView(layout);
        alertDialog.setTitle(getString(R.string.default_dialog_title));

        ColorsAdapter adapter = new ColorsAdapter(this, mColorsArray);
        GridView gridView = layout.findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String colorHex = mColorsArray[position];
                // The hex string is parsed the same way the adapter parses it, so the brush
                // matches the swatch that was tapped.
                int color = Color.parseColor(colorHex);
                drawView.setDrawingColor(color);

                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("paint_color", color);
                // apply writes in the background; onCreate reads this value the next time the
                // screen opens.
                editor.apply();

                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


    /*
     *
     * show a pop window for setting width of brush
     */
    private void showLineWidthDialog() {

        // Kept in a field because the seek bar and Done listeners find their views through it.
        currentDialog = new Dialog(this);
        currentDialog.setContentView(R.layout.number_width_dialog);
        currentDialog.setTitle(R.string.title_line_width_dialog);
        currentDialog.setCancelable(true);

        SeekBar loadWidthSeekBar = currentDialog.findViewById(R.id.widthSeekBar);
        // The listener is attached before setProgress, so a change of progress draws the preview
        // line for the current brush size.
        loadWidthSeekBar.setOnSeekBarChangeListener(widthSeekBarChanged);
        loadWidthSeekBar.setProgress(drawView.getBrushSize());

        Button setLineWidthButton = currentDialog.findViewById(R.id.widthDialogDoneButton);
        setLineWidthButton.setOnClickListener(setLineWidthButtonListener);

        dialogIsVisible.set(true);
        currentDialog.show();
    }

    private final CompoundButton.OnCheckedChangeListener soundToggleButtonListener =
            new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A fresh editor is opened for each toggle change.
                    SharedPreferences.Editor editor = sharedPrefs.edit();

                    //  checking if user set on
                    if (isChecked) {
                        // Turning the toggle on starts the game music with the application context
                        // and stores the choice.
                        MusicManager.start(context, MusicManager.MUSIC_GAME);
                        //  storing sound transition
                        editor.putBoolean("transition_sound", true);
                        editor.apply();
                        continueMusic = true;

                    } else {
                        // Turning it off also stops any digit speech, not just the music.
                        stopSong();
                        MusicManager.release();
                        //  removing sound transition
                        editor.putBoolean("transition_sound", false);
                        editor.apply();
                        continueMusic = false;
                    }
                }
            };
    /*
     * listens to see if the user has changed the position of the SeekBar
     * and creates a new line bitmap that visually represents the selected width.
     */
    private final OnSeekBarChangeListener widthSeekBarChanged = new OnSeekBarChangeListener() {
        // One 400 by 100 bitmap and its canvas are reused on every progress change.
        final Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The preview view is looked up in currentDialog, which showLineWidthDialog sets
            // before attaching this listener.
            ImageView widthImageView = currentDialog.findViewById(R.id.widthImageView);
            Paint p = new Paint();
            p.setColor(drawView.getDrawingColor());
            p.setStrokeCap(Paint.Cap.ROUND);
            // The stroke width equals the progress; progress 26 draws a 26-pixel line with round
            // caps from x 30 to x 370 at y 50.
            p.setStrokeWidth(progress);
            // The bitmap is cleared to white first so the previous width's line does not show
            // through.
            bitmap.eraseColor(Color.WHITE);
            canvas.drawLine(30, 50, 370, 50, p);
            widthImageView.setImageBitmap(bitmap);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };


    /*
     * changes the line width
     */
    private final View.OnClickListener setLineWidthButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            SeekBar widthSeekBar;
            widthSeekBar = currentDialog.findViewById(R.id.widthSeekBar);
            // The slider's progress becomes both the brush size and the size the eraser returns
            // to.
            int newWidth = widthSeekBar.getProgress();

            drawView.setBrushSize(newWidth);
            drawView.setLastBrushSize(newWidth);
            drawView.setErase(false);

            //  saving brush size
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt("brush_size", newWidth);
            editor.apply();

            dialogIsVisible.set(false);
            currentDialog.dismiss();
            // Clearing the field means onPause finds no width dialog to dismiss.
            currentDialog = null;
        }
    };

}
