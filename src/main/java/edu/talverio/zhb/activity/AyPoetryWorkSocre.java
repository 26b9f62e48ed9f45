/*
 * Runs one recording session for a poem: it makes sure the poem's drc lyric file and accompaniment
 * mp3 are on disk, downloading them one after the other if needed, then builds one text view per
 * lyric line. After the LoadingAnim screen returns, start() runs the lyric manager thread, the MP3
 * recorder and media playback together. Lyric, score and volume callbacks are posted to CHandler,
 * which highlights characters, moves between lines, adds up line scores and, when the show ends,
 * stops recording. The recorder's file callback then averages the score and either opens AySynMp3
 * or drops the take. Pause, restart, submit and exit go through cmdCode and onActivityResult,
 * using request codes 100, 200 and 500.
 */
package edu.talverio.zhb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.example.flytv_coll.bean.LyricText;
import com.example.lyric.LintWaveView;
import com.example.lyric.Lyric;
import com.example.lyric.LyricLine;
import com.example.lyric.LyricManagerThread;
import com.example.lyric.LyricShowStateObserver;
import com.example.lyric.LyricShowThread;
import com.example.lyric.LyricShowView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import edu.talverio.zhb.activity.aff.PoetrySocreHelp;
import edu.talverio.zhb.slidemenu.MainActivity;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.share.ShareSetting;
import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppFirstHelp;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.FileUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.inter.MRadarSdkListener;
import telmevo.ext.view.inter.OnRecordGetFileLister;
import telmevo.ext.view.inter.OnTextItemIndex;
import telmevo.ext.view.inter.OnTvChangedListener;
import telmevo.net.sound.R;
import telmevo.run.bean.AppBean;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.parser.MsgPa;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import my.android.karaoke.media.KaraokeMediaUtil;

public class AyPoetryWorkSocre extends BaseActivity implements
		LyricShowStateObserver, MRadarSdkListener, OnRecordGetFileLister,
		View.OnClickListener, OnTextItemIndex {

	/**
	 * Set in initView: true for any poetry setting other than 1; when true, KaraokeMediaUtil
	 * reports playback changes to onTvChangedListener.
	 */
	private boolean isTV = false;
	/**
	 * Holds one view per lyric line, in the same order as layout_text's children; initView clears
	 * and refills it.
	 */
	private ArrayList<LyricShowView> mLyricViewList = new ArrayList<LyricShowView>();
	private LinearLayout layout_text;
	/**
	 * FLAG_START and FLAG_END each flip this, so it is true between them; restart, submit and exit
	 * only call stopShow while it is true.
	 */
	private boolean mIsShowing = false;
	private boolean isStart = false;
	/**
	 * Index of the line being shown, set by FLAG_LINE and reset to 0 by FLAG_START and FLAG_SAVE;
	 * resultAMRPathLister divides by it plus one.
	 */
	private int mScoreIndex = 0;
	LyricShowThread thread = null;

	/**
	 * Static, so each findViewById replaces the handler that every instance posts to.
	 */
	private static Handler mHandler;
	/**
	 * Message codes handled by CHandler; the volume message uses the bare value 20.
	 */
	private static final int FLAG_START = 0;
	private static final int FLAG_END = 1;
	public static final int FLAG_LINE = 2;
	private static final int FLAG_SCORE = 3;
	private static final int FLAG_SAVE = 4;
	private static final int FLAG_TEXT_RED = 5;
	/**
	 * Folder names under FileUtil.homeFile for the singer and accompaniment recordings.
	 */
	private static final String LYPATH_YUANYIN = "yuanyin";
	private static final String LYPATH_BANZOU = "banzou";

	private String file_drc_path = null;
	private String file_mp3_path = null;
	String mp3_ban = null;
	String mp3_yuan = null;
	/**
	 * Download step: 1 fetches the drc file and 2 fetches the accompaniment mp3; step 1 moves on
	 * to step 2 whether it succeeds or fails.
	 */
	private int downLoadIndex = 1;

	/**
	 * 原始数据 传资源相关信息
	 */
	private PoetryInfo poetryNoteBean;
	public static int itemIndex = 0;
	/**
	 * 歌词内容对象
	 */
	private Lyric mLyric;
	/**
	 * Non-null from start() until FLAG_END, a restart or endVioce; start() does nothing while it
	 * is set.
	 */
	private LyricManagerThread mShowManager;
	/**
	 * switch_mp3_path overwrites this with the poem's own model path.
	 */
	public static String file_mode_path = "poem.model";
	public static String MODE_NAME = "poem.model";
	public static String LRC_NAME = "chunyexiyu.drc";

	LyricText lyricText;

	private Mp3Recorder mp3Recorder;
	private LintWaveView lint_text_score;
	/**
	 * Monitor for onRecording's writes to mData; startAnim creates it before any recording starts.
	 */
	private Object mLock;
	/**
	 * Collects raw recorder chunks; FLAG_END resets it.
	 */
	private ByteArrayOutputStream mData;
	/**
	 * False while the current line is only partly highlighted with a span; FLAG_LINE then paints
	 * that line fully red before it moves on.
	 */
	boolean isEnd = true;

	// 界面元素
	private TextView mAllScore;
	/**
	 * Sum of the per-line scores from FLAG_SCORE; start() resets it to 0.
	 */
	private int mAllScoreValue;
	private TextView mLastLineScore;
	private TextView mTitle_info;
	private TextView mTitle_vioce;
	private ImageView aboutTitleBtnLeft;
	private Button aboutTitleBtnRight;
	private ImageView img_bottom_restart;
	private ImageView img_bottom_pause;
	/**
	 * Set when the loading screen returns OK and cleared by a restart; it lets initView call
	 * start() straight after it rebuilds the views.
	 */
	private boolean isInitStart = false;

	private ImageView img_bottom_submit;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_back:
			exit();
			break;
		case R.id.img_bottom_restart:
			// Restart stops the media and the show; FLAG_END then sees isRestart and calls
			// startAnim.
			cmdCode(2);
			break;
		case R.id.img_bottom_pause:

			// If paused, cmdCode(1) resumes the media and initPause flips back to playing;
			// otherwise the media is paused first and initPause flips to paused. The icon shows
			// the new state.
			if (isPause) {
				cmdCode(1);
				img_bottom_pause.setImageResource(R.drawable.img_pause_nor);
			} else {
				KaraokeMediaUtil.pauseArticleMedia();
				initPause();
				img_bottom_pause.setImageResource(R.drawable.img_pause_play);
			}
			break;
		case R.id.img_bottom_submit:

			// mScoreIndex counts from 0, so a value of 1 or more means the second line has been
			// reached and the first one recorded before the recording can be submitted.
			if (mScoreIndex < 1) {
				AlertTools.showTips(context, R.drawable.tips_warning, "最少录制一句诗！");
			} else {
				AlertTools.colseTips();
				// Stops the show and recording with saving on; the recorder's file callback then
				// leads to FLAG_SAVE opening AySynMp3.
				cmdCode(3);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		// ---------------------资源map--------------------------------
		img_bottom_submit = (ImageView) findViewById(R.id.img_bottom_submit);
		img_bottom_pause = (ImageView) findViewById(R.id.img_bottom_pause);
		img_bottom_restart = (ImageView) findViewById(R.id.img_bottom_restart);
		aboutTitleBtnLeft = (ImageView) findViewById(R.id.aboutTitleBtnLeft);
		aboutTitleBtnRight = (Button) findViewById(R.id.aboutTitleBtnRight);
		// The right button is hidden, although setListener still gives it a toggle.
		aboutTitleBtnRight.setVisibility(View.GONE);
		layout_text = (LinearLayout) findViewById(R.id.article_main);
		mHandler = new CHandler(this);
		mLastLineScore = (TextView) findViewById(R.id.line_score);
		mAllScore = (TextView) findViewById(R.id.all_score);
		mTitle_info = (TextView) findViewById(R.id.note_title);
		mTitle_vioce = (TextView) findViewById(R.id.note_vioce_text);
		mTitle_info.setText(poetryNoteBean.getName() + "--"
				+ poetryNoteBean.getDynasty() + "." + poetryNoteBean.getAuthor());
		mTitle_vioce.setText("正在录制");
		img_bottom_submit.setOnClickListener(this);
		img_bottom_pause.setOnClickListener(this);
		img_bottom_restart.setOnClickListener(this);
		aboutTitleBtnLeft.setOnClickListener(this);
		lint_text_score = (LintWaveView) findViewById(R.id.lint_text_score);
		mp3Recorder = new Mp3Recorder();
		mp3Recorder.setOnRecordGetFileLister(this);

		// Either starts the loading flow at once or downloads the missing files first.
		switch_mp3_path();
	}

	private boolean init() {
		return loadLyric();
	}

	/**
	 * Called only after loadLyric succeeds, so mLyric holds the parsed lines.
	 */
	private void initView() {

		if (ShareSetting.getSettingPoetry(context) == 1) {
			isTV = false;
		} else {
			isTV = true;
		}
		List<LyricLine> list = mLyric.getLyricLines();
		mLyricViewList.clear();
		layout_text.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			LyricShowView mLyricShowAdd = new LyricShowView(this);
			mLyricShowAdd.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mLyricShowAdd.setGravity(Gravity.CENTER);
			mLyricShowAdd.setTextSize(18);
			mLyricShowAdd.setTextColor(getResources().getColor(
					R.color.text_lint));
			mLyricShowAdd.setText(list.get(i).getContext());
			mLyricShowAdd.setOnTextItemIndex(this);
			mLyricShowAdd.setLyricLine(list.get(i).getContext());
			mLyricViewList.add(mLyricShowAdd);
			layout_text.addView(mLyricShowAdd);

		}
		// If start() does not run here, it waits for the loading screen's result under request
		// 500.
		if (isInitStart) {
			start();
		}

	}

	private String poetryId = null;
	private boolean isMp3 = false;

	/**
	 * poetryId is the drc URL's file name between the last '/' and the last '.', e.g.
	 * ".../poem/abc.drc" gives "abc"; every local path below is built from it.
	 */
	void switch_mp3_path() {
		poetryId = poetryNoteBean.getDrc();
		poetryId = poetryId
				.substring(poetryId.lastIndexOf("/") + 1, poetryId
						.lastIndexOf("."));
		lyricText = new LyricText();

		mp3_yuan = FileUtil.homeFile + File.separator + LYPATH_YUANYIN
				+ File.separator + "sound" + File.separator
				+ poetryId + ".mp3";
		mp3_ban = FileUtil.homeFile + File.separator + LYPATH_BANZOU
				+ File.separator + "sound" + File.separator
				+ poetryId + ".mp3";

		// On the first call isMp3 is still false, so file_mp3_path points at the accompaniment
		// file.
		if (isMp3) {
			file_mp3_path = FileUtil.homeFile + File.separator + LYPATH_YUANYIN
					+ File.separator + "sound" + File.separator
					+ poetryId + ".mp3";
		} else {
			file_mp3_path = FileUtil.homeFile + File.separator + LYPATH_BANZOU
					+ File.separator + "sound" + File.separator
					+ poetryId + ".mp3";
		}

		lyricText.setSound_path_singer(mp3_yuan);
		lyricText.setSound_path(mp3_ban);
		file_mode_path = FileUtil.homeFile + File.separator + "models"
				+ File.separator + poetryId + ".model";
		file_drc_path = FileUtil.homeFile + File.separator + "drc"
				+ File.separator + poetryId + ".drc";

		// Only the drc and accompaniment files are checked; the singer mp3 path is passed to
		// LyricText but never downloaded here.
		if (new File(file_drc_path).exists() && new File(mp3_ban).exists()) {
			startAnim();
		} else {
			downLoads();
		}
	}

	/**
	 * Each callback raises downLoadIndex and calls this again, so the two files download one after
	 * the other; after step 2, in either outcome, startAnim runs.
	 */
	void downLoads() {
		HttpUtils http = new HttpUtils();
		String downLoadUrl = null;
		String downLoadFiel = null;

		switch (downLoadIndex) {
		case 1:
			downLoadUrl = poetryNoteBean.getDrc();
			downLoadFiel = file_drc_path;
			break;
		case 2:
			downLoadUrl = poetryNoteBean.getBanzouSound();
			downLoadFiel = mp3_ban;
			break;
		default:
			break;
		}

		// Both URLs pass through AppUtil.getSplitServerIP before the request.
		downLoadUrl = AppUtil.getSplitServerIP(context, downLoadUrl);

		showDataDialog();
		LogUtils.print(1, "下载地址 " + downLoadUrl + " | 本地路径 ="
				+ downLoadFiel);
		// The two true flags are xUtils' auto-resume and auto-rename options; the file is written
		// straight to the local path chosen above.
		http.download(downLoadUrl, downLoadFiel, true, true,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.print(1, "file =" + msg);
						// A failed download still moves on; if the drc is still missing
						// afterwards, loadLyric fails and start() reports the error.
						if (downLoadIndex < 2) {
							downLoadIndex++;
							downLoads();
						} else {
							closeDataDialog();
							startAnim();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						LogUtils.print(1, "file ="
								+ responseInfo.result.getPath());
						if (downLoadIndex < 2) {
							downLoadIndex++;
							downLoads();
						} else {
							closeDataDialog();
							mLock = new Object();

							startAnim();
						}
					}
				});
	}

	/**
	 * Parses the lyric and rebuilds the line views only if parsing succeeds, then shows
	 * LoadingAnim; the show itself starts when that screen returns under request 500.
	 */
	void startAnim() {
		if (init()) {
			initView();
		}
		mLock = new Object();
		Intent intent = new Intent(this, LoadingAnim.class);
		startActivityForResult(intent, 500);
	}

	/**
	 * 开始进行灌层处理
	 */
	public void start() {
		LogUtils.print(1, "mShowManager = " + (mShowManager == null));
		if (mShowManager == null) {
			// The first line's view is the first target for highlighting.
			mLyricShowView = (LyricShowView) layout_text.getChildAt(0);
			thread = new LyricShowThread(mLyricShowView, mHandler);

			// dl decides whether the lyric may be shown; when it is false the accompaniment file
			// is checked too, but that result is only logged.
			boolean dl = AppUtil.isDrc(file_drc_path);

			if (!dl) {
				boolean mp3d = AppUtil.isDrc(mp3_ban);
				LogUtils.print("mp3 delete =" + mp3d);
			}

			// 加载歌词
			if (mLyric != null && dl) {
				// Both the show thread and this activity are registered before start(), so no
				// early callback is missed.
				mShowManager = new LyricManagerThread(mLyric);
				// 添加歌词数据变化监听
				mShowManager.regeditObserver(thread);
				mShowManager.regeditObserver(this);
				// 开始灌层
				mShowManager.start();
				try {
					// The recorder takes the current pause state before it begins writing.
					mp3Recorder.setmIsPause(isPause);
					mp3Recorder.startRecording();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mLastLineScore
						.setText(getString(R.string.context_work_mp3_simple_score));
				mAllScore
						.setText(getString(R.string.context_work_mp3_sum_score));
				// Resetting isExit makes FLAG_END call stopRecord(true), so a take that plays to
				// the end is saved.
				mAllScoreValue = 0;
				isExit = false;
				// FLAG_SAVE measures the take's length from this time.
				startTime = System.currentTimeMillis();

				LogUtils.print(1, "mesage = " + isTV
						+ lyricText.getSound_path() + "|single ="
						+ lyricText.getSound_path_singer());

				if (isTV) {
					KaraokeMediaUtil.setOnTvChangedListener(onTvChangedListener);
				} else {
					KaraokeMediaUtil.setOnTvChangedListener(null);
				}

				KaraokeMediaUtil.playArticleMedia(lyricText, context);
				boolean isPoetry = AppFirstHelp.getInstance().getFirstPoetry(
						context);

				AppBean appBean = (AppBean) UserShareUtils.getInstance()
						.getHelpInfo(context);
				// The score help screen opens only when both first-use flags are set.
				if (isPoetry && appBean.isFirst5()) {
					Intent intent = new Intent(this, PoetrySocreHelp.class);
					startActivity(intent);

				}

			} else {
				// Without a usable lyric the screen shows a tip and closes.
				AlertTools.showTips(context, R.drawable.tips_warning,
						"歌词加载失败,请检查网络 ,重试！");
				finish();
			}
		}
	}

	/**
	 * 加载歌词内容
	 * 
	 * @return true：加载成功
	 */
	private boolean loadLyric() {
		// Reads the whole drc file into one string with the line breaks dropped, e.g. lines "a"
		// and "b" become "ab", then parses it. Any IOException, a missing file included, returns
		// false.
		BufferedReader reader = null;
		try {
			File file = new File(file_drc_path);
			FileInputStream fis = new FileInputStream(file);
			reader = new BufferedReader(new InputStreamReader(fis));
			StringBuilder sb = new StringBuilder();
			for (String line; (line = reader.readLine()) != null; sb.append(line))
				;
			mLyric = new Lyric(sb.toString());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * The view of the current line, moved by FLAG_LINE and highlighted by FLAG_TEXT_RED.
	 */
	private LyricShowView mLyricShowView;
	private TVCodeBean poProgress;
	private long mStartTime;
	private TVCodeBean poProgressNote;
	private long startTime;
	private String voice_mp3_path;
	/**
	 * Average score of the take, set by resultAMRPathLister before FLAG_SAVE reads it.
	 */
	private int score_mp3;
	String mText;
	SpannableStringBuilder style;
	private int charIndex;

	/**
	 * 页面消息处理句柄
	 */
	class CHandler extends Handler {

		private SoftReference<AyPoetryWorkSocre> mActivityReference;

		public CHandler(AyPoetryWorkSocre activity) {
			mActivityReference = new SoftReference<AyPoetryWorkSocre>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AyPoetryWorkSocre mActivity = mActivityReference.get();
			// Messages that arrive after the soft reference is cleared are ignored.
			if (null == mActivity)
				return;
			switch (msg.what) {
			case FLAG_START:
				mScoreIndex = 0;
				// FLAG_START and FLAG_END flip mIsShowing in turn, so the two must arrive as a
				// pair.
				mActivity.mIsShowing = !mActivity.mIsShowing;
				break;
			case FLAG_END:
				mActivity.mIsShowing = !mActivity.mIsShowing;
				mActivity.isStart = !mActivity.isStart;

				LogUtils.print("播放完成  isExit= " + isExit + "| !isExit="
						+ (!isExit));
				// A show that ends normally is saved; after exit or restart isExit is true and the
				// take is dropped.
				stopRecord(!isExit);
				// Clearing the manager lets start() run again.
				mActivity.mShowManager = null;
				LogUtils.print("播放完成");
				try {
					if (mActivity.mData != null) {
						mActivity.mData.reset();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On restart, once the old show has ended, the lyric is reloaded and the loading
				// screen is shown again; its result starts the new show.
				if (isRestart) {
					startAnim();
				}

				break;
			// 歌词播放行处理监听器
			case FLAG_LINE:
				mScoreIndex = msg.getData().getInt("lineIndex");
				LogUtils.print("play line start =" + mScoreIndex);
				LogUtils.print("play line update = " + mScoreIndex + "|"
						+ isPause);
				// If the previous line was left partly red through a span, its plain text is set
				// again and the whole line coloured red before moving on.
				if (!isEnd) {
					String showView = mLyricShowView.getText().toString();
					mLyricShowView.setText(showView);
					mLyricShowView.setTextColor(Color.RED);
					isEnd = true;
				}
				// The child index matches the line index because initView adds the views in lyric
				// order.
				mLyricShowView = (LyricShowView) layout_text
						.getChildAt(mScoreIndex);

				mText = mLyricShowView.getText().toString();
				LogUtils.print("mText=" + mText + "|" + mText.length());
				thread.setmLyricShowView(mLyricShowView);
				break;

			// 获取当前段落分数
			case FLAG_SCORE:
				// arg1 is the finished line's score, shown alone and added to the total.
				mActivity.mLastLineScore.setText(getString(R.string.context_work_mp3_simple_score)
						+ msg.arg1);
				mActivity.mAllScoreValue += msg.arg1;
				mActivity.mAllScore.setText(getString(R.string.context_work_mp3_sum_score)
						+ mActivity.mAllScoreValue);
				break;
			case FLAG_SAVE:

				LogUtils.print(1, " 结束录音 =PATH_NAME = "
						+ voice_mp3_path + " score_mp3 = " + score_mp3
						+ "|isSave=" + isSave);

				KaraokeMediaUtil.stopArticleMedia();

				long intervalTime = System.currentTimeMillis() - startTime;

				LogUtils.print(1, "isSave=" + isSave);
				// Opens AySynMp3 with the take's path, average score, poem data and id; its result
				// comes back to request 100 as a cmdCode.
				if (isSave) {
					LogUtils.print(1, "LogUtils save");
					Intent intent = new Intent(AyPoetryWorkSocre.this,
							AySynMp3.class);
					intent.putExtra("PATH_NAME", voice_mp3_path);
					intent.putExtra("score", score_mp3);
					intent.putExtra("poetryNoteBean", poetryNoteBean);
					intent.putExtra("poetryId", poetryId);
					startActivityForResult(intent, 100);

				} else {

					LogUtils.print(1, "LogUtils isSave");
					// An unsaved take under 2000 ms is deleted; longer unsaved takes stay on disk.
					if (intervalTime < 2000) {
						File file = new File(voice_mp3_path);
						if (file.exists()) {
							file.delete();
						}

					}

					// This branch runs only when isSave is false, so this sets it back to true for
					// the next take.
					isSave = !isSave ? true : false;
				}

				mScoreIndex = 0;
				break;
			case FLAG_TEXT_RED:
				try {
					if (mLyricShowView != null) {
						// At the last character the whole line turns red, e.g. a 7-character line
						// with charIndex 6; otherwise the span covers indices 0 up to charIndex -
						// 1, e.g. charIndex 3 colours the first three characters.
						if (mLyricShowView.getText().length() == charIndex + 1) {
							mLyricShowView.setText(mText);
							mLyricShowView.setTextColor(Color.RED);
							isEnd = true;

						} else {
							style = new SpannableStringBuilder(mLyricShowView
									.getText());
							style.setSpan(
									new ForegroundColorSpan(Color.RED),
									0,
									charIndex,
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

							mLyricShowView.setText(style);
							isEnd = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 20:
				// Passes the scaled volume and the pause state to the wave view.
				lint_text_score.show(volume, isPause);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void loadViewLayout() {
		// Must run before findViewById, which reads poetryNoteBean.
		setContentView(R.layout.poetry_mp3_work);
		poetryNoteBean = (PoetryInfo) getIntent().getSerializableExtra(
				"poetryNoteBean");
		itemIndex = getIntent().getIntExtra("itemIndex", 0);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		// The label and the source switch together: "导读" becomes "原音" with doubleMp3(false), and
		// the other way round.
		aboutTitleBtnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (aboutTitleBtnRight.getText().equals("导读")) {
					aboutTitleBtnRight.setText("原音");
					doubleMp3(false);

				} else {
					aboutTitleBtnRight.setText("导读");
					doubleMp3(true);
				}
			}
		});

		aboutTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});

	}

	/**
	 * Pauses first if playing, then asks through AdBackAlert under request 200 whether to quit or
	 * resume.
	 */
	void exit() {
		if (!isPause) {

			initPause();
			KaraokeMediaUtil.pauseArticleMedia();
		}
		Intent intent = new Intent(this, AdBackAlert.class);
		startActivityForResult(intent, 200);
	}

	private OnTvChangedListener onTvChangedListener = new OnTvChangedListener() {

		@Override
		public void onStart(boolean isSwitch) {
			// Sends the play or switch request to the server.
			tv_playPoetry(isSwitch);

		}

		@Override
		public void onPlayStatu(int playType) {
			// The server is told the new status; start and pause then resume or pause the
			// recorder, and stop is only reported.
			tv_pause(playType);

			switch (playType) {
			case PLAY_STATUS_START:
				pauseRecord(false);

				break;
			case PLAY_STATUS_PAUSE:

				pauseRecord(true);
				break;

			default:
				break;
			}
		}

		@Override
		public void OnCompletion() {

		}
	};

	/**
	 * Values for "playStart": "1" when the singer track is selected (isMp3), "2" for the
	 * accompaniment.
	 */
	public final static String PLAY_START_TYPE_YUAN = "1";
	public final static String PLAY_START_TYPE_BAN = "2";

	public final static int PLAY_STATUS_START = 1;
	public final static int PLAY_STATUS_PAUSE = 2;
	public final static int PLAY_STATUS_STOP = 3;

	private void tv_pause(final int play_status) {

		RequestVo vo = new RequestVo();

		vo.jsonParser = new MsgPa();
		vo.netUser = NetUser.STB;
		vo.context = context;

		TVCodeBean codeBean;
		codeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(
				context);

		TVCodeBean tvInfo = UserShareUtils.getInstance().getTVInfo(context);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("status", play_status + "");
		map.put("deviceNo", tvInfo.getDeviceNo());
		int httpUrl;
		// A stop goes to the quit address; any other status goes to the status address, both
		// joined with the user id by AppUtil.getSplitUser.
		if (play_status == PLAY_STATUS_STOP) {
			httpUrl = R.string.telmevo_tv_play_quit;
		} else {
			httpUrl = R.string.telmevo_tv_play_status;
		}

		vo.requesStr = AppUtil.getSplitUser(getString(httpUrl),
				codeBean.getUserId());
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String result, boolean success) {
				if (result != null) {
					MsgBean bean = (MsgBean) AppUtil.getJSONBean(result,
							MsgBean.class);

					if (bean.getSuccess().equalsIgnoreCase("true")) {
						switch (play_status) {
						case PLAY_STATUS_START:

							break;

						default:
							break;
						}
					}

				}
			}
		});

	}

	private void tv_playPoetry(final boolean isSwitch) {

		RequestVo vo = new RequestVo();

		vo.jsonParser = new MsgPa();
		vo.netUser = NetUser.STB;
		vo.context = context;
		vo.isGetUrl = true;
		int httpUrl;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", AySynMp3.userId);
		map.put("UserCode", AySynMp3.userCode);
		TVCodeBean codeBean = (TVCodeBean) UserShareUtils.getInstance()
				.getLoginInfo(context);
		TVCodeBean tvInfo = UserShareUtils.getInstance().getTVInfo(context);
		map.put("deviceNo", tvInfo.getDeviceNo());
		map.put("originalPoetryId", poetryNoteBean.getId());

		map.put("playStart", PLAY_START_TYPE_BAN);
		if (isMp3) {
			map.put("playStart", PLAY_START_TYPE_YUAN);
		} else {
			map.put("playStart", PLAY_START_TYPE_BAN);
		}
		// A switch request sends videoStatus "1" for singer or "2" for accompaniment; a first play
		// request sends playTime "0".
		if (isSwitch) {
			httpUrl = R.string.telmevo_tv_play_yuan_switch;

			if (isMp3) {
				map.put("videoStatus", "1");
			} else {
				map.put("videoStatus", "2");
			}

		} else {
			httpUrl = R.string.telmevo_tv_play_yuan;
			map.put("playTime", "0");
		}

		vo.requesStr = AppUtil.getSplitUser(getString(httpUrl),
				codeBean.getUserId());
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String result, boolean success) {
				if (result != null) {
					MsgBean bean = (MsgBean) AppUtil.getJSONBean(result,
							MsgBean.class);

					if (bean.getSuccess().equalsIgnoreCase("true")) {
						// After a successful switch the recorder resumes.
						if (isSwitch) {
							pauseRecord(false);
						}

					}

				}
			}
		});

	}

	/**
	 * Stores the choice for later TV requests and seeks the media to the singer or accompaniment
	 * track.
	 */
	private void doubleMp3(boolean isMp3) {
		this.isMp3 = isMp3;
		KaraokeMediaUtil.seekToArticleMediaSinger(isMp3);
	}

	private boolean isPause = false;
	private boolean isExit = false;
	/**
	 * Read by FLAG_SAVE to decide whether to open AySynMp3; stopRecord sets it.
	 */
	boolean isSave = true;
	boolean isRestart = false;

	/**
	 * Records whether the take should be saved; exceptions from stopping the recorder are
	 * swallowed.
	 */
	private void stopRecord(boolean isSave) {
		this.isSave = isSave;
		LogUtils.print(1, "stopRecord录音=" + isSave);
		if (mp3Recorder != null) {
			try {
				mp3Recorder.stopRecording();
			} catch (Exception e) {

			}
		}

	}

	private void pauseRecord(boolean isPause) {
		if (mp3Recorder != null) {
			try {
				if (isPause) {
					LogUtils.print(1, "录音=pause");
					mp3Recorder.setmIsPause(isPause);
				} else {
					mp3Recorder.setmIsPause(isPause);
					LogUtils.print(1, "录音=start");
				}
			} catch (Exception e) {

			}
		}

	}

	void initPause() {
		try {
			// Flips the pause state and pushes it to the show manager, recorder, show thread and
			// current line view in that order. Before start() the manager is null, so the
			// exception is caught after isPause has flipped and nothing else changes.
			isPause = isPause == true ? false : true;

			mShowManager.setmIsPause(isPause);
			mp3Recorder.setmIsPause(isPause);
			thread.setmIsPause(isPause);
			mLyricShowView.setmIsPause(isPause);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				// AySynMp3 returns a cmdCode plus two progress beans, which cmdCode 5 passes on to
				// AyReaderMp3.
				int cmdCode = data.getIntExtra("cmdCode", 0);
				poProgress = (TVCodeBean) data
						.getSerializableExtra("PoProgress");
				poProgressNote = (TVCodeBean) data
						.getSerializableExtra("poProgressNote");
				cmdCode(cmdCode);

			}
			break;
		case 200:
			if (resultCode == RESULT_OK) {
				int seleIndex = 0;
				seleIndex = data.getIntExtra("seleIndex", 0);

				// 1 quits: media and show stop and the take is dropped; any other choice resumes,
				// and initPause undoes the pause set by exit.
				if (seleIndex == 1) {
					isExit = true;
					KaraokeMediaUtil.stopArticleMedia();
					if (mIsShowing) {
						mShowManager.stopShow();
						stopRecord(false);
					}

					finish();

				} else {
					img_bottom_pause.setImageResource(R.drawable.img_pause_nor);
					initPause();
					KaraokeMediaUtil.reStartoArticleMedia();
				}

			}

			break;
		case 500:
			if (resultCode == RESULT_OK) {
				// The loading screen is done, so the flags are reset and the show starts.
				isInitStart = true;
				isStart = false;
				isRestart = false;
				start();

			}
			break;
		default:
			break;
		}
	}

	private int volume = 0;

	/**
	 * Codes 1 and 4 resume, 2 restarts, 3 submits, 5 opens the reader screen, 6 and 7 end the
	 * session with or without an alert.
	 */
	void cmdCode(int cmdCode) {
		switch (cmdCode) {
		case 1:

			KaraokeMediaUtil.reStartoArticleMedia();
			initPause();
			break;

		case 2:


			KaraokeMediaUtil.stopArticleMedia();
			LogUtils.print(1, "reStart()");
			// isExit makes FLAG_END drop the take and isRestart makes it reload; if nothing is
			// showing, only the media stops.
			isExit = true;
			if (mIsShowing) {
				isSave = false;
				LogUtils.print(1, "reStart()  mIsShowing ="+isExit);
				if (mShowManager != null) {
					mShowManager.stopShow();
					mShowManager = null;
					img_bottom_pause.setImageResource(R.drawable.img_pause_nor);
					isRestart = true;
					isPause = false;
					isInitStart = false;
				}

			}

			break;
		case 3:


			if (mIsShowing) {
				KaraokeMediaUtil.stopArticleMedia();
				mShowManager.stopShow();
				stopRecord(true);

			}

			break;
		case 4:
			KaraokeMediaUtil.reStartoArticleMedia();
			initPause();
			break;
		case 5:
			Intent intentReader = new Intent(this, AyReaderMp3.class);
			intentReader.putExtra("poetryNoteBean", poetryNoteBean);
			intentReader.putExtra("PoProgress", poProgress);
			intentReader.putExtra("poProgressNote", poProgressNote);
			startActivity(intentReader);
			finish();
			break;
		case 7:
			endVioce(false);
			break;
		case 6:
			endVioce(true);
			break;


		default:
			break;
		}
	}

	/**
	 * Stops the show and drops any take before closing the screen.
	 */
	void endVioce(boolean isAlert) {

		if (mIsShowing) {
			isSave = false;
			mShowManager.stopShow();
			stopRecord(false);
			mShowManager = null;
			LogUtils.print(1, "reStart()");
		}
		if (isAlert) {
			AlertTools.showTips(context, R.drawable.tips_warning,
					"合成失败 ！ 请重新录制");
		}

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isOk = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:

			// With poetry setting 2 the volume keys send key codes 243 and 242 through
			// MainActivity.onKey, called with 1 and then 0; with any other setting false is
			// returned so the key is not consumed here.
			if (ShareSetting.getSettingPoetry(context) == 2) {
				int key_code = 243;
				byte[] ir_code_down1 = MainActivity.onKey(1, key_code);
				MainActivity.sendDouKeyValue(ir_code_down1);
				byte[] ir_code_down2 = MainActivity.onKey(0, key_code);
				MainActivity.sendDouKeyValue(ir_code_down2);
			} else {
				isOk = false;
			}

			break;
		case KeyEvent.KEYCODE_VOLUME_UP:

			if (ShareSetting.getSettingPoetry(context) == 2) {
				int key_code = 242;
				byte[] ir_code_up1 = MainActivity.onKey(1, key_code);
				MainActivity.sendDouKeyValue(ir_code_up1);
				byte[] ir_code_up2 = MainActivity.onKey(0, key_code);
				MainActivity.sendDouKeyValue(ir_code_up2);
			} else {
				isOk = false;
			}

			break;
		case KeyEvent.KEYCODE_BACK:
			// Back opens the exit dialog and consumes the key.
			exit();
			break;
		default:
			isOk = super.onKeyDown(keyCode, event);
			break;
		}
		return isOk;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recording always stops unsaved; a show still running is stopped too.
		stopRecord(false);

		if (mIsShowing && mShowManager != null) {
			mShowManager.stopShow();
			stopRecord(false);
		}
	}

	@Override
	public void resultAMRPathLister(String filePath) {
		this.voice_mp3_path = filePath;
		try {

			// Integer average over the lines reached, e.g. a total of 240 with mScoreIndex 2 gives
			// 240 / 3 = 80; the result goes to the handler through FLAG_SAVE.
			score_mp3 = mAllScoreValue / (mScoreIndex + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mHandler.obtainMessage(FLAG_SAVE).sendToTarget();
	}

	@Override
	public void resultNumPathLister(int num) {

	}

	@Override
	public boolean isNeedComputeVolume() {
		return true;
	}

	@Override
	public void onVolumeChanged(double num) {
		// Scales the level by 10 and truncates, e.g. 0.45 gives 4; the 300 ms sleep on the calling
		// thread slows how often updates are posted.
		volume = (int) (num * 10);
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mHandler.obtainMessage(20).sendToTarget();

	}

	@Override
	public void onError(int errorcode, String msg) {
		mShowManager.stopShow();

	}

	@Override
	public void onRecording(byte[] data) {

		// 录音
		synchronized (mLock) {
			if (mData == null) {
				mData = new ByteArrayOutputStream();
			}
			try {
				mData.write(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRecordEnd() {

	}

	@Override
	public void onFinish() {

	}

	@Override
	public void resultVolumeChanged(double num) {
		volume = (int) (num * 10);
		mHandler.obtainMessage(20).sendToTarget();
	}

	@Override
	public void onShowStart() {
		// Show start and end are posted to the handler so the view changes happen on its thread.
		mHandler.obtainMessage(FLAG_START).sendToTarget();

	}

	@Override
	public void onLineStart(int lineIndex, String content, long startTime) {
	}

	@Override
	public void onLineEnd(int lineIndex) {

		synchronized (mLock) {
		}
	}

	@Override
	public void onCharStart(int charIndex, long showTime) {
	}

	@Override
	public void onShowEnd() {
		mHandler.obtainMessage(FLAG_END).sendToTarget();
	}

	@Override
	public void setShowProgress(float progress, int charIndex) {
		// charIndex is stored before the message goes out, so the handler reads this call's index.
		// FLAG_TEXT_RED colours characters 0 to charIndex of the current line.
		this.charIndex = charIndex;
		mHandler.obtainMessage(FLAG_TEXT_RED).sendToTarget();
	}

}
