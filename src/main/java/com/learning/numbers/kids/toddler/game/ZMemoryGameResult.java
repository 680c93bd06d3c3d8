/*
 * Shows the result of a finished memory round from the tries, score, time, time bonus and
 * difficulty level passed in the Intent, and saves one score row. The saved and shown total is the
 * score plus the bonus. Replay reopens the game screen for the same level, and the menu button
 * just closes this screen. Like the game screens, it toggles music through the shared
 * "transition_sound" preference and rereads it on resume.
 */
package com.learning.numbers.kids.toddler.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.common.DatabaseOpenHelper;
import com.learning.numbers.kids.toddler.common.InternetConnectionDetector;
import com.learning.numbers.kids.toddler.common.LocaleHelper;
import com.learning.numbers.kids.toddler.common.MusicManager;

public class ZMemoryGameResult extends Activity {

    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor mPrefsEditor;
    private Menu mMenu;
    private Context context;
    private boolean continueMusic;

    /**
     * 1, 2 and anything else mean easy, medium and hard; both the label and startGame rely on
     * this.
     */
    private int difficulty_level = 1;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_result);

        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

        context = getApplicationContext();
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefsEditor = sharedPrefs.edit();
        // The same key the game screens write, so the sound setting carries over between screens.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        TextView gameTries = (TextView) findViewById(R.id.score_text_tries);
        TextView gameScore = (TextView) findViewById(R.id.score_text_score);
        TextView gameTime = (TextView) findViewById(R.id.score_text_time);
        TextView gameBonus = (TextView) findViewById(R.id.score_text_bonus);
        TextView gameTotal = (TextView) findViewById(R.id.score_text_total);
        TextView gameDifficulty = (TextView) findViewById(R.id.score_text_difficulty);

        int tries = getIntent().getIntExtra("tries", 0);
        int score = getIntent().getIntExtra("score", 0);
        String time = getIntent().getStringExtra("game_time");
        int bonus = getIntent().getIntExtra("time_bonus", 0);
        // A missing extra counts as 1, which shows "Easy" and replays the easy game.
        difficulty_level = getIntent().getIntExtra("difficulty_level", 1);
        // For example, a score of 1040 with a 300 bonus gives a total of 1340.
        int total = score + bonus;

        gameTries.setText(String.valueOf(tries));
        gameScore.setText(String.valueOf(score));
        gameTime.setText(time);
        gameBonus.setText(String.valueOf(bonus));
        gameTotal.setText(String.valueOf(total));

        // Any level other than 1 or 2, not just 3, is shown as hard.
        if(difficulty_level == 1)
            gameDifficulty.setText(getResources().getString(R.string.Easy));
        else if(difficulty_level == 2)
            gameDifficulty.setText(getResources().getString(R.string.Medium));
        else
            gameDifficulty.setText(getResources().getString(R.string.Hard));

        // Stores the total, not the raw score. Only the first creation adds the row; a screen
        // rebuilt from saved state (a rotation) adds none.
        if (savedInstanceState == null)
            new DatabaseOpenHelper(this).insertScore(total, time, difficulty_level, tries);

        Button replay = (Button) findViewById(R.id.score_button_replay);
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGame();
            }
        });

        Button menu = (Button) findViewById(R.id.score_button_menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes this screen; the game screen already finished itself before starting
                // this one.
                finish();
            }
        });

        // The banner is loaded only when a connection is found; otherwise the view keeps the
        // visibility from the layout.
        if ((new InternetConnectionDetector(getApplicationContext()).isConnectingToInternet())) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(AdView.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toogle, menu);

        mMenu = menu; /* Save instance of menu for onResume */

        if (menu != null) {
            MenuItem item = menu.findItem(R.id.menu_toogle_volume);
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
        // Handle action bar item clicks here.

        int id = item.getItemId();

        switch (id) {
            case R.id.menu_toogle_volume:
                // Turning sound off here only releases the music, since this screen plays no
                // effect sounds, and saves the flag for the game screens.
                if(continueMusic) {
                    MusicManager.release();
                    item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
                    continueMusic = false;
                    mPrefsEditor.putBoolean("transition_sound", continueMusic);
                    mPrefsEditor.commit();
                } else {
                    MusicManager.start(this, MusicManager.MUSIC_GAME);
                    item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
                    continueMusic = true;
                    mPrefsEditor.putBoolean("transition_sound", continueMusic);
                    mPrefsEditor.commit();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread because a game screen may have changed the key; music restarts only when it is
        // on.
        continueMusic = sharedPrefs.getBoolean("transition_sound", true);

        if(continueMusic)
            MusicManager.start(this, MusicManager.MUSIC_GAME);

        if (mMenu != null) {
            MenuItem item = mMenu.findItem(R.id.menu_toogle_volume);
            if (continueMusic) {
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
            } else {
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Music pauses with the screen and onResume starts it again.
        MusicManager.pause();
    }

    private void startGame() {
        // Each branch finishes this screen before starting the game, so a replay does not leave a
        // result screen under the new round.
        if (difficulty_level == 1) {
            finish();
            startActivity(new Intent(this, ZManagerEasy.class));
        } else if (difficulty_level == 2) {
            finish();
            startActivity(new Intent(this, ZManagerMedium.class));
        } else {
            finish();
            startActivity(new Intent(this, ZManagerHard.class));
        }
    }

}
