// Stand-in for the karaoke SDK's media helper, which is not served: plays the poem's accompaniment (or its original voice) with Android's MediaPlayer; in TV mode the TV plays, so the events go to the TV listener instead.
package my.android.karaoke.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.example.flytv_coll.bean.LyricText;

import telmevo.ext.view.inter.OnTvChangedListener;

public class KaraokeMediaUtil {

	private static MediaPlayer player;
	private static LyricText lyricText;
	private static boolean isSinger, isPlaying;
	private static OnTvChangedListener tvListener;

	/** The TV listener; null in phone mode. */
	public static void setOnTvChangedListener(OnTvChangedListener listener) {
		tvListener = listener;
	}

	/** Plays the accompaniment from the start. */
	public static void playArticleMedia(LyricText text, Context context) {
		lyricText = text;
		isSinger = false;
		isPlaying = true;
		if (tvListener != null) {
			tvListener.onStart(false);
		} else {
			play(0);
		}
	}

	public static void pauseArticleMedia() {
		if (tvListener != null) {
			tvListener.onPlayStatu(2);
		} else if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public static void reStartoArticleMedia() {
		if (tvListener != null) {
			tvListener.onPlayStatu(1);
		} else if (player != null) {
			player.start();
		}
	}

	public static void stopArticleMedia() {
		if (tvListener != null && isPlaying) {
			tvListener.onPlayStatu(3);
		}
		isPlaying = false;
		release();
	}

	/** Switches to the original voice (true) or the accompaniment at the same place. */
	public static void seekToArticleMediaSinger(boolean singer) {
		isSinger = singer;
		if (tvListener != null) {
			tvListener.onStart(true);
		} else if (player != null) {
			play(player.getCurrentPosition());
		}
	}

	private static void play(int position) {
		release();
		player = new MediaPlayer();
		try {
			player.setDataSource(isSinger ? lyricText.getSound_path_singer() : lyricText.getSound_path());
			player.prepare();
			player.seekTo(position);
			player.start();
		} catch (Exception e) {
			// a missing or unreadable file leaves the recitation without sound
			e.printStackTrace();
			release();
		}
	}

	private static void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
