/*
 * Settings screen for the game. Two radio buttons store whether game sounds play under the key
 * transition_sound, and a seek bar stores the delay in milliseconds under turncard_settings; the
 * game screen reads both keys. On creation both keys are read from the default shared preferences
 * to set the controls. A sound choice is committed on each click, while the delay is saved only
 * when seek-bar touch tracking stops. A banner ad is loaded only when a connection is detected.
 */
package com.learning.numbers.kids.toddler.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.common.InternetConnectionDetector;
import com.learning.numbers.kids.toddler.common.LocaleHelper;

public class GameThemeSelection extends AppCompatActivity implements View.OnClickListener {

    private boolean continueMusic;
    private SharedPreferences.Editor mPrefsEditor;
    private TextView value;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper.onAttach before the activity uses it, so
        // resources are looked up through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_theme_selection);

        // Show the Up button in the action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Initializing Google App Id
        String app_id = getString(R.string.app_id);
        MobileAds.initialize(getApplicationContext(), app_id);

        value = (TextView) findViewById(R.id.textview_seekbar);

        final SeekBar seek = (SeekBar) findViewById(R.id.seekbar);
        RadioButton radioSoundOn = (RadioButton) findViewById(R.id.theme_radioButton1);
        RadioButton radioSoundOff = (RadioButton) findViewById(R.id.theme_radioButton2);

        radioSoundOn.setOnClickListener(this);
        radioSoundOff.setOnClickListener(this);

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is kept as a field and shared by the radio-button clicks and the seek-bar
        // listener.
        mPrefsEditor = mPrefs.edit();
        // A missing key counts as sound on.
        if(mPrefs.getBoolean("transition_sound", true)){
            radioSoundOn.setChecked(true);
        }
        else{
            radioSoundOff.setChecked(true);
        }

        int default_time_return = mPrefs.getInt("turncard_settings", 800);
        // The bar's progress is the delay minus 200, so the default 800 ms sits at progress 600
        // and progress 0 stands for 200 ms.
        seek.setProgress(default_time_return-200);
        value.setText(default_time_return+ " " +getResources().getString(R.string.Returntimeoption));

        // The listener is attached after setProgress, so the initial position does not pass
        // through onProgressChanged.
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at the loaded value, so a touch that never moves the thumb saves the delay
            // unchanged.
            int progress_values = default_time_return;

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // apply queues the write without blocking the UI thread; the value is stored only
                // here, not on every progress step.
                mPrefsEditor.putInt("turncard_settings", progress_values);
                mPrefsEditor.apply();
            }
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Adds back the 200 offset: progress 300 becomes 500 ms, both shown and later
                // saved.
                progress_values = progress + 200 ;
                value.setText( progress_values + " " +getResources().getString(R.string.Returntimeoption));
            }
        });

        // Looking for Internet Connection to show Ad Banner
         boolean isInternetPresent;
         InternetConnectionDetector cd;
        cd = new InternetConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // With no connection the ad view is left at the visibility the layout gives it and no
        // request is made.
        if (isInternetPresent) {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The Up button behaves exactly like Back.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // commit writes the change synchronously before returning, so the stored choice is
            // current when the game screen next reads it.
            case R.id.theme_radioButton1:
                // Turn game sounds on
                mPrefsEditor.putBoolean("transition_sound", true);
                mPrefsEditor.commit();
                break;

            case R.id.theme_radioButton2:
                // Turn game sounds off
                mPrefsEditor.putBoolean("transition_sound", false);
                mPrefsEditor.commit();
                break;
        }
    }




}
