/*
 * Plays a user's recited poem either in the on-screen VideoView or, when the poetry setting is 2,
 * by pushing play, pause, seek and quit commands to a set-top box, and lets the user record,
 * upload and save a spoken understanding of the poem. Intent extras read in loadViewLayout feed
 * findViewById, which binds views, derives URLs and starts playback; setListener then wires the
 * player and the controls. One Handler drives everything timed, keyed by integer message codes:
 * the one-second playback refresh, the one-second recording clock, upload progress polling, hiding
 * and showing the control bars, and playback retries. A recording goes through Mp3Recorder, whose
 * file path arrives in resultAMRPathLister, is posted by postHttpUtil, is polled by getProgress
 * until complete, and is finally handed to MyInfoOption for saving.
 */
package edu.talverio.zhb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.buihha.audiorecorder.Mp3Recorder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.share.ShareSetting;
import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.PlayerAmrUtil;
import telmevo.ext.utils.PlayerAmrUtil.onPlayerCompleLister;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.VideoView;
import telmevo.ext.view.inter.OnRecordGetFileLister;
import telmevo.net.sound.R;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.bean.UserBean;
import telmevo.run.parser.MsgPa;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Lint's HandlerLeak warning is suppressed because mHandler is an anonymous inner Handler that
 * holds the activity; onDestroy clears its queue.
 */
@SuppressLint("HandlerLeak")
public class AyReaderMp3 extends BaseActivity implements
		OnRecordGetFileLister, OnClickListener {

	VideoView mSunniplayer;
	private TextView mPlayTime, text_date, mPlayDuration, note_title,
			note_context;
	/**
	 * Message code for the self-repeating playback refresh; the other codes handled by mHandler
	 * are bare literals.
	 */
	private static final int PLAY_TIME = 1; // 播放状态
	private SeekBar mPlaySeekbar;
	private ImageButton mPlayPauseBtn, aboutTitleBtnRight;
	private ImageView btn_recode_play, btn_recode_start, player_overlay_tv,
			player_overlay_collection;
	private Button btn_recode_success, btn_recode_submit;
	private LinearLayout mLoadingLayout, player_controler, tv_controller,
			player_controler_top;
	private PoetryInfo poetryNoteBean;
	private TVCodeBean poProgress, poProgressNote;
	private RelativeLayout relative_play_bg, relativelayout_parent;
	private String pathUrl = null, fileName = null;
	private long recordTime = 0; // 时间处理
	/**
	 * isRemote selects TV commands over local playback throughout; isPlay tracks only the TV's
	 * assumed play state, since the local branches ask the player directly.
	 */
	private boolean isRemote = false, isPlay = true, isClick = false;
	private String httpPlayUrl = null;
	/**
	 * play_Index counts playback retries after player errors; progressPolls counts incomplete
	 * progress replies for the current upload.
	 */
	private int play_Index = 0, progressPolls;
	private TVCodeBean mp3Entity;
	private Mp3Recorder mp3Recorder;
	/**
	 * isRead is true only while the recorder is actively capturing and gates the recording clock;
	 * isFirst is true when the next record tap must start a new file rather than toggle pause.
	 */
	private boolean isRead = false, isFirst = true;
	private TextView tv_save;
	/**
	 * Path of the last finished recording as delivered by the recorder callback; it is reset to
	 * null whenever a new recording starts.
	 */
	private String filePath;
	/**
	 * Last path segment of filePath, used as the multipart field name of the uploaded file.
	 */
	private String fileLocal;
	/**
	 * Runs on the main thread, so every case may touch views; PLAY_TIME, 2 and default refresh
	 * playback UI, 101 and 102 serve recording and upload, 200 polls progress, 201 and 202 hide
	 * and show the control bars, 205 retries playback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each run queues the next one a second later, so the loop continues until its
			// messages are removed, either by updateUIPlayTime when TV playback passes the
			// duration or by onDestroy.
			case PLAY_TIME:
				// 获取视频播放状态
				updateUIPlayState();
				mHandler.sendEmptyMessageDelayed(PLAY_TIME, 1000);
				break;

			// Poll queued by getProgress; skipped once the activity is finishing, so no request
			// starts for a closing screen.
			case 200:
				if (!isFinishing())
					getProgress();
				break;
			// Cases 201 and 202 use player_controler and player_controler_top, which findViewById
			// binds only when the poetry setting is 1.
			case 201:
				player_controler.setVisibility(View.INVISIBLE);
				player_controler_top.setVisibility(View.INVISIBLE);
				break;
			// Retry queued by the player's error listener: reloads pathUrl from scratch and starts
			// again.
			case 205:
				mSunniplayer.setVideoURI(Uri.parse(pathUrl));
				mSunniplayer.start();
				LogUtils.print("播放.....205");
				break;
			case 202:
				player_controler.setVisibility(View.VISIBLE);
				player_controler_top.setVisibility(View.VISIBLE);
				break;
			case -1:
				break;
			// 获取录音播放时间，最多60秒
			case 101:
				// Ticks that arrive while paused or after stopping do nothing and are not
				// requeued, which is how pausing halts the clock.
				if (isRead) {
					recordTime += 1000;
					text_date
							.setText(AyReaderInfoMp3.millisToString(recordTime));
					LogUtils.print(1, "dayTime=" + recordTime);
					// With 1000 ms added per tick, the 60th tick (recordTime = 60000) reaches 60 and
					// stops the recording automatically, for a 60-second cap.
					if (recordTime / 1000 >= 60) {
						try {
							mp3Recorder.stopRecording();
							mHandler.sendEmptyMessageDelayed(101, 1000);
							recordTime = 0;
							isFirst = true;
							isRead = false;
							text_date.setText("00:00");
							btn_recode_start
									.setImageResource(R.drawable.img_recoder_start_nor);
							btn_recode_success.setText("提交");
							btn_recode_play.setVisibility(View.VISIBLE);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						mHandler.sendEmptyMessageDelayed(101, 1000);
					}
				}
				break;
			case 2:
				updateUIPlayTime(0);
				break;
			// 提交语音
			case 102:
				isRead = false;
				postHttpUtil();
				break;
			// Unlisted codes only refresh the play button and the time labels.
			default:
				updateUIPlayState();
				break;
			}
		}
	};
	String TAG = "AyReaderInfoMp3";

	@Override
	protected void findViewById() {
		// The activity is the recorder's listener, so the finished file path comes back through
		// resultAMRPathLister.
		mp3Recorder = new Mp3Recorder();
		mp3Recorder.setOnRecordGetFileLister(this);

		relativelayout_parent = (RelativeLayout) findViewById(R.id.relativelayout_parent);
		relativelayout_parent.setVisibility(View.GONE);
		mSunniplayer = (VideoView) findViewById(R.id.player_surface);
		mLoadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
		tv_controller = (LinearLayout) findViewById(R.id.tv_controller);
		relative_play_bg = (RelativeLayout) findViewById(R.id.relative_play_bg);
		// Setting 1 uses the full player panel with its own bars; any other value uses the TV
		// controller layout with the rm_ seek bar, time and pause views, and leaves both panel
		// bars unbound.
		int playType = ShareSetting.getSettingPoetry(this);
		ImageView player_back;
		if (playType == 1) {
			tv_controller.setVisibility(View.GONE);
			relative_play_bg.setVisibility(View.VISIBLE);
			mPlaySeekbar = (SeekBar) findViewById(R.id.player_play_seekbar);
			mPlayTime = (TextView) findViewById(R.id.player_play_time);
			mPlayDuration = (TextView) findViewById(R.id.player_duration);
			mPlayPauseBtn = (ImageButton) findViewById(R.id.player_play_pause);
			player_overlay_tv = (ImageView) relative_play_bg
					.findViewById(R.id.player_overlay_fen);
			player_overlay_collection = (ImageView) relative_play_bg
					.findViewById(R.id.player_overlay_collection);
			player_back = (ImageView) relative_play_bg
					.findViewById(R.id.player_back);
			tv_save = (TextView) relative_play_bg
					.findViewById(R.id.voice_btn_share);
			player_overlay_tv.setVisibility(View.VISIBLE);
			player_controler_top = (LinearLayout) findViewById(R.id.player_controler_top);
			player_controler_top.setVisibility(View.VISIBLE);
			player_controler = (LinearLayout) findViewById(R.id.player_controler);
			player_controler.setVisibility(View.VISIBLE);
		} else {
			tv_controller.setVisibility(View.VISIBLE);
			relative_play_bg.setVisibility(View.GONE);
			player_overlay_tv = (ImageView) tv_controller
					.findViewById(R.id.player_overlay_fen);
			player_overlay_collection = (ImageView) tv_controller
					.findViewById(R.id.player_overlay_collection);
			player_back = (ImageView) tv_controller
					.findViewById(R.id.player_back);
			tv_save = (TextView) tv_controller
					.findViewById(R.id.voice_btn_share);

			mPlaySeekbar = (SeekBar) findViewById(R.id.rm_player_play_seekbar);
			mPlayTime = (TextView) findViewById(R.id.rm_player_play_time);
			mPlayDuration = (TextView) findViewById(R.id.rm_player_duration);
			mPlayPauseBtn = (ImageButton) findViewById(R.id.rm_player_play_pause);
		}
		// Both overlays end hidden in either layout, overriding the VISIBLE set in the first
		// branch.
		player_overlay_tv.setVisibility(View.GONE);
		player_overlay_collection.setVisibility(View.GONE);
		btn_recode_play = (ImageView) findViewById(R.id.img_recoad_play);
		btn_recode_play.setImageResource(R.drawable.img_pause_play);
		btn_recode_start = (ImageView) findViewById(R.id.img_recoad_start);
		btn_recode_success = (Button) findViewById(R.id.btn_recode_success);
		btn_recode_submit = (Button) findViewById(R.id.btn_recode_submit);
		text_date = (TextView) findViewById(R.id.text_recode_date);
		btn_recode_play.setOnClickListener(this);
		btn_recode_start.setOnClickListener(this);
		btn_recode_success.setOnClickListener(this);
		btn_recode_submit.setOnClickListener(this);
		// Initial recorder state shows only the clip play button and the submit button; submit
		// reveals the record button, and initRestart returns to this same arrangement.
		text_date.setVisibility(View.INVISIBLE);
		btn_recode_start.setVisibility(View.INVISIBLE);
		btn_recode_success.setVisibility(View.GONE);
		btn_recode_submit.setVisibility(View.VISIBLE);
		// 文本
		note_title = (TextView) findViewById(R.id.player_live_title);
		note_context = (TextView) findViewById(R.id.tv_poetry_gaze);
		if (poetryNoteBean != null) {
			note_title.setText(getString(R.string.pop_text_info_lint));
			note_context.setText(poetryNoteBean.getAnnotation());
		}
		// 返回
		player_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 右上角保存按钮
		aboutTitleBtnRight = (ImageButton) findViewById(R.id.aboutTitleBtnRight);
		aboutTitleBtnRight.setBackgroundResource(R.drawable.icon_mp3_save);
		aboutTitleBtnRight.setVisibility(View.GONE);
		// 右侧 文本保存
		tv_save.setText("保存");
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled until MyInfoOption returns; onActivityResult re-enables it only when
				// the result is not OK. With nothing recorded it is enabled again at once.
				tv_save.setEnabled(false);
				if (!isClick) {
					showDataDialog();
					// There is no check against a new local recording here; only the server URL
					// (from poProgressNote, or from an upload on this screen) decides whether
					// saving is allowed.
					if (httpPlayUrl != null && !httpPlayUrl.equals("")) {
						Intent intent = new Intent(AyReaderMp3.this,
								MyInfoOption.class);
						intent.putExtra("tvMp3Bean", poProgress);
						intent.putExtra("poetryNoteBean", poetryNoteBean);
						intent.putExtra("tvIdeaBean", mp3Entity);
						startActivityForResult(intent, 100);
					} else {
						closeDataDialog();
						tv_save.setEnabled(true);
						AlertTools
								.showTips(
										context,
										R.drawable.tips_warning,
										"没有录制诗词理解!");
					}
				}
			}
		});
		player_overlay_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AyReaderMp3.this, AdShare.class);
				startActivityForResult(intent, 200);
			}
		});
		// Requires loadViewLayout to have read the PoProgress and poProgressNote extras first,
		// since both are dereferenced here without a null check.
		if (pathUrl == null)
			pathUrl = poProgress.getUserPoetryUrl();
		// An idea URL already carried by poProgressNote makes clip playback and saving usable
		// before anything is recorded on this screen.
		httpPlayUrl = AppUtil.getSplitServerIP(context,
				poProgressNote.getIdeaUrl());
		LogUtils.print("filePath=" + httpPlayUrl);
		pathUrl = AppUtil.getSplitServerIP(context, pathUrl);
		// Takes the last path segment and drops its extension, so .../poems/p12.mp3 gives p12; the
		// segment must contain a dot, because lastIndexOf returning -1 makes substring(0, -1)
		// throw.
		fileName = pathUrl
				.substring(pathUrl.lastIndexOf("/") + 1, pathUrl.length());
		fileName = fileName.substring(0, fileName.lastIndexOf("."));
		//播放方式 本地还是电视？
		if (ShareSetting.getSettingPoetry(context) == 2) {
			isRemote = true;
			tv_play();
		} else {
			isRemote = false;
			mSunniplayer.setVideoURI(Uri.parse(pathUrl));
			mSunniplayer.start();
		}
		// Starts the refresh loop in both modes; in remote mode it is what advances the TV time
		// counter.
		mHandler.sendEmptyMessage(PLAY_TIME);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtils.print(1, "keyCode =" + (getClass() == AyReaderMp3.class));
		return super.onKeyDown(keyCode, event);
	}

	// 播放状态,开始,暂停
	private boolean isPlayer = false,isSave=false;

	/**
	 * Recorder controls: the record button cycles through new recording, pause and resume, while
	 * btn_recode_success stops the recording when labelled 完成 and submits it when labelled 提交.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_recoad_play:
			// Nothing plays without some idea URL; once a local recording path exists it replaces
			// httpPlayUrl, so later taps and the save check both use that path.
			if (httpPlayUrl != null && !httpPlayUrl.equals("")) {
				if (!AppUtil.isStrNull(filePath))
					httpPlayUrl = filePath;
				// The first tap starts the clip and registers the listener; onComple clears
				// isPlayer so the next tap starts afresh, and other taps go to pauseOrStart.
				if (!isPlayer) {
					isPlayer = true;
					PlayerAmrUtil.getInster(this).play(httpPlayUrl, true);
					PlayerAmrUtil.getInster(this).setOnCompleLister(
							new onPlayerCompleLister() {
						@Override
						public void onPre() {
							// 根据状态显示
							btn_recode_play
									.setImageResource(R.drawable.img_pause_nor);
						}

						@Override
						public void onError() {
							// 错误恢复状态
							btn_recode_play
							.setImageResource(R.drawable.img_pause_play);
							isPlayer = true;
							AlertTools.showTips(context,
									R.drawable.tips_error,
									"播放失败！");
						}

						@Override
						public void onComple() {
							btn_recode_play
							.setImageResource(R.drawable.img_pause_play);
							isPlayer = false;
						}
					});

				} else {
					// 播放中
					LogUtils.print("pause start()");
					// The icon is chosen from the state before the toggle: a playing clip is about
					// to pause, so it gets the play icon.
					if (PlayerAmrUtil.getInster(this).isPlayer()){
						btn_recode_play
						.setImageResource(R.drawable.img_pause_play);
					}else{
						btn_recode_play.setImageResource(R.drawable.img_pause_nor);
					}
					PlayerAmrUtil.getInster(this).pauseOrStart();
				}
			}
			break;
		case R.id.img_recoad_start:
			// Stops any clip playback first so it cannot run alongside the recording.
			PlayerAmrUtil.getInster(this).stop();
			// When no recording is in progress, one is started along with its one-second clock,
			// and the method returns so the pause toggle below is skipped.
			if (isFirst) {
				try {
					mp3Recorder.startRecording();
					mHandler.sendEmptyMessageDelayed(101, 1000);
					isFirst = false;
					isRead = true;
					text_date.setVisibility(View.VISIBLE);
					btn_recode_success.setVisibility(View.VISIBLE);
					btn_recode_play.setVisibility(View.INVISIBLE);
					btn_recode_success.setText("完成");
					isSave=false;
					filePath = null;// 新录音的文件由回调送来
					btn_recode_submit.setVisibility(View.GONE);
					btn_recode_start
							.setImageResource(R.drawable.img_recoder_stop_nor);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return;
			}
			// Pausing only flips isRead, so the tick already queued fires without effect and the
			// clock stops there.
			if (isRead) {
				btn_recode_start.setImageResource(R.drawable.img_recoder_start_nor);
				mp3Recorder.setmIsPause(true);
			} else {
				btn_recode_start.setImageResource(R.drawable.img_recoder_stop_nor);
				mHandler.removeMessages(101);// 暂停前的计时不再接续
				mHandler.sendEmptyMessageDelayed(101, 1000);
				mp3Recorder.setmIsPause(false);
			}
			isRead = !isRead;
			break;
		case R.id.btn_recode_success:
			// The label doubles as the state: 完成 while recording, 提交 once stopped.
			if (btn_recode_success.getText().toString().equals("完成")) {
				try {
					// Stopping resets the clock and the isFirst and isRead flags, so the next
					// record tap starts a new file; the stopped file's path arrives later through
					// resultAMRPathLister.
					if(!isFirst){
						mp3Recorder.stopRecording();
						btn_recode_start.setImageResource(R.drawable.img_recoder_start_nor);
						btn_recode_submit.setVisibility(View.INVISIBLE);
						text_date.setText("00:00");
						mHandler.removeMessages(101);
						isRead = false;
						btn_recode_success.setText("提交");
						btn_recode_play.setVisibility(View.VISIBLE);
						text_date.setVisibility(View.GONE);
						isFirst = true;
						recordTime = 0;
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Without a file path nothing is sent yet; the request waits in isSave.
				isSave=true;
				if (filePath != null)
					mHandler.obtainMessage(102).sendToTarget();
			}

			break;
		case R.id.btn_recode_submit:
			// Switches from idea playback to recording mode by leaving only the record button
			// usable.
			btn_recode_play.setVisibility(View.INVISIBLE);
			btn_recode_start.setVisibility(View.VISIBLE);
			btn_recode_submit.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Uploads filePath as multipart form data together with the user poetry id and the device
	 * model; it needs a logged-in user and a non-null filePath, since new File(null) throws.
	 * Success continues in getProgress, and any failure ends in initRestart(false).
	 */
	void postHttpUtil() {
		showDataDialog(); // 开始dialg
		// Each upload gets a fresh budget of 15 incomplete progress replies.
		progressPolls = 0;
		TVCodeBean user = (TVCodeBean) UserShareUtils.getInstance()
				.getLoginInfo(context);
		String url = AppUtil.getServerUrl(context)
				+ getString(R.string.telmevo_sound_poetry_chant_upload)
						.replace("{userId}", user.getUserId());

		RequestParams paramsUtil = new RequestParams();
		paramsUtil.addBodyParameter("userPoetryId",
				poProgress.getUserPoetryId());
		File file = new File(filePath);
		paramsUtil.addBodyParameter(
				"deviceInfo",
				(UserBean.MODEL + UserBean.VERSION_RELEASE)
						.replace(" ", ""));
		// The field name is the file's own name taken in resultAMRPathLister, and that name is
		// also sent again as fileName.
		paramsUtil.addBodyParameter(fileLocal, file);
		paramsUtil.addBodyParameter("fileName", file.getName());
		LogUtils.print(1, "getUserPoetryId="
				+ poProgress.getUserPoetryId() + " | " + file.getName()
				+ "|url = " + url);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(2000);
		http.send(HttpRequest.HttpMethod.POST, url, paramsUtil,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.print(1, "result = " + responseInfo.result);
						MsgBean msgBean = (MsgBean) AppUtil.getJSONBean(
								responseInfo.result, MsgBean.class);
						// A successful upload keeps the server's URL of the idea and starts progress
						// polling straight away; further polls come through message 200.
						if (msgBean.getSuccess().equalsIgnoreCase("true")) {// 获取进度表
							mp3Entity = (TVCodeBean) AppUtil.getJSONBean(
									msgBean.getResult(), TVCodeBean.class);
							httpPlayUrl = AppUtil.getSplitServerIP(context, mp3Entity.getIdeaUrl());
							// 获取进度
							getProgress();
						} else {
							initRestart(false);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						initRestart(false);
					}
				});
	}

	/**
	 * Asks the server how far processing of the upload has gone. A rate of exactly 100 ends with
	 * success; any other rate queues message 200 to call again two seconds later. The 15th such
	 * reply raises progressPolls to 15, removes the poll it just queued and reports failure,
	 * giving about 30 seconds of polling plus request time. Missing, unsuccessful or failed
	 * replies end at once with initRestart(false).
	 */
	void getProgress() {
		TVCodeBean loginInfo = (TVCodeBean) UserShareUtils.getInstance()
				.getLoginInfo(context);
		String urlString = AppUtil.getServerUrl(context)
				+ "/"
				+ getString(
						R.string.telmevo_sound_poetry_chant_upload_proge)
						.replace("{userId}", loginInfo.getUserId())
				+ "?userPoetryId=" + poProgress.getUserPoetryId();
		LogUtils.print(1, urlString);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(10 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, urlString,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.print(1, "result = " + responseInfo.result);
						if (responseInfo.result != null) {
							MsgBean msgBean = (MsgBean) AppUtil.getJSONBean(
									responseInfo.result, MsgBean.class);
							if (msgBean.getSuccess().equalsIgnoreCase("true")) {
								TVCodeBean entity = (TVCodeBean) AppUtil
										.getJSONBean(msgBean.getResult(),
												TVCodeBean.class);
								if (entity.getRate() == 100) {
									LogUtils.print(1, "+ result GONE");
									mHandler.removeMessages(200);
									initRestart(true);
								} else {
									mHandler.sendEmptyMessageDelayed(200, 2000);
									progressPolls++;
									if (progressPolls >= 15) {
										mHandler.removeMessages(200);
										initRestart(false);
									}
								}
							} else {
								initRestart(false);
							}
						} else {
							initRestart(false);
						}

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						initRestart(false);
					}
				});
	}

	/**
	 * Ends an upload attempt either way: closes the dialog opened in postHttpUtil, restores the
	 * initial recorder buttons and sets isFirst so a new recording can start.
	 */
	void initRestart(boolean isScuuess) {
		btn_recode_play.setVisibility(View.VISIBLE);
		btn_recode_start.setVisibility(View.INVISIBLE);
		btn_recode_success.setVisibility(View.GONE);
		btn_recode_submit.setVisibility(View.VISIBLE);
		text_date.setVisibility(View.INVISIBLE);
		closeDataDialog();
		isFirst = true;
		if (isScuuess)
			AlertTools.showTips(context, R.drawable.tips_success, "录制理解成功 !");
		else
			AlertTools.showTips(context, R.drawable.tips_error, "录制理解失败 !");
	}

	/**
	 * Pushes the recording to the TV from its start, identified by fileName, the original poem id
	 * and the user poetry id; the reply is parsed but not acted on. It is called on load in remote
	 * mode, from the TV overlay, and to replay after a finished TV playback.
	 */
	private void tv_play() {
		RequestVo requstVo = new RequestVo();
		requstVo.jsonParser = new MsgPa();
		requstVo.context = context;
		requstVo.netUser = NetUser.STB;
		requstVo.isGetUrl = true;
		String requestStr;
		HashMap<String, String> map = new HashMap<>();
		TVCodeBean user = (TVCodeBean) UserShareUtils.getInstance()
				.getLoginInfo(context);
		TVCodeBean tvCode = UserShareUtils.getInstance().getTVInfo(context);
		map.put("deviceNo", tvCode.getDeviceNo());
		map.put("playStart", "1");
		map.put("playStartTime", "0");
		map.put("fileName", fileName);
		map.put("originalPoetryId", poetryNoteBean.getId());
		map.put("userPoetryId", poProgress.getUserPoetryId());
		requestStr = getString(R.string.telmevo_tv_play_user_yuan);
		requestStr = requestStr.replace("{userId}", user.getUserId());
		requstVo.requesStr = requestStr;
		requstVo.requestDataMap = map;
		// 推送识读
		getDataFromServer(requstVo, new DataCallback<String>() {

			@Override
			public void processData(String result, boolean success) {
				LogUtils.print("推送识读 msg=" + result);
				if (result != null) {
					MsgBean msgBean = (MsgBean) AppUtil.getJSONBean(
							result, MsgBean.class);
					if (msgBean.getSuccess().equalsIgnoreCase("true")) {

					}
				}

			}
		});

	}

	/**
	 * Reads the extras that findViewById and the network methods dereference; only poetryNoteBean
	 * is null-checked there, and only for the annotation text.
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ad_read_mp3);
		poetryNoteBean = (PoetryInfo) getIntent().getSerializableExtra(
				"poetryNoteBean");
		poProgress = (TVCodeBean) getIntent().getSerializableExtra("PoProgress");
		poProgressNote = (TVCodeBean) getIntent().getSerializableExtra(
				"poProgressNote");
	}

	@Override
	protected void processLogic() {

	}

	/**
	 * Wires the player and the controls that findViewById binds, so it must run after that method.
	 */
	@Override
	protected void setListener() {
		// 控制panel
		mSunniplayer.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// The null check covers the TV layout, where the panel bars stay unbound;
				// returning true consumes every touch on the player.
				if (event.getAction() == MotionEvent.ACTION_UP && player_controler != null) {
					if (player_controler.getVisibility() == View.INVISIBLE) {
						player_controler.setVisibility(View.VISIBLE);
						player_controler_top.setVisibility(View.VISIBLE);
					} else {
						player_controler.setVisibility(View.INVISIBLE);
						player_controler_top.setVisibility(View.INVISIBLE);
					}
				}
				return true;
			}
		});
		// 电视按钮
		player_overlay_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_play();
			}
		});

		player_overlay_collection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mPlaySeekbar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// A seek clears the finished flag so time updates resume.
						isPlayCom = false;
						//电视操作
						if (isRemote) {
							// For the TV the seek bar value is the second counter itself, so it
							// becomes tv_play_index and is sent as playTime; locally it is a
							// player position passed to seekTo.
							tv_play_index = seekBar.getProgress();
							tv_playPoetry(seekBar.getProgress());
						} else {
							mSunniplayer.pause();
							mSunniplayer.seekTo(seekBar.getProgress());
							mSunniplayer.start();
						}

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser) {

					}
				});

		mPlayPauseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a finished TV playback the button restarts from the beginning with
				// tv_play; otherwise it sends status 2 to pause or 1 to resume, then flips isPlay
				// without waiting for the reply.
				if (isRemote) {
					if (isPlayCom) {
						isPlayCom = false;
						isPlay = true;
						tv_play();
						return;
					}
					if (isPlay) {
						tv_pause(2);
					} else {
						tv_pause(1);
					}
					isPlay = !isPlay;
				} else {
					// A finished local clip is simply started again, because onCompletion left the
					// player paused.
					if (isPlayCom) {
						isPlayCom = false;
						mSunniplayer.start();
						return;
					}
					if (mSunniplayer.isPlaying()) {
						mSunniplayer.pause();
					} else {
						mSunniplayer.start();
					}
				}
			}
		});

		mSunniplayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Once prepared, the loading view is hidden, the UI is refreshed and the
						// control bars are hidden three seconds later.
						isPlayCom = false;
						dismissLoadingLayout();
						updateUIPlayState();
						mHandler.sendEmptyMessageDelayed(PLAY_TIME, 700);
						mHandler.sendEmptyMessageDelayed(201, 3000);
					}
				});
		mSunniplayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						updateUIPlayState();
						// isPlayCom freezes updateUIPlayTime so the reset time and seek bar stay
						// at zero, and message 202 brings the bars back.
						isPlayCom = true;
						mHandler.sendEmptyMessageDelayed(202, 200);
						mPlayTime.setText("00:00");
						mPlaySeekbar.setProgress(0);
						// Starting and pausing at once leaves the player paused instead of in its
						// completed state.
						mSunniplayer.start();
						mSunniplayer.pause();
					}
				});
		mSunniplayer
				.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						switch (what) {
							case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 当电影播放时出现内部缓冲
								updateUIPlayState();
								break;
							case MediaPlayer.MEDIA_INFO_BUFFERING_END:// 当电影播放时缓冲完毕，继续播放
								updateUIPlayState();
								break;
							case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
								updateUIPlayState();
								break;
							default:
								break;
						}
						return true;
					}
				});
		mSunniplayer
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Each error stops playback and, while play_Index is at most 10, queues
						// message 205 to reload a second later; play_Index is never reset, so at
						// most 11 retries happen in the activity's lifetime.
						LogUtils.print("等待播放....." + play_Index);
						if (mSunniplayer.isPlaying())
							mSunniplayer.pause();
						mSunniplayer.stopPlayback();
						if (play_Index <= 10) {
							mHandler.sendEmptyMessageDelayed(205, 1000);
							play_Index++;
						}
						return false;
					}
				});

	}

	protected void dismissLoadingLayout() {
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}

	boolean mIsPlayed = false;

	/**
	 * The first call starts playback and shows the loading view until onPrepared hides it; later
	 * calls only restart a player that is not playing.
	 */
	public void resume() {
		if (!mIsPlayed) {
			mSunniplayer.start();
			mLoadingLayout.setVisibility(View.VISIBLE);
		} else {
			if (!mSunniplayer.isPlaying()) {
				mSunniplayer.start();
			}
		}
		mIsPlayed = true;
	}

	// 推送播放完成,不更新进度条
	boolean isPlayCom = false;
	/**
	 * isMp3 is not reassigned in this class, so tv_playPoetry sends videoStatus 1.
	 */
	boolean isMp3 = true;

	/**
	 * 电视播放的秒数
	 */
	private int tv_play_index;

	/**
	 * Refreshes the seek bar and the time labels. Locally the player supplies position and
	 * duration; remotely there is no feedback from the TV, so progress is counted in tv_play_index
	 * against poetryNoteBean.getDuration().
	 */
	protected void updateUIPlayTime(int progress) {
		if (isPlayCom)
			return;
		int sum, play;
		if (isRemote) {
			if (!isPlay)
				return;
			// Each call counts as one step whatever triggered it; the one-second PLAY_TIME loop is
			// the usual caller.
			tv_play_index += 1;
			sum = poetryNoteBean.getDuration();
			play = tv_play_index;
		} else {
			sum = mSunniplayer.getDuration();
			play = mSunniplayer.getCurrentPosition();
		}
		// Negative values skip the update and leave the bar and labels unchanged.
		if (sum < 0 || play < 0)
			return;
		mPlaySeekbar.setMax(sum);
		mPlaySeekbar.setProgress(play);
		String time;
		String statTime;
		if (!isRemote) {
			time=AyReaderInfoMp3.millisToString(play);
			statTime = AyReaderInfoMp3.millisToString(sum);
		}else{
			time = AppUtil.intToTime(tv_play_index) + "";
			statTime = AppUtil.intToTime(sum) + "";
			// Passing the duration ends TV playback on this side: with a duration of 30, the call
			// that makes tv_play_index 31 stops the refresh loop, resets the counter and the bar
			// to 0, and sets isPlayCom so the play button restarts with tv_play.
			if(tv_play_index>sum){
				mHandler.removeMessages(PLAY_TIME);
				tv_play_index = 0;
				LogUtils.print("removeMessages()");
				time = AppUtil.intToTime(tv_play_index) + "";
				mPlaySeekbar.setProgress(tv_play_index);
				isPlayCom = true;
				isPlay = false;
			}
		}
		mPlayTime.setText(time);
		mPlayDuration.setText(statTime);
	}

	/**
	 * 暂停操作
	 */
	private void tv_pause(final int play_status) {
		// Sends a TV playback command, where 1 resumes, 2 pauses and 3 quits; quit goes to a
		// separate request string without the status field, and every code carries playStatus and
		// the device number. The reply is parsed but changes nothing here.
		RequestVo requstVo = new RequestVo();
		requstVo.jsonParser = new MsgPa();
		requstVo.netUser = NetUser.STB;
		requstVo.context = context;
		String requestStr;
		TVCodeBean user = (TVCodeBean) UserShareUtils.getInstance()
				.getLoginInfo(context);
		TVCodeBean tvCode = UserShareUtils.getInstance().getTVInfo(context);
		HashMap<String, String> map = new HashMap<>();
		map.put("playStatus", play_status + "");
		map.put("deviceNo", tvCode.getDeviceNo());
		if (play_status == 3) {
			requestStr = getString(R.string.telmevo_tv_play_quit);
		} else {
			requestStr = getString(R.string.telmevo_tv_play_status);
			map.put("status", play_status + "");// 1 开始 2 暂停
		}
		requstVo.requesStr = AppUtil.getSplitUser(requestStr, user.getUserId());
		requstVo.requestDataMap = map;
		getDataFromServer(requstVo, new DataCallback<String>() {
			@Override
			public void processData(String result, boolean success) {

				if (result != null) {
					MsgBean msgBean = (MsgBean) AppUtil.getJSONBean(
							result, MsgBean.class);
					if (msgBean.getSuccess().equalsIgnoreCase("true")) {
						switch (play_status) {
							case 1:
								break;
							case 2:
								break;
							case 3:
								break;
						}
					}
				}
			}
		});
	}

	/**
	 * Remote mode shows isPlay, the state assumed after the last command, and local mode asks the
	 * player; both end with a time refresh.
	 */
	protected void updateUIPlayState() {
		if (isRemote) {
			if (isPlay) {
				mPlayPauseBtn
						.setBackgroundResource(R.drawable.img_pause_pause_tv);
			} else {
				mPlayPauseBtn
						.setBackgroundResource(R.drawable.img_pause_play_tv);
			}
		} else {
			if (mSunniplayer.isPlaying()) {
				mPlayPauseBtn
						.setBackgroundResource(R.drawable.img_pause_nor);
			} else {
				mPlayPauseBtn
						.setBackgroundResource(R.drawable.img_pause_play);
			}
		}
		updateUIPlayTime(0);
	}

	/**
	 * Only the dialog is closed here; queued handler messages keep running until onDestroy.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		closeDataDialog();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Share platform names, indexed by the cmdCode returned from AdShare minus one.
	 */
	String[] array_image = { "Wechat", "WechatMoments", "SinaWeibo",
			"ShortMessage" };

	/**
	 * Request 100 is the save flow in MyInfoOption: success broadcasts and closes the screen,
	 * anything else re-enables the save text. Request 200 is the share picker in AdShare.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
									final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100:
				if (resultCode == RESULT_OK) {
					aboutTitleBtnRight.setVisibility(View.INVISIBLE);
					AlertTools.showTips(context, R.drawable.tips_warning, "保存成功！");
					sendBroadcast(new Intent("com.flytvsound.net_num"));
					this.finish();
				} else {
					tv_save.setEnabled(true);
				}
				break;
			case 200:
				if (resultCode == RESULT_OK) {
					// cmdCode must be 1 to 4 and data must be non-null: cmdCode 2 gives index 1,
					// WechatMoments, while a missing cmdCode defaults to 0 and yields index -1,
					// which throws.
					int tag = data.getIntExtra("cmdCode", 0);
					tag -= 1;
					showShare(false, array_image[tag], false);
				}
				break;
		}
	}

	/**
	 * Builds a dialog-mode share of the poem's name, annotation and server picture through
	 * OnekeyShare, aimed at one platform when one is given.
	 */
	private void showShare(boolean silent, String platform, boolean captureView) {
		final OnekeyShare oks = new OnekeyShare();
		Context context = this.context;
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				context.getString(R.string.app_name));
		// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）来源（新浪微博不需要标题）
		oks.setTitle(poetryNoteBean.getName());
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://www.sample-site.example");
		// text是分享文本，所有平台都需要这个字段
		final String customText = poetryNoteBean.getAnnotation();
		oks.setText(customText);
		// imageUrl在微信、微博，Linked-In的启用
		oks.setImageUrl(AppUtil.getSplitServerIP(context,poetryNoteBean.getPic()));
		// url仅在微信、Facebook和Twitter用到
		oks.setUrl("http://www.sample-site.example");
		// Latitude是纬度坐标
		oks.setLatitude(23.056082f);
		// Longitude是经度坐标
		oks.setLongitude(113.385711f);
		// 是否直接分享
		oks.setSilent(silent);
		String theme = "skyblue";
		// The theme string is fixed, so SKYBLUE is chosen whenever its lower-cased name equals
		// that string.
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}

		// 指定分享平台
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();

		// 在自动授权时禁用SSO方式
		oks.disableSSOWhenAuthorize();

		oks.setEditPageBackground(getWindow().getDecorView());

		oks.setInstallUrl("http://www.mob.com");
		oks.setExecuteUrl("kakaoTalkTest://starActivity");

		// 启动分享
		oks.show(context);
	}
	/**
	 * Releases everything this screen started: local playback, clip playback, the recorder, all
	 * queued handler messages and, in remote mode, the TV session through a quit command.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSunniplayer.isPlaying())
			mSunniplayer.pause();
		mSunniplayer.stopPlayback();
		PlayerAmrUtil.getInster(this).stop();
		try {
			mp3Recorder.stopRecording();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 计时、进度查询和重试的消息一并清除
		mHandler.removeCallbacksAndMessages(null);
		// The quit request goes out after the handler is cleared; its callback does nothing for
		// code 3.
		if (isRemote) {
			tv_pause(3);
		}
	}

	/**
	 * Recorder callback for the finished file; a null path changes filePath and nothing else.
	 */
	@Override
	public void resultAMRPathLister(String fileLocal) {
		LogUtils.print(1, "filePath=" + fileLocal);
		filePath = fileLocal;
		if(filePath != null){
			// For example, /sdcard/rec/a1.mp3 gives a1.mp3 as the upload field name.
			this.fileLocal = filePath.substring(filePath.lastIndexOf("/") + 1,
					filePath.length());
			// isSave is set only by pressing "提交", so the upload waits until the recorder has
			// delivered its file path; if the path arrives first, the handler in onClick posts 102
			// directly (filePath is cleared when a new recording starts).
			if(isSave)
				mHandler.obtainMessage(102).sendToTarget();
		}
	}

	@Override
	public void resultVolumeChanged(double Volume) {

	}

	@Override
	public void resultNumPathLister(int num) {

	}

	/**
	 * 同步电视播放进度
	 */
	private void tv_playPoetry(final long playTime) {
		// Tells the TV to jump to playTime, the seek bar value, for the original poem; time is
		// computed only for the log line.
		RequestVo requstVo = new RequestVo();
		requstVo.netUser = NetUser.STB;
		requstVo.jsonParser = new MsgPa();
		requstVo.context = context;
		requstVo.isGetUrl = true;
		HashMap<String, String> map = new HashMap<>();
		TVCodeBean user = (TVCodeBean) UserShareUtils.getInstance()
				.getLoginInfo(context);
		TVCodeBean tvCode = UserShareUtils.getInstance().getTVInfo(context);

		map.put("playStart", "1");
		if (isMp3)
			map.put("videoStatus", "1");
		else
			map.put("videoStatus", "2");
		map.put("deviceNo", tvCode.getDeviceNo());
		map.put("originalPoetryId", poetryNoteBean.getId());
		String requestStr = getString(R.string.telmevo_tv_play_yuan_switch);
		String time =AyReaderInfoMp3.millisToText(playTime).replace("s", "");
		map.put("playTime", playTime+"");
		LogUtils.print(1, playTime + "|" + time + " sum ="
				+ mPlaySeekbar.getMax());
		requestStr = requestStr.replace("{userId}", user.getUserId());
		requstVo.requesStr = requestStr;
		requstVo.requestDataMap = map;
		getDataFromServer(requstVo, new DataCallback<String>() {

			@Override
			public void processData(String result, boolean success) {
				LogUtils.print(1, result);
				if (result != null) {
					MsgBean msgBean = (MsgBean) AppUtil.getJSONBean(
							result, MsgBean.class);
					if (msgBean.getSuccess().equalsIgnoreCase("true")) {
						LogUtils.print(1, "用户拖动进度......");
					}
				}
			}
		});
	}
}
