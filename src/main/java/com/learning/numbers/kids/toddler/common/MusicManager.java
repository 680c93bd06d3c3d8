/*
 * Plays looping background music for the app, keeping at most one MediaPlayer per track constant
 * in a static map shared by all callers. start builds a track's player on first use and resumes
 * the cached one afterwards; pause pauses every player and records the current track as previous;
 * release stops and frees every player and empties the map. Because start does nothing while a
 * track is current, callers switch tracks by calling pause first.
 */
package com.learning.numbers.kids.toddler.common;

import android.content.Context;
import android.media.MediaPlayer;

import com.learning.numbers.kids.toddler.R;

import java.util.Collection;
import java.util.HashMap;

public class MusicManager {

	public static final int MUSIC_MENU = 0;
	public static final int MUSIC_GAME = 1;
	public static final int MUSIC_QUIZ = 2;
	public static final int MUSIC_SLIDES = 3;

	private static final int MUSIC_PREVIOUS = -1;
	/**
	 * Shares the value -1 with MUSIC_PREVIOUS, so passing -1 to start asks for the last paused
	 * track.
	 */
	private static final int MUSIC_NONE = -1;

	private static final String TAG = "MusicManager";

	private static final HashMap<Integer, MediaPlayer> players = new HashMap<Integer, MediaPlayer>();

	private static int currentMusic = MUSIC_NONE;
	private static int previousMusic = MUSIC_NONE;

	public static void start(Context context, int music) {
		MusicManager.start(context, music, false);
	}

	private static void start(Context context, int musicRequested,
			boolean alreadyRetried) {

		// Example: with MUSIC_MENU current, start(context, MUSIC_GAME) returns here; after pause()
		// sets currentMusic to -1, the same call plays the game track.
		if (!alreadyRetried && currentMusic > MUSIC_NONE) // Music already
															// playing
			return;

		if (musicRequested == MUSIC_PREVIOUS)
			musicRequested = previousMusic;

		if (currentMusic == musicRequested)
			return;

		if (currentMusic != MUSIC_NONE) {
			previousMusic = currentMusic;
			pause();
		}

		currentMusic = musicRequested;

		// A cached player resumes from the point where pause stopped it instead of starting over.
		MediaPlayer mediaPlayer = players.get(musicRequested);

		if (mediaPlayer != null) {
			// Resume only if not already playing
			if (!mediaPlayer.isPlaying())
				mediaPlayer.start();

		} else {
			switch (musicRequested) {
			case MUSIC_MENU:
				mediaPlayer = MediaPlayer.create(context,
						R.raw.song_main_menu);
				mediaPlayer.setVolume(0.3f, 0.3f);
				break;
			case MUSIC_GAME:
				mediaPlayer = MediaPlayer.create(context,
						R.raw.asong_spring);
				mediaPlayer.setVolume(1f, 1f);
				break;
			case MUSIC_QUIZ:
				mediaPlayer = MediaPlayer.create(context,
						R.raw.asong_summer);
				mediaPlayer.setVolume(0.6f, 0.6f);
				break;
			case MUSIC_SLIDES:
				mediaPlayer = MediaPlayer.create(context,
						R.raw.asong_italian);
				mediaPlayer.setVolume(0.5f, 0.5f);
				break;
			default:
				// Unknown music: the player is created but neither stored nor started
				mediaPlayer = MediaPlayer.create(context,
						R.raw.song_main_menu);
				mediaPlayer.setVolume(1, 1);

				return;
			}

			// The player is stored before start so that one whose start throws is still in the map
			// for release to free.
			players.put(musicRequested, mediaPlayer);

			try {
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			} catch (Exception e) {
			}
		}
	}

	public static void pause() {
		for (MediaPlayer mP : players.values()) {
			if (mP.isPlaying()) {
				mP.pause();
			}
		}

		if (currentMusic != MUSIC_NONE)
			previousMusic = currentMusic;

		currentMusic = MUSIC_NONE;
	}

	public static void release() {
		Collection<MediaPlayer> currentPlayers = players.values();

		for (MediaPlayer mP : currentPlayers) {
			try {
				if (mP != null) {
					if (mP.isPlaying()) {
						mP.stop();
					}
					mP.release();
				}
			} catch (Exception e) {
			}
		}

		// Clearing the values view removes every map entry, so the next start builds new players.
		currentPlayers.clear();

		if (currentMusic != MUSIC_NONE)
			previousMusic = currentMusic;

		currentMusic = MUSIC_NONE;
	}

}
