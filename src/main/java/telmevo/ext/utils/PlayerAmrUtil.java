/*
 * Plays one recording at a time through a single shared player, from a URL or a local file; each
 * play releases the previous player, prepares the new one asynchronously, and reports start, error
 * and completion to whichever listener was set last.
 */
package telmevo.ext.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;

/**
 * 录音播放（单例）：播放本地录音文件或网络地址，播放前、出错、完成时回调。
 */
public class PlayerAmrUtil {

	private static PlayerAmrUtil inster;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer mediaPlayer;
	private onPlayerCompleLister compleLister;

	public interface onPlayerCompleLister {
		/** 播放前 */
		void onPre();

		/** 播放出错 */
		void onError();

		/** 播放完成 */
		void onComple();
	}

	private PlayerAmrUtil() {
	}

	public static synchronized PlayerAmrUtil getInster(Context context) {
		if (inster == null) {
			inster = new PlayerAmrUtil();
		}
		return inster;
	}

	public void setOnCompleLister(onPlayerCompleLister lister) {
		this.compleLister = lister;
	}

	/**
	 * @param path  录音地址或本地文件路径
	 * @param isUrl true 交给播放器按地址打开，false 按本地文件打开
	 */
	public void play(String path, boolean isUrl) {
		stop();
		final MediaPlayer player = new MediaPlayer();
		// Storing the player before preparing lets stop release it even while it is still
		// preparing.
		mediaPlayer = player;
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				if (compleLister != null) {
					compleLister.onPre();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
				if (compleLister != null) {
					compleLister.onComple();
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				failed();
				// Returning true marks the error as handled, so the player does not also call the
				// completion listener.
				return true;
			}
		});
		try {
			if (isUrl) {
				player.setDataSource(path);
			} else {
				FileInputStream in = new FileInputStream(path);
				// The player holds its own handle to the descriptor, so the stream may be closed
				// once setDataSource returns.
				player.setDataSource(in.getFD());
				in.close();
			}
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// 回调晚于调用者设置监听
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The identity check drops this failure if another play or stop has replaced
					// the player in the meantime.
					if (mediaPlayer == player) {
						failed();
					}
				}
			});
		}
	}

	private void failed() {
		stop();
		if (compleLister != null) {
			compleLister.onError();
		}
	}

	public boolean isPlayer() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/** 播放中则暂停，暂停中则继续 */
	public void pauseOrStart() {
		if (mediaPlayer == null) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
