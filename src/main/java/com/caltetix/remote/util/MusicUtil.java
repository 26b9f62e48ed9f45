/*
 * Plays one raw sound resource through a SoundPool unless the "isvoice" preference in "config" is
 * false; a missing key counts as true.
 */
package com.caltetix.remote.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

public class MusicUtil {
	private SoundPool pool;
	private SharedPreferences sp;
	private int id;
	
	public MusicUtil(Context context, int rawId) {

		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);

		pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		id = pool.load(context, rawId, 1);
	}

	public void playMusic() {
		boolean isVoice = sp.getBoolean("isvoice", true);

		if (isVoice) {
			// Plays at full volume on both channels, priority 0, with no looping and at normal
			// rate.
			pool.play(id, 1, 1, 0, 0, 1);
		}
	}
}
