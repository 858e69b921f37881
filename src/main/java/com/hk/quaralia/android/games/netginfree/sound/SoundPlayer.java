package com.hk.quaralia.android.games.netginfree.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.hk.quaralia.android.games.netginfree.R;
import com.hk.quaralia.android.games.netginfree.game.GameState;

/**
 * Wraps a SoundPool of at most five simultaneous streams on the music stream; the public ids are
 * SoundPool sample ids, not resource ids.
 */
public final class SoundPlayer {
	/**
	 * Remembered digest that matches no state; setting it lets the next playSoundOnChange play.
	 */
	public static final String defaultSetting = "";

	private SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 1);
	private String lastPlayed = "";
	private boolean soundEnabled;

	public int dealCardSound;
	public int selectSound;
	public int selectOneSound;
	public int ginSound;
	public int promotionSound;
	public int failSound;

	public SoundPlayer(Context context, boolean soundEnabled) {

		dealCardSound = soundPool.load(context, R.raw.dealcard, 1);
		selectSound = soundPool.load(context, R.raw.select, 1);
		selectOneSound = soundPool.load(context, R.raw.selectone, 1);
		ginSound = soundPool.load(context, R.raw.gin, 1);
		promotionSound = soundPool.load(context, R.raw.promotion, 1);
		failSound = soundPool.load(context, R.raw.fail, 1);

		this.soundEnabled = soundEnabled;
	}

	/**
	 * サウンドを再生する.
	 */
	public final void playSound(int soundId) {
		if (soundEnabled) {
			// Arguments are sample id, left and right volume 1, priority 1, no loop, normal rate.
			soundPool.play(soundId, 1, 1, 1, 0, 1);
		}
	}

	/**
	 * 前回再生時と名前が異なる場合のみ、サウンドを再生する.
	 */
	public final void playSoundOnChange(int soundId, GameState state) {
		// Plays only when the state digest differs from the last one played for, so repeated
		// calls for the same state stay silent; with sound off, lastPlayed is not updated.
		if (soundEnabled && !lastPlayed.equals(state.digest)) {
			soundPool.play(soundId, 1, 1, 1, 0, 1);
			lastPlayed = state.digest;
		}
	}

	/**
	 * Lets callers reset the remembered digest, e.g. to an empty string so the next
	 * playSoundOnChange plays again.
	 */
	public final void setLastPlayed(String lastPlayed) {
		this.lastPlayed = lastPlayed;
	}

	/**
	 * Affects only later play calls; streams already playing are not stopped.
	 */
	public final void setEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	/**
	 * Frees the pool and its samples; later play calls do nothing.
	 */
	public final void release() {
		soundPool.release();
	}
}
