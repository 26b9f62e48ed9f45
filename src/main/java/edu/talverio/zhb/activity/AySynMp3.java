/*
 * Records a spoken poetry take of at most 60 seconds, uploads audio in two rounds, and returns the
 * outcome to the calling activity as a result intent carrying cmdCode. The first round sends the
 * file named by the PATH_NAME extra against the original poem. Once the server's progress reaches
 * rate 100, isPertry flips and the second round sends the take recorded here against the
 * userPoetryId returned by the first round. Each round polls a progress endpoint through mHandler
 * message 100, message 101 drives the one-second recording clock, and 102 either stops recording
 * or starts the upload. cmdCode 5 returns both round results, 6 reports any failure or timeout,
 * and 7 an exit.
 */
package edu.talverio.zhb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import edu.talverio.zhb.activity.aff.PoetryLikeHelp;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppFirstHelp;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.RateTextCircularProgressBar;
import telmevo.ext.view.inter.OnRecordGetFileLister;
import telmevo.net.sound.R;
import telmevo.run.bean.AppBean;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.bean.UserBean;
import telmevo.run.parser.MsgPa;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class AySynMp3 extends BaseActivity implements OnRecordGetFileLister {
    // PATH_NAME:需要上传文件的路径
	private String PATH_NAME = "/storage/sdcard0/TelmevoSound/logError/141124131530.mp3";
	/**
	 * userId and poetryId are static request fields shared by every instance; loadViewLayout
	 * replaces poetryId from the intent, while userId keeps this value.
	 */
	public static String userId = "10001";
	public static String poetryId = "CX";

	// 分数
	public static int score = 0;
	// usercode
	public static String userCode = "test";

	private LinearLayout layout_sync_bg, layout_like;
	private LinearLayout layout_proees;

	private Button btn_like, btn_like_exit, text_score_size;
	private TextView tv_load_type, text_socre;
	private RateTextCircularProgressBar mRateTextCircularProgressBar;

	/**
	 * Counts the current round's polls that did not report rate 100 and is reset to 0 when round
	 * one completes. At 25 the activity finishes with cmdCode 6, about 50 seconds at the
	 * two-second poll delay.
	 */
	private int progressPolls = 0;

	private ImageView image_play;
	private LinearLayout layout_lint;
	private TextView text_timer;
	/** handler负责发送延时threadMsg的类，（延时线程消息） */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 100 is the delayed re-poll scheduled by getProgress, and it always polls
			// with mp3Entity.
			case 100:
				getProgress(mp3Entity);
				break;
			case 101:// 设置录音的时间

				if (!isRead && isSucess) {
					return;
				}

				// recordTime is in milliseconds, so the limit is 60 ticks; for example 59000 becomes
				// 60000 and the next tick takes the stop branch.
				if ((recordTime / 1000) < 60) {
					recordTime += 1000;
					text_timer.setText(AyReaderInfoMp3
							.millisToString(recordTime));
					mHandler.sendEmptyMessageDelayed(101, 1000);
				} else {
					// Removing the pending 101 tick stops the clock. isAutoStop makes the file
					// callback skip its own upload, so the upload waits for the like button's
					// message 102.
					mHandler.removeMessages(101);
					try {
						isAutoStop = true;
						mp3Recorder.stopRecording();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				LogUtils.print("recordTime="+ recordTime);

				break;
			case 102:// 手动停止
				try {
					// After an automatic stop the recording is already finished, so the upload
					// starts here directly. Otherwise stopping the recorder hands the file to
					// resultAMRPathLister, which starts the upload.
					if (isAutoStop) {
						postHttpUtil();
					} else {
						mHandler.removeMessages(101);
						mp3Recorder.stopRecording();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sends one upload round as a multipart POST, with isPertry choosing both the endpoint and the
	 * identifying field. Round one sends the file at PATH_NAME with originalPoetryId. Round two
	 * sends filePath with the userPoetryId from round one's result, so it needs mp3Entity to be
	 * set first. "{userId}" in the URL template is filled from the stored login.
	 */
	void postHttpUtil() {
		int httpUrl;
		// 如果是true
		if (isPertry) {
			httpUrl = R.string.sync_mp3_theticPoetry;
		} else {
			httpUrl = R.string.telmevo_sound_poetry_chant_upload;
		}

		String url = AppUtil.getServerUrl(context)//
				+ getString(httpUrl).replace("{userId}", tvUserInfo.getUserId());

		RequestParams paramsUtil = new RequestParams();
		if (isPertry) {
			// 需要上传的文件的原始诗词ID
			paramsUtil.addBodyParameter("originalPoetryId", poetryNoteBean.getId());
		} else {
			paramsUtil.addBodyParameter("userPoetryId",
					mp3Entity.getUserPoetryId());
			PATH_NAME = filePath;
		}
		paramsUtil.addBodyParameter("userId", userId);
		paramsUtil.addBodyParameter("poetryId", poetryId);
		// deviceInfo is the model followed by the release version with every space removed; for
		// example, model "X 1" and release "4.4" give "X14.4".
		paramsUtil.addBodyParameter("deviceInfo", (UserBean.MODEL + UserBean.VERSION_RELEASE).replace(" ", ""));

		File file = new File(PATH_NAME);
		fileName = file.getName();
		// The file part is keyed by the file's own name. The same name is also sent as the
		// fileName field and kept for the progress request.
		paramsUtil.addBodyParameter(fileName, file);
		paramsUtil.addBodyParameter("fileName", fileName);

		LogUtils.print(1, file.getPath() + " | " + file.exists() + " | "
				+ file.getName() + "|url = " + url);
		HttpUtils http = new HttpUtils();
		// Responses are cached for 2000 ms, a request is retried twice, and the timeout is 40
		// seconds.
		http.configCurrentHttpCacheExpiry(2000);
		http.configRequestRetryCount(2);
		http.configTimeout(40000);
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
						// A reply that parses with success "true", in any letter case, carries the
						// round's entity as a JSON string. Anything else, like a network failure
						// in onFailure, finishes with cmdCode 6.
						if (msgBean != null && msgBean.getSuccess().equalsIgnoreCase("true")) {
							if (isPertry) {
								// Round one's result becomes mp3Entity, whose userPoetryId is used
								// by round two and by every progress poll.
								mp3Entity = (TVCodeBean) AppUtil.getJSONBean(
										msgBean.getResult(), TVCodeBean.class);
								getProgress(mp3Entity);
								// progressPercent is the percentage shown on the circle: 25 once the
								// first upload is accepted, 75 once the second is.
								progressPercent = 25;
							} else {
								mp3PoetryEntity = (TVCodeBean) AppUtil.getJSONBean(
										msgBean.getResult(), TVCodeBean.class);
								getProgress(mp3PoetryEntity);
								progressPercent = 75;
							}
						}else{
							Intent intent = new Intent();
							intent.putExtra("cmdCode", 6);
							setResult(RESULT_OK, intent);
							finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.print(1,
								"result msg = " + msg + "|"
										+ error.getLocalizedMessage());
						Intent intent = new Intent();
						intent.putExtra("cmdCode", 6);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}

	private Mp3Recorder mp3Recorder;

	/**
	 * Polls the current round's progress endpoint with the score, fileName and device info, taking
	 * userPoetryId from mp3Entity in both rounds. A reply with rate 100 moves the circle to 75
	 * after round one or to 100 after round two. Any other rate schedules message 100 two seconds
	 * later, which calls back into this method.
	 */
	void getProgress(final TVCodeBean tvCodeBean) {
		RequestVo vo = new RequestVo();
		vo.isGetUrl = true;
		int httpUrl;
		if (isPertry) {
			httpUrl = R.string.sync_mp3_getProgress;
		} else {
			httpUrl = R.string.telmevo_sound_poetry_chant_upload_proge;
		}
		vo.requesStr = getString(httpUrl).replace(
				"{userId}",tvUserInfo.getUserId());
		vo.jsonParser = new MsgPa();
		vo.netUser = NetUser.STB;
		vo.context = context;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("poetryId", poetryId);
		map.put("userPoetryId", mp3Entity.getUserPoetryId());
		map.put("score", score + "");
		map.put("fileName", fileName);
		map.put("deviceInfo", (UserBean.MODEL + UserBean.VERSION_RELEASE).replace(" ", ""));
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String result, boolean success) {

				if (result != null) {
					LogUtils.print(1, "result = " + result);
					MsgBean mb = (MsgBean) AppUtil.getJSONBean(result,
							MsgBean.class);
					if (mb != null && mb.getSuccess().equalsIgnoreCase("true")) {
						TVCodeBean proEntity = (TVCodeBean) AppUtil.getJSONBean(
								mb.getResult(), TVCodeBean.class);
						try {
							if (isPertry) {
								if (proEntity.getRate() == 100) {
									progressPercent = 75;
								}
							} else {
								if (proEntity.getRate() == 100) {
									progressPercent = 100;
								}
							}
							// 设置显示百分比
							mRateTextCircularProgressBar.setProgress(progressPercent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// At rate 100, round one resets the poll count, flips isPertry and starts
						// round two; round two returns both entities with cmdCode 5.
						if (proEntity.getRate() == 100) {
							mHandler.removeMessages(100);
							if (isPertry) {
								progressPolls = 0;
								isPertry = false;
								postHttpUtil();
							} else {
								Intent intent = new Intent();
								intent.putExtra("cmdCode", 5);
								intent.putExtra("PoProgress", mp3Entity);
								intent.putExtra("poProgressNote",
										mp3PoetryEntity);
								setResult(RESULT_OK, intent);
								finish();
								LogUtils.print("提交成功了！");
							}
						} else {
							// On the 25th poll without rate 100, message 100 is still scheduled
							// first, and removeMessages then cancels it before finishing.
							mHandler.sendEmptyMessageDelayed(100, 2000);
							LogUtils.print("progressPolls" + progressPolls);
							progressPolls++;
							if (progressPolls >= 25) {
								mHandler.removeMessages(100);
								Intent intent = new Intent();
								intent.putExtra("cmdCode", 6);
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					} else {
						mHandler.removeMessages(100);
						Intent intent = new Intent();
						intent.putExtra("cmdCode", 6);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					// A poll that fails or gets no reply ends the round like a refused one.
					Intent intent = new Intent();
					intent.putExtra("cmdCode", 6);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void findViewById() {
		layout_sync_bg = (LinearLayout) findViewById(R.id.layout_sync_bg);
		layout_like = (LinearLayout) findViewById(R.id.layout_like);
		layout_proees = (LinearLayout) findViewById(R.id.layout_proees);
		btn_like = (Button) findViewById(R.id.btn_like);
		btn_like_exit = (Button) findViewById(R.id.btn_like_exit);
		text_score_size = (Button) findViewById(R.id.text_score_size);
		tv_load_type = (TextView) findViewById(R.id.tv_upload_type);

		text_socre = (TextView) findViewById(R.id.textView_show);

		mRateTextCircularProgressBar = (RateTextCircularProgressBar) findViewById(R.id.rate_progress_bar);
		mRateTextCircularProgressBar.setMax(100);
		mRateTextCircularProgressBar.setProgress(0);
		mRateTextCircularProgressBar.getCircularProgressBar().setCircleWidth(
				6.0f);
		tv_load_type.setText(getString(R.string.context_work_mp3_syn_lint));
		text_score_size.setText(score + "分");
		// The stored login supplies the userId filled into every URL template.
		tvUserInfo = (TVCodeBean)UserShareUtils.getInstance().getLoginInfo(this);

		image_play = (ImageView) findViewById(R.id.image_start);
		layout_lint = (LinearLayout) findViewById(R.id.layout_recording);
		text_timer = (TextView) findViewById(R.id.tv_time);
	}

	void initView() {
		layout_like.setVisibility(View.GONE);
		layout_proees.setVisibility(View.VISIBLE);
		layout_sync_bg.setBackgroundResource(R.drawable.transparent);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ad_syn_mp3);

		// These extras give round one's file, the score that is shown and sent to the server, the
		// poetry id, and the original poem whose id round one sends.
		PATH_NAME = getIntent().getStringExtra("PATH_NAME");
		score = getIntent().getIntExtra("score", 0);
		poetryId = getIntent().getStringExtra("poetryId");
		poetryNoteBean = (PoetryInfo)getIntent().getSerializableExtra("poetryNoteBean");

		// The activity registers itself as the recorder's listener, so finished files arrive in
		// resultAMRPathLister.
		mp3Recorder = new Mp3Recorder();
		mp3Recorder.setOnRecordGetFileLister(this);
	}

	@Override
	protected void processLogic() {

	}

	private TVCodeBean mp3PoetryEntity, mp3Entity, tvUserInfo;

	@Override
	protected void setListener() {

		layout_sync_bg.setBackgroundColor(getResources().getColor(
				R.color.title_slidemenu_bg));

		btn_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isRead becomes true only when recording starts, so the upload needs a take
				// first.
				if (!isRead) {
					AlertTools.showTips(context, R.drawable.tips_warning, "请录制诗词理解！");
				} else {
					initView();
					mHandler.sendEmptyMessage(102);
				}
			}
		});
		btn_like_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing isFirst makes resultAMRPathLister ignore any file that arrives after
				// the user leaves.
				isFirst = false;
				Intent intent = new Intent();
				intent.putExtra("cmdCode", 7);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		image_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				layout_lint.setVisibility(View.GONE);
				text_timer.setVisibility(View.VISIBLE);
				// The help screen opens only when both first-use checks return true.
				boolean isPoetry = AppFirstHelp.getInstance().getFirstPoetry(context);
				AppBean appBean = (AppBean) UserShareUtils.getInstance()
						.getHelpInfo(context);
				if (isPoetry && appBean.isFirst6()) {
					Intent intent = new Intent(AySynMp3.this,
							PoetryLikeHelp.class);
					startActivity(intent);
				}
				text_socre.setVisibility(View.VISIBLE);
				try {
					// The flags are set only after startRecording returns; if it throws, isRead
					// stays false and the clock never starts.
					mp3Recorder.startRecording();
					isFirst = true;
					isRead = true;
					mHandler.sendEmptyMessage(101);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * True during round one (the file from the intent) and false during round two (the recorded
	 * take).
	 */
	private boolean isPertry = true;
	private int progressPercent = 0;
	PoetryInfo poetryNoteBean ;
	// 第一首诗歌是否朗诵和录制
	private boolean isRead = false;
	private boolean isFirst = true;
	private String fileName, filePath = null;
	private boolean isSucess = false;
	// 停止录制，自动上传音频
	private boolean isAutoStop = false;
	// 录制音频的时间
	private int recordTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtils.print("onKeyDown()");
		// Consumes the back key, so the screen closes only through a path that sets a result and
		// calls finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.print("onActivityResult()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping pending poll and clock messages keeps them from running against the finished
		// activity.
		mHandler.removeMessages(100);
		mHandler.removeMessages(101);

		// 如果离开了录制的发分，则自动停止录制发分
		if (mp3Recorder != null && mp3Recorder.isRecording()) {
			try {
				mp3Recorder.stopRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void resultAMRPathLister(String filePath) {
		LogUtils.print(1,"filePath="+filePath+"isFirst="+isFirst);
		// isFirst is false only after the exit button, so a late file is dropped; after an
		// automatic stop the upload is left to the like button.
		if (isFirst) {
			this.filePath = filePath;
			isSucess = true;
			if (!isAutoStop) {
				postHttpUtil();
			}
		}
	}


	class ObtainDecibelThread extends Thread {

		public boolean flag = true;

		@Override
		public void run() {
			while (flag) {
				try {
					if (isRead) {
						Thread.sleep(1000);// 睡眠时间为1秒
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void resultNumPathLister(int num) {
	}

	@Override
	public void resultVolumeChanged(double voiceValue) {
	}
}
