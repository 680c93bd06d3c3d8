/*
 * Shows a number-learning page where each of ten digit buttons sets a label's text, colours and
 * shake animation, and, when the sound toggle is on, plays audio for that digit. The pressed digit
 * is kept in song_dynamic_position, which speak_play uses to pick either a spoken clip chained
 * into a song or the song alone, according to the stored "sound_format" preference. One
 * MediaPlayer field holds whatever is playing. Every click first calls stopSong, so a fresh player
 * is built each time, and stopSong or pauseSong hand back the audio focus taken in
 * tryToGetAudioFocus. Lifecycle callbacks, tab visibility changes and focus loss all route into
 * pauseSong or stopSong, so sound does not outlive the page.
 */
package com.learning.numbers.kids.toddler.slidingtabscolors;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.learning.numbers.kids.toddler.R;

public class Page2_Learn extends Fragment {

    /**
     * Music clips indexed by digit 0 to 9. The index matches the value a button stores in
     * song_dynamic_position, so the array must keep ten entries in digit order.
     */
    private static final Integer[] songs = {R.raw.music_zero, R.raw.music_one, R.raw.music_two,
            R.raw.music_three, R.raw.music_four, R.raw.music_five, R.raw.music_six, R.raw.music_seven,
            R.raw.music_eight, R.raw.music_nine};

    /**
     * Spoken clips, indexed the same way as songs. playSpeak plays one of these, then the song at
     * the same index.
     */
    private static final Integer[] speaks = {R.raw.number_00, R.raw.number_01, R.raw.number_02,
            R.raw.number_03, R.raw.number_04, R.raw.number_05, R.raw.number_06, R.raw.number_07,
            R.raw.number_08, R.raw.number_09};

    private TextView color_names;
    private ToggleButton soundToggleButton;
    private String textToConvert;
    private String[] NumberNamesArray;
    private Animation shakeAnimation;

    /**
     * Digit of the last pressed button, 0 to 9, read by speak_play when it picks a clip. It is 0
     * before any click.
     */
    private int song_dynamic_position;
    /**
     * Reacts to other sound taking the output. A short-lived loss pauses the current player, and a
     * lasting loss stops and releases it. Regaining focus is not handled, so playback does not
     * resume on its own.
     */
    private final AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(final int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pauseSong();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                stopSong();
            }

        }
    };
    /**
     * Assigned near the end of onCreateView. Every focus request and abandon goes through it.
     */
    private AudioManager am = null;
    /**
     * Tracks whether this fragment holds focus, so tryToGetAudioFocus does not request twice and
     * giveUpAudioFocus only abandons focus it holds. Only Focused and NoFocusNoDuck are ever
     * assigned.
     */
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    /**
     * The one player in use. Null means nothing is loaded, which makes playSong and playSpeak
     * build a new player instead of restarting the old one.
     */
    private MediaPlayer mp = null;
    private SharedPreferences sharedPrefs;
    /**
     * Read once in onCreateView. "1" speaks the number and then plays music, "2" plays music only,
     * and any other value stays silent.
     */
    private String mSoundOptions;
    private boolean mSoundStatus;
    /**
     * Saves the toggle state under "transition_sound" so the next creation of this page restores
     * it. Turning it off also stops any audio at once and shows a short notice. Turning it on
     * plays nothing until the next digit press.
     */
    private final CompoundButton.OnCheckedChangeListener soundToggleButtonListener = new CompoundButton.OnCheckedChangeListener() {

        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {

            final SharedPreferences.Editor editor = sharedPrefs.edit();
            if (isChecked) {
                editor.putBoolean("transition_sound", true);
                editor.apply();
                mSoundStatus = true;
            } else {
                stopSong();
                editor.putBoolean("transition_sound", false);
                editor.apply();
                mSoundStatus = false;
                Toast.makeText(context, context.getResources().getString(R.string.volume_off), Toast.LENGTH_SHORT).show();
            }
        }
    };
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.number_learn_main, container, false);
        // Base context of the host activity, used for preferences, resources, the animation, the
        // font, the toast and MediaPlayer creation.
        context = getActivity().getBaseContext();
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default "1" means that, with no stored choice, the number is spoken before its song.
        mSoundOptions = sharedPrefs.getString("sound_format", "1");
        mSoundStatus = sharedPrefs.getBoolean("transition_sound", true);

        // Name strings indexed by digit. The buttons read entries 0 to 9, so the array needs at
        // least ten items.
        NumberNamesArray = getResources().getStringArray(R.array.animalList);
        color_names = (TextView) view.findViewById(R.id.color_names);
        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.incorrect_shake);
        // A repeat count of 9 makes the shake run ten times per press.
        shakeAnimation.setRepeatCount(9);

        soundToggleButton = (ToggleButton) view.findViewById(R.id.toggle_sound);
        // The listener is attached before setChecked at the end of this method, so restoring the
        // saved state also runs it and writes "transition_sound" again.
        soundToggleButton.setOnCheckedChangeListener(soundToggleButtonListener);

        Typeface font2 = ResourcesCompat.getFont(context, R.font.luckiest_guy);
        color_names.setTypeface(font2);

        Button btn_1 = (Button) view.findViewById(R.id.Button01);
        // Every digit button follows the same steps. It stops any audio first so the player field
        // is null, shows the name with its own background and text colour, records the digit, and
        // speaks only if the toggle is on. For example, pressing Button03 shows entry 3 on blue
        // with white text and, with format "1", plays number_03 followed by music_three.
        btn_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                stopSong();
                textToConvert = NumberNamesArray[1];
                color_names.setText(textToConvert);
                color_names.startAnimation(shakeAnimation);

                color_names.setBackgroundResource(R.color.button_main_red);
                color_names.setTextColor(Color.WHITE);
                song_dynamic_position = 1;
                // Speak if toggle Active
                if (soundToggleButton.isChecked()) {
                    speak_play();
                }
            }
        });

        Button btn_2 = (Button) view.findViewById(R.id.Button02);
        btn_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                stopSong();
                textToConvert = NumberNamesArray[2];
                color_names.setText(textToConvert);
                color_names.startAnimation(shakeAnimation);

                color_names.setBackgroundResource(R.color.button_main_yellow);
                // The yellow background is the only one paired with black text.
                color_names.setTextColor(Color.BLACK);
                song_dynamic_position = 2;
                // Speak if toggle Active
                if (soundToggleButton.isChecked()) {
                    speak_play();
                }
            }
        });

        Button btn_3 = (Button) view.findViewById(R.id.Button03);
        btn_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                stopSong();
                textToConvert = NumberNamesArray[3];
                color_names.setText(textToConvert);
                color_names.startAnimation(shakeAnimation);

                color_names.setBackgroundResource(R.color.button_main_blue);
                color_names.setTextColor(Color.WHITE);
                song_dynamic_position = 3;
                // Speak if toggle Active
                if (soundToggleButton.isChecked()) {
                    speak_play();
                }
            }
        });

        Button btn_4 = (Button) view.findViewById(R.id.Button04);
        btn_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                stopSong();
                textToConvert = NumberNamesArray[4];
                color_names.setText(textToConvert);
                color_names.startAnimation(shakeAnimation);

                color_names.setBackgroundResource(R.color.button_main_brown);
                color_names.setTextColor(Color.WHITE);
                song_dynamic_position = 4;
                // Speak if toggle Active
                if (soundToggleButton.isChecked()) {
                    speak_play();
                }
            }
        });

        Button btn_5 = (Button) view.findViewById(R.id.Button05);
        btn_5.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                stopSong();
                textToConvert = NumberNamesArray[5];
                color_names.setText(textToConvert);
                color_names.startAnimation(shakeAnimation);

                color_names.setBackgroundResource(R.color.button_main_black);
                color_names.setTextColor(Color.WHITE);
                song_dynamic_position = 5;
                // Speak if toggle Active
                if (soundToggleButton.isChecked()) {
                    speak_play();
                }
            }
        });

        Button btn_6 = (Button) view.findViewById(R.id.Button06);
        btn_6.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                stopSong();
                textToConvert = NumberNamesArray[6];
                color_names.setText(textToConvert);
                color_names.startAnimation(shakeAnimation);

                color_names.setBackgroundResource(R.color.button_main_orange);
                color_names.setTextColor(Color.WHITE);
                song_dynamic_position = 6;
                // Speak if toggle Active
                if (soundToggleButton.isChecked()) {
                    speak_play();
                }
            }
        });

        Button btn_7 = (Button) view.findViewById(R.id.Button07);
        btn_7.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                stopSong();
                textToConvert = NumberNamesArray[7];
                color_names.setText(textToConvert);
                color_names.startAnimation(shakeAnimation);

                color_names.setBackgroundResource(R.color.button_main_pink);
                color_names.setTextColor(Color.WHITE);
                song_dynamic_position = 7;
                // Speak if toggle Active
                if (soundToggleButton.isChecked()) {
                    speak_play();
                }
            }
        });

        Button btn_8 = (Button) view.findViewById(R.id.Button08);
        btn_8.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                stopSong();
                textToConvert = NumberNamesArray[8];
                color_names.setText(textToConvert);
                color_names.startAnimation(shakeAnimation);

                color_names.setBackgroundResource(R.color.button_main_purple);
                color_names.setTextColor(Color.WHITE);
                song_dynamic_position = 8;
                // Speak if toggle Active
                if (soundToggleButton.isChecked()) {
                    speak_play();
                }
            }
        });

        Button btn_9 = (Button) view.findViewById(R.id.Button09);
        btn_9.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                stopSong();
                textToConvert = NumberNamesArray[9];
                color_names.setText(textToConvert);
                color_names.startAnimation(shakeAnimation);

                color_names.setBackgroundResource(R.color.button_main_gray);
                color_names.setTextColor(Color.WHITE);
                song_dynamic_position = 9;
                // Speak if toggle Active
                if (soundToggleButton.isChecked()) {
                    speak_play();
                }
            }
        });

        // The zero button is wired last but uses index 0, like the arrays.
        Button btn_0 = (Button) view.findViewById(R.id.Button00);
        btn_0.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                stopSong();
                textToConvert = NumberNamesArray[0];
                color_names.setText(textToConvert);
                color_names.startAnimation(shakeAnimation);

                color_names.setBackgroundResource(R.color.button_main_green);
                color_names.setTextColor(Color.WHITE);
                song_dynamic_position = 0;
                // Speak if toggle Active
                if (soundToggleButton.isChecked()) {
                    speak_play();
                }
            }
        });

        // Needed before any playback, because every play path asks this manager for focus.
        am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE); // used to request audio focus

        // This only turns the toggle on. When the stored value is false, the toggle keeps whatever
        // state the layout gives it.
        if (mSoundStatus) {
            soundToggleButton.setChecked(true);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && isResumed()) {
            stopSong();
        }
    }

    // Plays the current number's audio in the chosen sound format
    private void speak_play() {
        // song_dynamic_position is read at call time, so it must be set before this runs, as every
        // button does.
        if (mSoundOptions.equals("1")) {
            playSpeak(song_dynamic_position);
        } else if (mSoundOptions.equals("2")) {
            playSong(song_dynamic_position);
        }

    }

    @Override
    public void onPause() {
        pauseSong();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        stopSong();
        super.onDestroy();
    }

    /**
     * Stops and releases audio. It overrides no Fragment method, so it runs only when invoked
     * directly.
     */
    public void onBackPressed() {
        stopSong();
    }

    /**
     * Asks for focus and plays songs[song_position], going ahead even if focus is refused. With a
     * null player it builds one; otherwise it calls start again on the existing one.
     */
    private void playSong(final int song_position) {
        tryToGetAudioFocus();// requesting audio focus
        if (mp == null) {
            mp = MediaPlayer.create(context, songs[song_position]);
            // When the song ends, the player and the audio focus are let go.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(final MediaPlayer player) {
                    stopSong();
                }
            });
            // Start errors are printed and swallowed, leaving the player in the field for stopSong
            // to release later.
            try {
                mp.start();
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            } catch (final IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mp.start();
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            } catch (final IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same shape as playSong, but loads the spoken clip. Its completion handler releases that
     * player first, so playSong sees a null field and loads the song at the same index.
     */
    private void playSpeak(final int song_position) {
        tryToGetAudioFocus();// requesting audio focus
        if (mp == null) {
            mp = MediaPlayer.create(context, speaks[song_position]);
            // after the spoken number, play its song
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(final MediaPlayer player) {
                    stopSong();
                    playSong(song_position);
                }
            });
            try {
                mp.start();
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            } catch (final IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mp.start();
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            } catch (final IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order matters here. The player is stopped and released, then focus is returned, then the
     * field is cleared so later play calls create a new player. With nothing loaded it does
     * nothing, so it can be called from every click and callback.
     */
    private void stopSong() {
        if (mp != null) {
            mp.stop();
            mp.release();
            giveUpAudioFocus();
            mp = null;
        }
    }

    /**
     * Keeps the player for a later start but returns focus. A repeated call pauses again, but
     * giveUpAudioFocus then does nothing because focus is no longer marked as held.
     */
    private void pauseSong() {
        if (mp != null) {
            mp.pause();
            giveUpAudioFocus();
        }
    }

    private enum AudioFocus {
        NoFocusNoDuck, NoFocusCanDuck, Focused
    }

    // ---this stuff is for audio focus for if something else comes up with
    // audio like a txt or phone call etc...
    private boolean requestFocus() {
        // True only when the system grants full music-stream focus. The listener is passed so that
        // later losses reach afChangeListener.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am
                .requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    private boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am
                .abandonAudioFocus(afChangeListener);
    }

    /**
     * Skips the request when focus is already held. If the request is refused, the state stays
     * unchanged and the next play asks again.
     */
    private void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused && requestFocus()) {
            mAudioFocus = AudioFocus.Focused;
        }
    }

    /**
     * If the system does not grant the abandon, the state stays Focused, so a later call can try
     * again.
     */
    private void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }


}
