/*
 * Owns at most one MediaPlayer at a time, recreated by each setVideoURI, and sends its picture to
 * this view's surface whenever one exists. mPrepared gates every call that touches the player.
 * mHolder carries the surface from the SurfaceHolder callbacks to setVideoURI. The listener fields
 * are kept so that a player created later gets the same callbacks.
 */
package telmevo.ext.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 播放器：用 MediaPlayer 播放本地或网络的音视频，画面显示在本控件上。
 * 设置地址后即开始准备，准备好之前的 start/seekTo 在准备好时执行。
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

	private MediaPlayer mPlayer;
	private boolean mPrepared = false;
	/**
	 * Pending requests; an mSeekWanted of 0 means none, so seekTo(0) before preparation is not
	 * replayed.
	 */
	private boolean mStartWanted = false;
	private int mSeekWanted = 0;
	private SurfaceHolder mHolder;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		// Releasing the old player also clears mPrepared and any pending start or seek, so
		// requests made for an earlier source do not carry over.
		stopPlayback();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				// The pending seek runs before the owner's onPrepared, and start comes last, so a
				// pause called inside that listener clears mStartWanted and keeps playback from
				// starting.
				if (mSeekWanted > 0) {
					mp.seekTo(mSeekWanted);
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
				if (mStartWanted) {
					mp.start();
				}
			}
		});
		mPlayer.setOnCompletionListener(mOnCompletionListener);
		mPlayer.setOnInfoListener(mOnInfoListener);
		mPlayer.setOnErrorListener(mOnErrorListener);
		// If the surface already exists, its holder is attached now; otherwise surfaceCreated
		// attaches it later.
		if (mHolder != null) {
			mPlayer.setDisplay(mHolder);
		}
		try {
			mPlayer.setDataSource(getContext(), uri);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// A failing setDataSource or prepareAsync is reported with MEDIA_ERROR_UNKNOWN and
			// extra 0. mPrepared stays false, so later start and seekTo only record requests.
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public void start() {
		mStartWanted = true;
		if (mPrepared) {
			mPlayer.start();
		}
	}

	public void pause() {
		mStartWanted = false;
		if (mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public boolean isPlaying() {
		return mPrepared && mPlayer.isPlaying();
	}

	public void stopPlayback() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
		mStartWanted = false;
		mSeekWanted = 0;
	}

	public void seekTo(int msec) {
		if (mPrepared) {
			mPlayer.seekTo(msec);
		} else {
			mSeekWanted = msec;
		}
	}

	/** 总时长（毫秒），未准备好时为 -1 */
	public int getDuration() {
		return mPrepared ? mPlayer.getDuration() : -1;
	}

	public int getCurrentPosition() {
		return mPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
		if (mPlayer != null) {
			mPlayer.setOnCompletionListener(l);
		}
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
		if (mPlayer != null) {
			mPlayer.setOnInfoListener(l);
		}
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
		if (mPlayer != null) {
			mPlayer.setOnErrorListener(l);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Without a surface the player is detached from the display; surfaceCreated reattaches the
		// next one.
		mHolder = null;
		if (mPlayer != null) {
			mPlayer.setDisplay(null);
		}
	}
}
