/*
 * Menu screen for the puzzle modes: four buttons each open a puzzle activity, and a sound button
 * flips the setting saved under transition_sound, which the puzzle screen shown here also reads.
 * Menu music plays through MusicManager while this screen is in front, and a banner ad loads only
 * when a connection is detected.
 */
package com.learning.numbers.kids.toddler.puzzle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.common.InternetConnectionDetector;
import com.learning.numbers.kids.toddler.common.MusicManager;

public class MainShadowNumberActivity extends AppCompatActivity {

    // Declaration
    private Context context;
    private SharedPreferences sharedPrefs;
    private boolean continueMusic;
    private ImageButton soundImageBtn = null;

    /**
     * Unlike the puzzle screen's toggle, this one also controls the menu music: off releases it,
     * on starts the menu track at once, and the choice is saved for other screens.
     */
    private final View.OnClickListener soundButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            if (continueMusic) {
                MusicManager.release();
                continueMusic = false;
                editor.putBoolean("transition_sound", false);
                editor.apply();
                soundImageBtn.setImageResource(R.drawable.ic_sounds_off_puzzle);

            } else {
                MusicManager.start(getApplicationContext(), MusicManager.MUSIC_MENU);
                continueMusic = true;
                editor.putBoolean("transition_sound", true);
                editor.apply();
                soundImageBtn.setImageResource(R.drawable.ic_sounds_on_puzzle);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shadow_number);

        // Application context, used as the Intent source for the mode buttons.
        context = getApplicationContext();

        // Get Shared Preference
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Read the sound setting
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        // Init Ads
        MobileAds.initialize(this, getString(R.string.app_id));

        soundImageBtn = (ImageButton) findViewById(R.id.imageButtonSound);
        soundImageBtn.setOnClickListener(soundButtonListener);
        // Sets the button picture from the setting before the screen is shown; onResume sets it
        // again.
        configureImageButton();

        // Each mode button opens its own activity while this screen stays underneath, so going
        // back from a puzzle returns here and onResume runs again.
        ImageButton imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
        imageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DragDropShadowMultiActivity.class);
                startActivity(intent);
            }
        });

        ImageButton imageButton2 = (ImageButton) findViewById(R.id.imageButton2);
        imageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DragDropShadowSingleActivity.class);
                startActivity(intent);
            }
        });

        ImageButton imageButton3 = (ImageButton) findViewById(R.id.imageButton3);
        imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DragDropNormalSingleActivity.class);
                startActivity(intent);
            }
        });

        ImageButton imageButton4 = (ImageButton) findViewById(R.id.imageButton4);
        imageButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DragDropShadowMultiActivityNew.class);
                startActivity(intent);
            }
        });

        // Home leaves this screen the same way the system back key does.
        ImageButton imageButtonHome = (ImageButton) findViewById(R.id.imageButtonHome);
        imageButtonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The banner is made visible and loaded only when online; otherwise the ad view keeps the
        // visibility set in its layout.
        final boolean isInternet = new InternetConnectionDetector(getApplicationContext()).isConnectingToInternet();

        // Display Ads
        if (isInternet) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    // Shows the sound button image matching the current sound setting
    private void configureImageButton() {
        if (continueMusic)
            soundImageBtn.setImageResource(R.drawable.ic_sounds_on_puzzle);
        else
            soundImageBtn.setImageResource(R.drawable.ic_sounds_off_puzzle);
    }

    /**
     * The setting is re-read, and the sound picture redrawn, because a puzzle screen may have
     * changed it. Music restarts only when it is on.
     */
    @Override
    public void onResume() {
        super.onResume();
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);
        configureImageButton();
        if (continueMusic) {
            MusicManager.start(this, MusicManager.MUSIC_MENU);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses menu music while another screen, such as a puzzle, is in front; onResume restarts
        // it only if sound is on.
        MusicManager.pause();
    }
}
