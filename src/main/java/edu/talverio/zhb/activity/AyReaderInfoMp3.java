/*
 * Plays a poem recording either in a local VideoView or by sending play, seek, pause and quit
 * requests to a TV set-top device, depending on a stored player setting, and offers a record,
 * stop, submit and upload flow for an MP3 answer. loadViewLayout must run before findViewById,
 * because findViewById reads the poem bean, the login bean and the mode flags taken from the
 * intent. findViewById then picks the layouts, wires the buttons and starts playback. One Handler
 * drives the timed work: the once-a-second progress refresh, the recording timer, the upload
 * polling and the hiding and showing of the control bars. Recording state lives in isFirst,
 * isRead, isSave and filePath, which the click handler and the recorder callback both read and
 * write. The screen also shows the like status and can send a like, fills the text tabs from
 * server data, and shares through ShareSDK, whose results are posted to a second Handler for tips.
 */
package edu.talverio.zhb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.buihha.audiorecorder.Mp3Recorder;
import com.fedorvlasov.util.ImageLoader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import edu.talverio.zhb.activity.aff.PoetryInfoHelp;
import edu.talverio.zhb.slidemenu.RoundedImageView;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.share.ShareSetting;
import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppFirstHelp;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.PlayerAmrUtil;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.TabPageIndicator;
import telmevo.ext.view.VideoView;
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
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Serves as the recorder's file callback, the click listener for the recording and share buttons,
 * the ShareSDK result listener and the tab strip's item listener, so the recorder, SDK and views
 * all call back into this one object.
 */
public class AyReaderInfoMp3 extends BaseActivity implements OnRecordGetFileLister, View.OnClickListener, PlatformActionListener, TabPageIndicator.TabOnItemTitleSelectClickLister {
    /**
     * 播放完成标识
     */
    boolean isPlayCom = false;
    /**
     * Milliseconds recorded so far. Each tick of message 101 adds 1000, while the recording is
     * running and not paused. It goes back to 0 on a manual stop or when the 60-second limit is
     * reached.
     */
    private long recordTime = 0;
    /**
     * Message code for the progress refresh. The handler reschedules it every 1000 ms, and
     * updateUIPlayTime removes it once the remote counter passes the duration.
     */
    private static final int PLAY_TIME = 1;
    /**
     * Runs on the thread that built the activity, so every case may touch views. Codes: PLAY_TIME
     * refreshes, 101 is the recording tick, 102 starts the upload, 200 polls the upload, 201 and
     * 202 hide and show the controls.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case PLAY_TIME:
                    updateUIPlayState();
                    // Rescheduling inside the case keeps the refresh running once it has been
                    // started; only removeMessages(PLAY_TIME) or onDestroy stops it.
                    mHandler.sendEmptyMessageDelayed(PLAY_TIME, 1000);
                    break;
                // Code -1 is consumed without doing anything.
                case -1:
                    break;
                // Sent by getProgress every 2 seconds until the server reports 100 or the retry
                // limit is hit, or the screen is closed.
                case 200:
                    if (!isFinishing()) {
                        getProgress();
                    }
                    break;
                // Sent 3 seconds after the player is prepared, so the overlay bars hide on their
                // own once playback is under way.
                case 201:
                    player_controler.setVisibility(View.INVISIBLE);
                    player_controler_top.setVisibility(View.INVISIBLE);
                    break;
                // Sent 200 ms after completion, so the bars come back and the user can replay.
                case 202:
                    player_controler.setVisibility(View.VISIBLE);
                    player_controler_top.setVisibility(View.VISIBLE);
                    break;
                // A tick only counts while isRead is true. A paused or stopped recording lets the
                // chain die, because no new 101 is queued.
                case 101:
                    if (isRead) {
                        recordTime += 1000;
                        text_date.setText(millisToString(recordTime));
                        LogUtils.print(1, "dayTime=" + recordTime);
                        // Integer division makes the limit exact. After 60 counted ticks,
                        // recordTime is 60000 and 60000 / 1000 = 60, which triggers the automatic
                        // stop; at tick 59 the value 59 keeps recording.
                        if (recordTime / 1000 >= 60) {
                            try {
                                mp3Recorder.stopRecording();
                                // With isRead cleared just below, this queued tick finds the flag
                                // false when it runs and does nothing further.
                                mHandler.sendEmptyMessageDelayed(101, 1000);
                                recordTime = 0;
                                // Resets the flags so the next press on the start button begins a
                                // fresh recording instead of toggling pause.
                                isFirst = true;
                                isRead = false;
                                text_date.setText("00:00");
                                btn_recode_start.setImageResource(R.drawable.img_recoder_start_nor);
                                // The success button decides its role by comparing its label text
                                // in onClick, so changing the label here switches it from stop to
                                // submit.
                                btn_recode_success.setText("提交");
                                btn_recode_play.setVisibility(View.VISIBLE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Leaving through return instead of break skips nothing else, since
                            // the case has no code after the if.
                            return;
                        } else {
                            mHandler.sendEmptyMessageDelayed(101, 1000);
                        }
                    }
                    break;
                // Sent from the submit press when the recorder has already delivered its file,
                // else from resultAMRPathLister when it does.
                case 102:
                    // Clearing isRead stops any recording tick still pending before the upload
                    // begins.
                    isRead = false;
                    postHttpUtil();
                    break;
                // Refreshes only the seekbar and time labels, not the play icon.
                case 2:
                    updateUIPlayTime(0);
                    break;
                // Any other code refreshes the icon and the time once; unlike PLAY_TIME, it is not
                // rescheduled.
                default:
                    updateUIPlayState();
                    break;
            }
        }
    };

    private LinearLayout tv_controller;
    /**
     * Media address chosen in findViewById by mode. The file name for the TV request is taken from
     * it first, and then it is rewritten into the address the local player uses.
     */
    private String pathUrl;
    private PoetryInfo poetryNoteBean;
    private ImageView player_overlay_collection;
    private LinearLayout linear_redoer;
    private LinearLayout layout_proetry_info;
    private ImageView btn_recode_start;
    private ImageView btn_recode_play;
    private Button btn_recode_success;
    private Button btn_recode_submit;
    /**
     * Local player. In remote mode it is made visible but gets no path, so the local listeners
     * fire only in local mode.
     */
    VideoView mSunniplayer;
    private RelativeLayout relative_play_bg;
    private LinearLayout layout_bg_me;
    private RoundedImageView img_bg;
    private TextView tx_user_name;
    private ImageView image_user_player;
    private TextView text_school;
    private TextView text_class;
    /**
     * Read from the intent. When true, findViewById shows the source audio with the share button
     * and hides the recording row, the like button and the loading layout.
     */
    private boolean isReader = false;// 判断是否是本作品
    /**
     * True when the stored player setting is 2. It sends the play button, seekbar and progress
     * display through the TV requests instead of the VideoView.
     */
    private boolean isRemote = false;
    /**
     * Defaults to true when the intent has no extra. tv_play uses it to choose between the
     * user-recital request with both ids and the original-poem request.
     */
    private boolean isUser = false;
    /**
     * Chooses which id showPoetryInfo sends as originalPoetryId: the bean's own id when true,
     * otherwise getOriginalPoetryId.
     */
    private boolean isPoetryId = false;
    /**
     * Address played by the recording play button. It starts from the bean's idea URL, and a
     * successful upload replaces it with the returned idea URL, but a non-empty filePath still
     * takes priority in onClick.
     */
    private String httpPlayUrl = null;
    /**
     * When true, findViewById shows the student card with avatar, school and class, and hides the
     * recording panel.
     */
    private boolean isUserImage = false;
    /**
     * Tracks whether this screen has already started PlayerAmrUtil. The first press plays, later
     * presses toggle pause, and onComple clears it so the next press plays again.
     */
    private boolean isPlayer = false;
    /**
     * The pulse animation keeps alternating only while this is above 1. Nothing in this class
     * assigns it after 3, so the pulse repeats for as long as the view is animated.
     */
    private int index = 3;
    /**
     * True while the recorder is capturing and not paused. The 101 tick counts only while it
     * holds, and the start button uses it to choose between pause and resume.
     */
    private boolean isRead = false;
    /**
     * True when no recording is in progress. The start button then starts a new recording, and the
     * finish branch ignores presses.
     */
    private boolean isFirst = true;
    /**
     * Set by the submit press. If the recorder has not delivered the file yet, resultAMRPathLister
     * starts the upload as soon as the path arrives.
     */
    private boolean isSave = false;
    private TextView text_date;
    /**
     * Last path segment of the recorded file. postHttpUtil sends it as ideaFileName and also uses
     * it as the multipart field name for the file.
     */
    private String fileLocal;
    /**
     * Path delivered by the recorder. Starting a recording clears it, so a submit press cannot
     * upload the previous file.
     */
    private String filePath;
    /**
     * Selects the MrUrl source and hides the poem text. It also makes the like requests send
     * mediaResourceId instead of chantId, and skips the poem info request.
     */
    private boolean isUserStyle = false;
    private LinearLayout layout_show_recode;
    private ImageView player_overlay_fen;
    /**
     * pathUrl without its directory or extension, sent to the TV as fileName.
     */
    private String fileName = null;
    ImageLoader downImageLoader;
    private LinearLayout mLoadingLayout;
    /**
     * Like state from the server. The like press sends a request only while it is false, and it
     * becomes true only after a successful like response.
     */
    boolean isPoetryUp = false;
    /**
     * Nothing in this class assigns it again, so tv_playPoetry always sends videoStatus 1.
     */
    boolean isMp3 = true;
    private ImageButton mPlayPauseBtn;
    private SeekBar mPlaySeekbar;
    private TextView mPlayTime;
    private TextView mPlayDuration;
    private LinearLayout player_controler;
    private LinearLayout player_controler_top;
    private TextView voice_btn_share;
    /**
     * Remote playback position, counted locally. It rises by one on each refresh while isPlay is
     * true, is set from the seekbar on release, and goes back to 0 when it passes the duration.
     */
    private int tv_play_index;
    private TabPageIndicator tabIndicator_type;
    /**
     * Selected text tab: 0 annotation, 1 translation, 2 appreciation, as read by initTab_text.
     */
    private int tabIndex = 0;
    /**
     * Created once in findViewById; onDestroy stops it whether or not a recording is running.
     */
    private Mp3Recorder mp3Recorder;
    /**
     * Parsed upload response. Its idea URL becomes httpPlayUrl after a successful upload.
     */
    private TVCodeBean mp3Entity;
    String TAG = "AyReaderInfoMp3";

    // 图像缓冲
    com.nostra13.universalimageloader.core.ImageLoader imageLoader2;
    /**
     * Rebuilt on each image load; it caches on disk only and decodes as RGB_565, which uses two
     * bytes per pixel instead of four.
     */
    DisplayImageOptions options;

    /**
     * Reassigned on every half of the pulse, so it always holds the animation currently running.
     */
    ScaleAnimation myAnimation_Scale;
    private TextView style_text_info_poetry_gaze;

    /**
     * An empty avatar URL starts the pulse at once over the default view. Otherwise the image is
     * loaded first, and the pulse starts only after it loads; a failed load shows the default icon
     * and does not pulse.
     */
    void startImage(String imageUrl) {
        if (AppUtil.isStrNull(imageUrl)) {
            startView();
        } else {
            // The first two entries are used as the target width and height for decoding.
            int[] rect = AppUtil.getRect(AyReaderInfoMp3.this);
            options = new DisplayImageOptions.Builder().cacheInMemory(false)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageSize imageSize = new ImageSize(rect[0], rect[1]);
            imageLoader2.loadImage(imageUrl, imageSize, options,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The loading dialog opened here is closed in each of the other three
                            // callbacks, so it does not stay open on failure or cancel.
                            showDataDialog();
                            Log.i("test_tag", "onLoadingStarted()");
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            Log.i("test_tag", "onLoadingFailed()");
                            closeDataDialog();
                            img_bg.setImageResource(R.drawable.icon_default);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            closeDataDialog();
                            img_bg.setImageBitmap(loadedImage);
                            startView();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            closeDataDialog();
                            Log.i("test_tag", "onLoadingCancelled()");
                        }
                    });
        }
    }

    /**
     * First half of the pulse: shrinks the avatar to 80% around its centre over 1500 ms. Its end
     * callback starts start_privotView, and that method's end callback starts this one again,
     * forming a loop.
     */
    void startView() {


        // Scales from 1.0 to 0.8 on both axes. The pivot at 0.5 of the view's own size is its
        // centre.
        myAnimation_Scale = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        myAnimation_Scale.setInterpolator(new AccelerateInterpolator());
        myAnimation_Scale.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (index > 1) {
                    start_privotView();
                }


            }
        });

        AnimationSet animationSet = new AnimationSet(true);

        animationSet.addAnimation(myAnimation_Scale);

        // The duration set on the set applies to the scale animation it contains.
        animationSet.setDuration(1500);

        img_bg.startAnimation(animationSet);
    }

    /**
     * Second half of the pulse: grows the avatar from 0.8 back to 1.0 over 1500 ms, then hands
     * back to startView while index is above 1.
     */
    void start_privotView() {
        myAnimation_Scale = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        myAnimation_Scale.setInterpolator(new AccelerateInterpolator());
        myAnimation_Scale.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (index > 1) {
                    startView();
                }


            }
        });

        AnimationSet animationSet = new AnimationSet(true);

        animationSet.addAnimation(myAnimation_Scale);

        animationSet.setDuration(1500);

        img_bg.startAnimation(animationSet);
    }

    /**
     * Builds the screen from the mode flags and the poem bean. It therefore depends on
     * loadViewLayout having set poetryNoteBean and tvLoginBean. It ends by starting playback and
     * the refresh chain.
     */
    @Override
    protected void findViewById() {

        // 下载图像工具
        downImageLoader = new ImageLoader(context);

        // Registering this activity is how the recorder's file path reaches resultAMRPathLister
        // once a recording stops.
        mp3Recorder = new Mp3Recorder();
        mp3Recorder.setOnRecordGetFileLister(this);
        
        // 文本
        style_text_info_poetry_gaze = (TextView) findViewById(R.id.tv_poetry_gaze);

        // 标签页
        String[] top_array = {getString(R.string.poetry_sort_top_info_notes),
                getString(R.string.poetry_sort_top_info_tran),
                getString(R.string.poetry_sort_top_info_ref)};
        // The three labels map in order to tab indexes 0, 1 and 2, which ItemClick passes to
        // initTab_text.
        tabIndicator_type = (TabPageIndicator) findViewById(R.id.tabPageIndicator_type);
        tabIndicator_type.init(top_array);
        tabIndicator_type.setTabOnItemTitleSelectClickLister(this);
        tabIndicator_type.initTab();
        tabIndicator_type.setVisibility(View.VISIBLE);

        mSunniplayer = (VideoView) findViewById(R.id.player_surface);
        // 图像加载
        imageLoader2 = com.nostra13.universalimageloader.core.ImageLoader
                .getInstance();
        imageLoader2.init(ImageLoaderConfiguration.createDefault(this));

        mLoadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        linear_redoer = (LinearLayout) findViewById(R.id.linear_redoer);
        tv_controller = (LinearLayout) findViewById(R.id.tv_controller);
        layout_show_recode = (LinearLayout) findViewById(R.id.layout_show_recode);
        relative_play_bg = (RelativeLayout) findViewById(R.id.relative_play_bg);

        // 播放器设置
        int playType = ShareSetting.getSettingPoetry(this);
        // Declared outside the branches because each branch finds the back button under a
        // different parent.
        ImageView player_back;
        if (playType == 1) {
            tv_controller.setVisibility(View.GONE);
            relative_play_bg.setVisibility(View.VISIBLE);

            mPlaySeekbar = (SeekBar) findViewById(R.id.player_play_seekbar);
            mPlayTime = (TextView) findViewById(R.id.player_play_time);
            mPlayDuration = (TextView) findViewById(R.id.player_duration);
            mPlayPauseBtn = (ImageButton) findViewById(R.id.player_play_pause);

            // The same view ids exist under both containers, so each lookup is scoped to the
            // container that is visible.
            player_overlay_fen = (ImageView) relative_play_bg
                    .findViewById(R.id.player_overlay_fen);
            player_overlay_collection = (ImageView) relative_play_bg
                    .findViewById(R.id.player_overlay_collection);
            player_back = (ImageView) relative_play_bg
                    .findViewById(R.id.player_back);
            voice_btn_share = (TextView) relative_play_bg
                    .findViewById(R.id.voice_btn_share);
            player_overlay_fen.setVisibility(View.VISIBLE);

            // Only this branch assigns the two control bars. In the compact layout they stay null,
            // which is why the touch listener checks player_controler for null.
            player_controler_top = (LinearLayout) findViewById(R.id.player_controler_top);
            player_controler_top.setVisibility(View.VISIBLE);
            player_controler = (LinearLayout) findViewById(R.id.player_controler);
            player_controler.setVisibility(View.VISIBLE);
        } else {
            relative_play_bg.setVisibility(View.GONE);
            tv_controller.setVisibility(View.VISIBLE);
            player_overlay_fen = (ImageView) tv_controller
                    .findViewById(R.id.player_overlay_fen);
            player_overlay_collection = (ImageView) tv_controller
                    .findViewById(R.id.player_overlay_collection);
            player_back = (ImageView) tv_controller
                    .findViewById(R.id.player_back);
            voice_btn_share = (TextView) tv_controller
                    .findViewById(R.id.voice_btn_share);
            mPlaySeekbar = (SeekBar) findViewById(R.id.rm_player_play_seekbar);
            mPlayTime = (TextView) findViewById(R.id.rm_player_play_time);
            mPlayDuration = (TextView) findViewById(R.id.rm_player_duration);
            mPlayPauseBtn = (ImageButton) findViewById(R.id.rm_player_play_pause);
        }

        layout_bg_me = (LinearLayout) findViewById(R.id.layout_bg_me);
        layout_proetry_info = (LinearLayout) findViewById(R.id.layout_proetry_info);
        // Student card mode: fills name, school and class from the bean and wires the avatar and
        // its audio button.
        if (isUserImage) {// 用户学生信息
            layout_show_recode.setVisibility(View.GONE);
            layout_bg_me.setVisibility(View.VISIBLE);

            img_bg = (RoundedImageView) findViewById(R.id.img_bg);
            text_school = (TextView) findViewById(R.id.tx_school_name);
            text_class = (TextView) findViewById(R.id.tx_class_name);
            tx_user_name = (TextView) findViewById(R.id.tx_user_name);
            tx_user_name.setText(poetryNoteBean.getUserName());
            image_user_player = (ImageView) findViewById(R.id.img_study_play);
            image_user_player.setImageResource(R.drawable.img_pause_play);
            text_school.setText(poetryNoteBean.getUserSchoolName());
            text_class.setText(poetryNoteBean.getUserClassName());
            // The raw avatar value is passed on; startImage treats an empty value as no image.
            String imageUrl = poetryNoteBean.getUserAvatar();

            startImage(imageUrl);

            // Opens the personal page, forwarding the two channel extras from this screen's intent
            // (0 when absent) together with the bean.
            img_bg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AyReaderInfoMp3.this,
                            AyPersonalPortry.class);
                    intent.putExtra("channel1", getIntent().getIntExtra(
                            "channel1", 0));
                    intent.putExtra("channel2", getIntent().getIntExtra(
                            "channel2", 0));
                    intent.putExtra("poetryNoteBean", poetryNoteBean);
                    startActivity(intent);
                }
            });

            // Same play and pause logic as the recording play button in onClick, but it always
            // plays the bean's idea URL through the shared PlayerAmrUtil instance.
            image_user_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isPlayer) {
                        isPlayer = true;
                        PlayerAmrUtil.getInster(AyReaderInfoMp3.this).play(
                                AppUtil.getSplitServerIP(context, poetryNoteBean.getPoetryIdeaUrl()), true);
                        PlayerAmrUtil.getInster(AyReaderInfoMp3.this)
                                .setOnCompleLister(
                                        new PlayerAmrUtil.onPlayerCompleLister() {
                                            //播放前
                                            @Override
                                            public void onPre() {
                                                image_user_player
                                                        .setImageResource(R.drawable.img_pause_nor);
                                            }

                                            //播放出错
                                            @Override
                                            public void onError() {
                                                image_user_player
                                                        .setImageResource(R.drawable.img_pause_play);
                                                // Leaving isPlayer true means the next press goes to
                                                // the pause-or-start branch instead of calling play
                                                // again.
                                                isPlayer = true;
                                                AlertTools
                                                        .showTips(
                                                                context,
                                                                R.drawable.tips_error,
                                                                "播放失败！");
                                            }

                                            //播放完成
                                            @Override
                                            public void onComple() {
                                                image_user_player
                                                        .setImageResource(R.drawable.img_pause_play);
                                                isPlayer = false;
                                            }
                                        });
                    } else {
                        LogUtils.print("pause start()");
                        //根据播放状态显示不同的图标
                        if (PlayerAmrUtil.getInster(AyReaderInfoMp3.this)
                                .isPlayer()) {
                            image_user_player
                                    .setImageResource(R.drawable.img_pause_play);
                        } else {
                            image_user_player
                                    .setImageResource(R.drawable.img_pause_nor);
                        }
                        PlayerAmrUtil.getInster(AyReaderInfoMp3.this)
                                .pauseOrStart();
                    }
                }
            });
        } else {
            layout_show_recode.setVisibility(View.VISIBLE);
            layout_bg_me.setVisibility(View.GONE);
        }
        // Cleared before the mode branches below assign it.
        pathUrl = null;
        // 录像回放等
        btn_recode_play = (ImageView) findViewById(R.id.img_recoad_play);
        btn_recode_play.setImageResource(R.drawable.img_pause_play);
        btn_recode_start = (ImageView) findViewById(R.id.img_recoad_start);

        btn_recode_success = (Button) findViewById(R.id.btn_recode_success);
        btn_recode_submit = (Button) findViewById(R.id.btn_recode_submit);

        btn_recode_play.setOnClickListener(this);
        btn_recode_start.setOnClickListener(this);
        btn_recode_success.setOnClickListener(this);

        btn_recode_submit.setOnClickListener(this);

        voice_btn_share.setOnClickListener(this);

        text_date = (TextView) findViewById(R.id.text_recode_date);
        // Hidden until a recording starts, when the start handler makes it visible.
        text_date.setVisibility(View.INVISIBLE);

        player_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Request code 100 is matched in onActivityResult, which turns the returned cmdCode into a
        // share platform.
        player_overlay_fen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AyReaderInfoMp3.this, AdShare.class);
                startActivityForResult(intent, 100);
            }
        });

        // This press only ever sends a like. Once isPoetryUp is true it shows a tip instead, so
        // nothing here calls tv_collection(false).
        player_overlay_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPoetryUp) {
                    tv_collection(true);
                } else {
                    AlertTools.showTips(context, R.drawable.tips_warning, "已点赞！");
                }

            }
        });

        // 内容布局
        if (isReader) {
            voice_btn_share.setVisibility(View.VISIBLE);
            if (isUserStyle) {
                pathUrl = poetryNoteBean.getMrUrl();
                layout_proetry_info.setVisibility(View.INVISIBLE);
            } else {
                pathUrl = poetryNoteBean.getYuanyinVideo();
                layout_proetry_info.setVisibility(View.VISIBLE);
            }
            linear_redoer.setVisibility(View.GONE);
            player_overlay_collection.setVisibility(View.GONE);
            player_overlay_fen.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
            mSunniplayer.setVisibility(View.VISIBLE);

            // 新手引导
            boolean isPoetry = AppFirstHelp.getInstance().getFirstPoetry(
                    context);
            AppBean appBean = (AppBean) UserShareUtils.getInstance()
                    .getHelpInfo(context);
            if (isPoetry && appBean.isFirst4()) {
                Intent intent = new Intent(this, PoetryInfoHelp.class);
                startActivity(intent);
            }

        } else {// 用户录制
            voice_btn_share.setVisibility(View.GONE);
            linear_redoer.setVisibility(View.VISIBLE);
            player_overlay_collection.setVisibility(View.VISIBLE);
            player_overlay_fen.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.VISIBLE);

            pathUrl = null;
            // Recital style plays MrUrl and hides the recording row and share overlay; otherwise
            // the poem's own URL plays with the poem text visible.
            if (isUserStyle) {// 朗读
                pathUrl = poetryNoteBean.getMrUrl();
                layout_proetry_info.setVisibility(View.INVISIBLE);
                linear_redoer.setVisibility(View.GONE);
                player_overlay_fen.setVisibility(View.INVISIBLE);
            } else {
                pathUrl = poetryNoteBean.getPoetryUrl();
                layout_proetry_info.setVisibility(View.VISIBLE);
            }
            mSunniplayer.setVisibility(View.VISIBLE);
            tv_show_coll();
        }

        // 针对录制用户身份判定
        if (tvLoginBean.getUserId().equals(poetryNoteBean.getUserId())) {
            btn_recode_start.setVisibility(View.VISIBLE);
            btn_recode_success.setVisibility(View.VISIBLE);
            btn_recode_submit.setVisibility(View.VISIBLE);
            player_overlay_collection.setVisibility(View.INVISIBLE);

        } else {
            btn_recode_start.setVisibility(View.GONE);
            btn_recode_success.setVisibility(View.GONE);
            btn_recode_submit.setVisibility(View.GONE);
            if (isReader) {
                player_overlay_collection.setVisibility(View.INVISIBLE);
            } else {
                player_overlay_collection.setVisibility(View.VISIBLE);
            }

        }

        // Whatever the branch above chose, the start button ends hidden and the success button
        // gone. Only the cancel button's handler shows the start button again.
        btn_recode_start.setVisibility(View.INVISIBLE);
        btn_recode_success.setVisibility(View.GONE);

        // 链接初始化
        httpPlayUrl = AppUtil.getSplitServerIP(context,
                poetryNoteBean.getPoetryIdeaUrl());
        // Example: a last segment of poem12.mp3 gives poem12. The name is taken before the next
        // line rewrites pathUrl.
        fileName = pathUrl.substring(pathUrl.lastIndexOf("/") + 1,
                pathUrl.length());
        fileName = fileName.substring(0, fileName.lastIndexOf("."));
        pathUrl = AppUtil.getSplitServerIP(context, pathUrl);

        // 播放位置
        if (playType == 2) {
            // In remote mode the TV is told to play, and the local VideoView is not given a path,
            // so nothing is loading here.
            isRemote = true;
            dismissLoadingLayout();
            // In remote mode no prepare callback arrives to set the icon, so it is set here
            // directly.
            mPlayPauseBtn.setBackgroundResource(R.drawable.img_pause_nor);
            tv_play();
        } else {
            // Local mode hands the address to the VideoView; onPrepared later hides the loading
            // layout.
            isRemote = false;
            mSunniplayer.setVisibility(View.VISIBLE);
            mSunniplayer.setVideoPath(pathUrl);
            mSunniplayer.start();
        }
        // Starts the once-a-second refresh in both modes.
        mHandler.sendEmptyMessage(PLAY_TIME);

    }

    /**
     * Puts the recording panel back after an upload attempt: play and cancel visible, start and
     * finish hidden, timer hidden. It also closes the dialog and shows a tip chosen by the flag.
     */
    void initRestart(boolean isScuuess) {
        btn_recode_play.setVisibility(View.VISIBLE);
        btn_recode_start.setVisibility(View.INVISIBLE);
        btn_recode_success.setVisibility(View.GONE);
        btn_recode_submit.setVisibility(View.VISIBLE);
        text_date.setVisibility(View.INVISIBLE);
        // The next press on the start button begins a new recording.
        isFirst = true;
        closeDataDialog();
        // 提示结果
        if (isScuuess) {
            AlertTools.showTips(context, R.drawable.tips_success, "录制理解成功 !");
        } else {
            AlertTools.showTips(context, R.drawable.tips_error, "录制理解失败 !");
        }

    }

    /**
     * Dispatches by view id; any id without a case falls through to the empty default.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Picks the source: an empty httpPlayUrl falls back to the bean's raw idea URL, or
            // returns if that is null. A recorded filePath overrides both, so after recording the
            // local file plays even when an uploaded URL exists.
            case R.id.img_recoad_play: // 播放
                if (httpPlayUrl == null || httpPlayUrl.equals("")) {
                    String localFileUrl = poetryNoteBean.getPoetryIdeaUrl();
                    if (localFileUrl == null) {
                        return;
                    }
                    httpPlayUrl = localFileUrl;
                }
                if (!AppUtil.isStrNull(filePath)) {
                    httpPlayUrl = filePath;
                }
                if (!isPlayer) {
                    isPlayer = true;
                    PlayerAmrUtil.getInster(this)
                            .play(httpPlayUrl, true);
                    PlayerAmrUtil.getInster(this)
                            .setOnCompleLister(
                                    new PlayerAmrUtil.onPlayerCompleLister() {
                                        //播放前
                                        @Override
                                        public void onPre() {
                                            btn_recode_play
                                                    .setImageResource(R.drawable.img_pause_nor);
                                        }

                                        //播放出错
                                        @Override
                                        public void onError() {
                                            btn_recode_play
                                                    .setImageResource(R.drawable.img_pause_play);
                                            isPlayer = true;
                                            AlertTools.showTips(context,
                                                    R.drawable.tips_error,
                                                    "播放失败！");
                                        }

                                        //播放完成
                                        @Override
                                        public void onComple() {
                                            btn_recode_play
                                                    .setImageResource(R.drawable.img_pause_play);
                                            isPlayer = false;
                                        }
                                    });
                } else {
                    LogUtils.print("pause start()");
                    //根据播放状态显示不同的图标
                    if (PlayerAmrUtil.getInster(AyReaderInfoMp3.this)
                            .isPlayer()) {
                        btn_recode_play
                                .setImageResource(R.drawable.img_pause_play);
                    } else {
                        btn_recode_play
                                .setImageResource(R.drawable.img_pause_nor);
                    }
                    PlayerAmrUtil.getInster(AyReaderInfoMp3.this)
                            .pauseOrStart();
                }

                break;
            // The first press starts a recording. Later presses toggle pause and resume until the
            // finish press or the 60-second limit sets isFirst again.
            case R.id.img_recoad_start: // 录制
                //先关闭正在播放的录音
                PlayerAmrUtil.getInster(AyReaderInfoMp3.this)
                        .stop();
                // 判断开始录音
                if (isFirst) {
                    // Begins a new recording and arms the 60-second timer. If startRecording
                    // throws, the state flags and the icon stay unchanged.
                    try {
                        mp3Recorder.startRecording();
                        mp3Recorder.setmIsPause(false);
                        mHandler.sendEmptyMessageDelayed(101,1000);//启动定时器
                        isFirst = false;
                        isRead = true;
                        text_date.setVisibility(View.VISIBLE);
                        btn_recode_success.setVisibility(View.VISIBLE);
                        btn_recode_play.setVisibility(View.INVISIBLE);
                        btn_recode_success.setText("完成");//文本改成完成
                        isSave = false;
                        filePath = null;// 新录音的文件由回调送来
                        btn_recode_submit.setVisibility(View.GONE);
                        btn_recode_start
                                .setImageResource(R.drawable.img_recoder_stop_nor);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Pausing only flips the recorder flag; the timer stops by itself because
                    // ticks reschedule only while isRead is true. Resuming drops a tick still
                    // pending from before the pause, so only one chain counts.
                    if (isRead) {
                        btn_recode_start
                                .setImageResource(R.drawable.img_recoder_start_nor);
                        mp3Recorder.setmIsPause(true);//暂停录音
                    } else {
                        btn_recode_start
                                .setImageResource(R.drawable.img_recoder_stop_nor);
                        mHandler.removeMessages(101);//暂停前的计时不再接续
                        mHandler.sendEmptyMessageDelayed(101, 1000);//重新启动就开启计时器
                        mp3Recorder.setmIsPause(false);
                    }
                    isRead = !isRead; //唯一标识符，判断暂停了录制
                }

                break;
            // One button with two roles, chosen by its label: the label set when recording starts
            // stops the recording, and any other label submits.
            case R.id.btn_recode_success: // 保存
                if (btn_recode_success.getText().toString().equals("完成")) {
                    try {
                        // A finish press with no recording in progress does nothing.
                        if (!isFirst) {
                            mp3Recorder.stopRecording();
                            btn_recode_start
                                    .setImageResource(R.drawable.img_recoder_start_nor);
                            btn_recode_submit.setVisibility(View.INVISIBLE);
                            text_date.setText("00:00");
                            // Removing the pending tick stops the timer before isRead is cleared,
                            // so no tick adds time after the stop.
                            mHandler.removeMessages(101);//清除计时器
                            isRead = false;
                            btn_recode_success.setText("提交");
                            btn_recode_play.setVisibility(View.VISIBLE);
                            text_date.setVisibility(View.GONE);
                            // Setting isFirst and resetting recordTime makes the next start press
                            // begin from 00:00.
                            isFirst = true;
                            recordTime = 0;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The upload starts here once the recorder has delivered this recording's file;
                    // if the path arrives later, resultAMRPathLister starts it because isSave is set.
                    isSave = true;
                    if (filePath != null) {
                        // The upload runs through message 102 so that it starts on the handler's
                        // thread, the same path the recorder callback uses.
                        mHandler.obtainMessage(102).sendToTarget();
                    }
                }

                break;

            // Hides play and cancel and shows start, which is the only path in this class that
            // makes the start button visible again.
            case R.id.btn_recode_submit:// 取消
                btn_recode_play.setVisibility(View.INVISIBLE);
                btn_recode_start.setVisibility(View.VISIBLE);
                btn_recode_submit.setVisibility(View.INVISIBLE);
                break;

            case R.id.voice_btn_share:// 跳转朗颂
                isJoin();
                break;
            default:
                break;
        }
    }

    /**
     * 配置朗诵
     */
    void isJoin() {
        if (AppUtil.isNetWork(context)) {
            showDataDialog();
            HttpUtils http = new HttpUtils();
            http.configTimeout(15000);
            RequestParams requestParams = new RequestParams();
            String mothodUrl = AppUtil.getServerUrl(context) + getString(R.string.telmevo_sound_tv_is_status);
            TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance()
                    .getLoginInfo(context);
            // The stored path holds a {userId} placeholder that is filled with the logged-in
            // user's id.
            mothodUrl = mothodUrl.replace("{userId}", tvCodeBean.getUserId());
            requestParams.addBodyParameter("originalPoetryId", poetryNoteBean.getId());
            LogUtils.print(mothodUrl);
            http.send(HttpRequest.HttpMethod.POST, mothodUrl, requestParams,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            closeDataDialog();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            closeDataDialog();
                            LogUtils.print("arg0=" + arg0.result);
                            MsgBean entity = (MsgBean) AppUtil.getJSONBean(arg0.result,
                                    MsgBean.class);
                            if (arg0.result != null) {
                                if (entity.getSuccess().equalsIgnoreCase("true")) {
                                    TVCodeBean statusBean = (TVCodeBean) AppUtil
                                            .getJSONBean(entity.getResult(),
                                                    TVCodeBean.class);
                                    // Compared as text without case, so "TRUE" also passes.
                                    if (statusBean.getStatus().equalsIgnoreCase(
                                            "true")) {
                                        tv_pause(3);
                                        Intent intent = new Intent(
                                                AyReaderInfoMp3.this,
                                                AyPoetryWorkSocre.class);
                                        intent.putExtra("poetryNoteBean",
                                                poetryNoteBean);
                                        // Forwards this screen's itemIndex (0 when absent) to the
                                        // scoring screen.
                                        intent.putExtra("itemIndex", getIntent().getIntExtra("itemIndex", 0));
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        AlertTools.showTips(context,
                                                R.drawable.tips_warning,
                                                "该诗已经朗诵超过五次！请删除以前的朗诵");
                                    }
                                } else {
                                    AlertTools.showTips(context,
                                            R.drawable.tips_warning, entity.getResult());
                                }
                            } else {
                                AlertTools.showTips(context,
                                        R.drawable.tips_warning,
                                        "服务器连接失败!");
                            }

                        }
                    });
        }

    }

    /**
     * 上传服务器
     */
    void postHttpUtil() {
        // 提交录制记录
        showDataDialog();
        // Each upload gets a fresh budget of 15 progress polls.
        progressPolls = 0;
        TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance()
                .getLoginInfo(context);
        String url = AppUtil.getServerUrl(context)
                + getString(R.string.telmevo_sound_poetry_chant_upload).replace(
                "{userId}", tvCodeBean.getUserId());
        RequestParams paramsUtil = new RequestParams();

        paramsUtil.addBodyParameter("userId", AySynMp3.userId);
        paramsUtil.addBodyParameter("ideaFileName", fileLocal);
        File file = new File(filePath);
        paramsUtil.addBodyParameter("fileName", file.getName());
        paramsUtil.addBodyParameter("chantId", poetryNoteBean.getId());
        // The file part is keyed by its own file name, the same value sent as ideaFileName.
        paramsUtil.addBodyParameter(fileLocal, file);
        // Spaces are removed from model plus release, for example "Model X" and "9" become
        // ModelX9. getProgress builds the same string, so both requests identify the device the
        // same way.
        paramsUtil.addBodyParameter("deviceInfo", (UserBean.MODEL + UserBean.VERSION_RELEASE).replace(" ", ""));
        LogUtils.print(1, file.getPath() + " | " + file.exists() + " | " + file.getName() + "|url = " + url);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, paramsUtil,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }


                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }


                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtils.print(1, "result = " + arg0.result);
                        MsgBean msgBean = (MsgBean) AppUtil.getJSONBean(
                                arg0.result, MsgBean.class);
                        if (msgBean.getSuccess().equalsIgnoreCase("true")) {
                            mp3Entity = (TVCodeBean) AppUtil.getJSONBean(
                                    msgBean.getResult(), TVCodeBean.class);
                            // Later plays use this URL only when filePath is empty, because a
                            // recorded path overrides it in onClick.
                            httpPlayUrl = mp3Entity.getIdeaUrl();
                            getProgress();
                        } else {
                            initRestart(false);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closeDataDialog();
                        initRestart(false);
                    }

                });
    }

    /**
     * Number of incomplete progress answers for the current upload; postHttpUtil resets it.
     */
    private int progressPolls = 0;

    // 获取上传进度
    void getProgress() {
        String versionInfo = UserBean.MODEL + UserBean.VERSION_RELEASE;
        TVCodeBean tvLogin = (TVCodeBean) UserShareUtils.getInstance()
                .getLoginInfo(context);
        String urlString = AppUtil.getServerUrl(context)
                + "/"
                + getString(R.string.telmevo_sound_poetry_chant_upload_proge)
                .replace("{userId}", tvLogin.getUserId()) + "?chantId="
                + poetryNoteBean.getId() + "&deviceInfo="
                + versionInfo.replace(" ", "");
        LogUtils.print(1, urlString);
        HttpUtils http = new HttpUtils();
        http.configTimeout(10000);
        // A one-second expiry keeps xUtils' cache for GET responses from returning a stale rate to
        // the next poll.
        http.configCurrentHttpCacheExpiry(1000 * 1);
        http.send(HttpRequest.HttpMethod.GET, urlString,
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtils.print(1, "result = " + arg0.result);
                        if (arg0.result != null) {
                            MsgBean msgBean = (MsgBean) AppUtil.getJSONBean(
                                    arg0.result, MsgBean.class);
                            if (msgBean.getSuccess().equalsIgnoreCase("true")) {
                                TVCodeBean tvCodeBean = (TVCodeBean) AppUtil
                                        .getJSONBean(msgBean.getResult(),
                                                TVCodeBean.class);
                                if (tvCodeBean.getRate() == 100) {
                                    LogUtils.print(1, "+ result GONE");
                                    mHandler.removeMessages(200);
                                    initRestart(true);
                                } else {
                                    // The retry is queued before the count is checked, so the
                                    // removeMessages below can cancel it when the limit is
                                    // reached.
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
                    public void onFailure(HttpException arg0, String arg1) {
                        initRestart(false);
                    }
                });
    }

    /**
     * Tells the TV to start this file from time 0. The response is parsed, but a success does not
     * change any state here.
     */
    private void tv_play() {
        RequestVo vo = new RequestVo();
        vo.jsonParser = new MsgPa();// 数据解析器
        vo.context = context;
        vo.netUser = NetUser.STB;
        vo.isGetUrl = true;
        HashMap<String, String> map = new HashMap<String, String>();
        TVCodeBean tvLoginBean = (TVCodeBean) UserShareUtils.getInstance()
                .getLoginInfo(context);
        TVCodeBean tvCodeBean = UserShareUtils.getInstance()
                .getTVInfo(context);
        // The device number comes from the stored TV pairing information.
        map.put("deviceNo", tvCodeBean.getDeviceNo());
        map.put("playStart", "1");
        map.put("playStartTime", "0");
        map.put("fileName", fileName);
        String requestStr;
        // User recitals send both the original poem id and the chant id; otherwise the bean's own
        // id is sent as the original poem id.
        if (isUser) {
            requestStr = getString(R.string.telmevo_tv_play_user_yuan);
            map.put("originalPoetryId", poetryNoteBean.getOriginalPoetryId());
            map.put("chantId", poetryNoteBean.getId());
        } else {
            requestStr = getString(R.string.telmevo_tv_play_yuan);
            map.put("originalPoetryId", poetryNoteBean.getId());
        }
        requestStr = requestStr.replace("{userId}", tvLoginBean.getUserId());
        vo.requesStr = requestStr;
        vo.requestDataMap = map;

        getDataFromServer(vo, new DataCallback<String>() {

            @Override
            public void processData(String result, boolean isOk) {
                if (result != null) {
                    MsgBean msgBean = (MsgBean) AppUtil.getJSONBean(result,
                            MsgBean.class);
                    if (msgBean.getSuccess().equalsIgnoreCase("true")) {
                    }
                }
            }
        });
    }

    /**
     * Detailed poem info. It stays null until showPoetryInfo succeeds, so tabs 1 and 2 leave the
     * text unchanged before then.
     */
    TVCodeBean peotryInfo;

    /**
     * 查看诗的详细信息
     */
    private void showPoetryInfo() {
        if (AppUtil.isNetWork(context)) {
            showDataDialog();
            HttpUtils http = new HttpUtils();
            http.configTimeout(15000);
            RequestParams requestParams = new RequestParams();
            String mothodUrl = AppUtil.getServerUrl(context) + getString(R.string.telmevo_sound_poetry_info);
            TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance()
                    .getLoginInfo(context);
            mothodUrl = mothodUrl.replace("{userId}", tvCodeBean.getUserId());
            String poetryId;
            if (isPoetryId) {
                poetryId = poetryNoteBean.getId();
            } else {
                poetryId = poetryNoteBean.getOriginalPoetryId();
            }
            requestParams.addBodyParameter("originalPoetryId", poetryId);
            LogUtils.print(mothodUrl);
            http.send(HttpRequest.HttpMethod.POST, mothodUrl, requestParams,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            closeDataDialog();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            closeDataDialog();
                            LogUtils.print("arg0=" + arg0.result);
                            MsgBean entity = (MsgBean) AppUtil.getJSONBean(arg0.result,
                                    MsgBean.class);
                            if (arg0.result != null) {
                                if (entity.getSuccess().equalsIgnoreCase("true")) {
                                    TVCodeBean infoBean = (TVCodeBean) AppUtil
                                            .getJSONBean(entity.getResult(),
                                                    TVCodeBean.class);
                                    if (infoBean != null) {
                                        peotryInfo = (TVCodeBean) AppUtil
                                                .getJSONBean(infoBean.getInfo(),
                                                        TVCodeBean.class);
                                    }
                                } else {
                                    AlertTools.showTips(context,
                                            R.drawable.tips_warning, entity.getResult());
                                }
                            } else {
                                AlertTools.showTips(context,
                                        R.drawable.tips_warning,
                                        "服务器连接失败!");
                            }

                        }
                    });
        }

    }

    /**
     * Reads the like state and sets the icon. Boolean.parseBoolean returns true only for "true" in
     * any case, so any other value, null included, counts as not liked.
     */
    private void tv_show_coll() {
        RequestVo vo = new RequestVo();
        vo.jsonParser = new MsgPa();// 数据解析器
        vo.netUser = NetUser.STB;
        vo.context = context;
        HashMap<String, String> map = new HashMap<String, String>();
        // The same key choice as in tv_collection, so the status and the like act on the same
        // item.
        if (isUserStyle) {
            map.put("mediaResourceId", poetryNoteBean.getId());
        } else {
            map.put("chantId", poetryNoteBean.getId());
        }

        vo.requesStr = AppUtil.getSplitUser(
                getString(R.string.telmevo_sound_poetry_collec_status),
                tvLoginBean.getUserId());
        vo.requestDataMap = map;

        getDataFromServer(vo, new DataCallback<String>() {

            @Override
            public void processData(String result, boolean isOk) {
                if (result != null) {
                    MsgBean msgBean = (MsgBean) AppUtil.getJSONBean(result,
                            MsgBean.class);
                    if (msgBean.getSuccess().equalsIgnoreCase("true")) {
                        TVCodeBean tvCodeBean = (TVCodeBean) AppUtil.getJSONBean(msgBean.getResult(), TVCodeBean.class);
                        isPoetryUp = Boolean.parseBoolean(tvCodeBean.isThumbsStatus());
                        if (isPoetryUp) {
                            player_overlay_collection.setImageResource(R.drawable.ic_collection_selection);
                        } else {
                            player_overlay_collection.setImageResource(R.drawable.ic_collection);
                        }
                    }
                }
            }
        });
    }

    /**
     * @param isUp true 点赞，false 取消点赞
     */
    private void tv_collection(final boolean isUp) {
        // The button stays disabled until a response arrives, which blocks repeat presses while
        // the request is pending. Any response, a failure too, enables it again.
        player_overlay_collection.setEnabled(false);
        RequestVo vo = new RequestVo();
        vo.jsonParser = new MsgPa();// 数据解析器
        vo.netUser = NetUser.STB;
        vo.context = context;
        HashMap<String, String> map = new HashMap<String, String>();
        if (isUserStyle) {
            map.put("mediaResourceId", poetryNoteBean.getId());
        } else {
            map.put("chantId", poetryNoteBean.getId());
        }
        String httpUrl;
        if (isUp) {
            httpUrl = getString(R.string.telmevo_sound_poetry_collec_up);
        } else {

            httpUrl = getString(R.string.telmevo_sound_poetry_collec_down);
        }

        vo.requesStr = httpUrl.replace("{userId}", tvLoginBean.getUserId());
        vo.requestDataMap = map;

        getDataFromServer(vo, new DataCallback<String>() {

            @Override
            public void processData(String result, boolean isOk) {
                player_overlay_collection.setEnabled(true);
                if (result != null) {
                    MsgBean msgBean = (MsgBean) AppUtil.getJSONBean(result,
                            MsgBean.class);
                    if (msgBean.getSuccess().equalsIgnoreCase("true")) {
                        // Only a successful answer changes isPoetryUp, so a failed like leaves the
                        // icon as it was.
                        isPoetryUp = isUp;
                        if (isUp) {
                            player_overlay_collection.setImageResource(R.drawable.ic_collection_selection);
                        } else {
                            player_overlay_collection.setImageResource(R.drawable.ic_collection);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends a seek to the TV. playTime is the seekbar progress, in the same units as the remote
     * counter, which rises by one on each refresh.
     */
    private void tv_playPoetry(final long playTime) {
        RequestVo vo = new RequestVo();
        vo.netUser = NetUser.STB;
        vo.jsonParser = new MsgPa();// 数据解析器
        vo.context = context;
        vo.isGetUrl = true;
        HashMap<String, String> map = new HashMap<String, String>();
        TVCodeBean tvLoginBean = (TVCodeBean) UserShareUtils.getInstance()
                .getLoginInfo(context);
        TVCodeBean tvCodeBean = UserShareUtils.getInstance()
                .getTVInfo(context);

        map.put("playStart", "1");
        if (isMp3) {
            map.put("videoStatus", "1");
        } else {
            map.put("videoStatus", "2");
        }
        map.put("deviceNo", tvCodeBean.getDeviceNo());

        map.put("originalPoetryId", poetryNoteBean.getId());

        int httpUrl;
        httpUrl = R.string.telmevo_tv_play_yuan_switch;
        // current is used only in the log line below; playTime is sent unformatted.
        String current = millisToText(playTime).replace("s", "");
        map.put("playTime", playTime + "");
        LogUtils.print(1, playTime + "|" + current
                + " sum =" + mPlaySeekbar.getMax());
        vo.requesStr = getString(httpUrl).replace("{userId}",
                tvLoginBean.getUserId());
        vo.requestDataMap = map;

        getDataFromServer(vo, new DataCallback<String>() {

            @Override
            public void processData(String result, boolean isOk) {
                LogUtils.print(1, result);
                if (result != null) {
                    MsgBean msgBean = (MsgBean) AppUtil.getJSONBean(result,
                            MsgBean.class);
                    if (msgBean.getSuccess().equalsIgnoreCase("true")) {
                        LogUtils.print(1, "用户拖动进度......");
                    }
                }
            }
        });
    }

    /**
     * Status 3 goes to the quit request with only playStatus and deviceNo. Any other status goes
     * to the status request, which carries the value in both playStatus and status.
     */
    private void tv_pause(final int play_status) {
        RequestVo vo = new RequestVo();
        vo.jsonParser = new MsgPa();// 数据解析器
        vo.netUser = NetUser.STB;
        vo.context = context;
        TVCodeBean tvLoginBean = (TVCodeBean) UserShareUtils.getInstance()
                .getLoginInfo(context);
        TVCodeBean tvCodeBean = UserShareUtils.getInstance()
                .getTVInfo(context);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("playStatus", String.valueOf(play_status));
        map.put("deviceNo", tvCodeBean.getDeviceNo());

        String requestStr;
        if (play_status == 3) {
            requestStr = getString(R.string.telmevo_tv_play_quit);

        } else {
            requestStr = getString(R.string.telmevo_tv_play_status);
            map.put("status", String.valueOf(play_status));
        }
        vo.requesStr = AppUtil.getSplitUser(requestStr, tvLoginBean.getUserId());
        vo.requestDataMap = map;

        LogUtils.print(vo.requesStr);
        getDataFromServer(vo, new DataCallback<String>() {

            @Override
            public void processData(String result, boolean isOk) {
                if (result != null) {
                    MsgBean msgBean = (MsgBean) AppUtil.getJSONBean(result,
                            MsgBean.class);
                    if (msgBean.getSuccess().equalsIgnoreCase("true")) {
                        // A successful answer leads to no state change for either status.
                        switch (play_status) {
                            case 1:// 暂停播放

                                break;
                            case 2:// 播放主视频

                                break;
                        }
                    }
                }

            }
        });
    }

    /**
     * Logged-in user, loaded once in loadViewLayout. tv_play, tv_pause and tv_playPoetry read
     * their own local copies instead.
     */
    TVCodeBean tvLoginBean;

    /**
     * Reads the bean and the mode flags from the intent. isUser defaults to true and the other
     * flags default to false. findViewById depends on these fields.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.ad_read_info_mp3);
        ViewUtils.inject(this);
        poetryNoteBean = (PoetryInfo) getIntent().getSerializableExtra(
                "poetryNoteBean");
        isReader = getIntent().getBooleanExtra("isReader", false);
        isPoetryId = getIntent().getBooleanExtra("isPoetryId", false);
        isUserImage = getIntent().getBooleanExtra("isUserImage", false);
        isUserStyle = getIntent().getBooleanExtra("isUserStyle", false);
        isUser = getIntent().getBooleanExtra("isUser", true);
        tvLoginBean = (TVCodeBean) UserShareUtils.getInstance()
                .getLoginInfo(context);

        // 分享 配置
        ShareSDK.initSDK(this);
    }

    /**
     * Recital style has no poem text, so the detailed info is requested only otherwise.
     */
    @Override
    protected void processLogic() {
        if (!isUserStyle) {
            showPoetryInfo();

        }

    }

    /**
     * Tab 0 reads the bean's annotation directly; tabs 1 and 2 need peotryInfo and keep the
     * previous text when it is null.
     */
    void initTab_text() {
        switch (tabIndex) {
            case 0://笔记
                style_text_info_poetry_gaze.setText(poetryNoteBean.getAnnotation());
                break;
            case 1://译文
                if (peotryInfo != null) {
                    style_text_info_poetry_gaze.setText(peotryInfo.getTranslation());
                }
                break;
            case 2://鉴赏
                if (peotryInfo != null) {
                    style_text_info_poetry_gaze.setText(peotryInfo.getAppreciation());
                }
                break;
        }
    }

    /**
     * Wires the touch, play button, player and seekbar listeners, using views that findViewById
     * assigned.
     */
    @Override
    protected void setListener() {

        mSunniplayer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // A finger lift toggles the bars, but while the player is not playing the bars
                // stay visible. Returning true consumes every touch event.
                if (arg1.getAction() == MotionEvent.ACTION_UP && player_controler != null) {// 鼠标抬起弹图
                    if (player_controler.getVisibility() == View.INVISIBLE) {
                        player_controler.setVisibility(View.VISIBLE);
                        player_controler_top.setVisibility(View.VISIBLE);
                    } else if (player_controler.getVisibility() == View.VISIBLE) {
                        if (!mSunniplayer.isPlaying()) {
                            player_controler.setVisibility(View.VISIBLE);
                            player_controler_top.setVisibility(View.VISIBLE);
                        } else {
                            player_controler.setVisibility(View.INVISIBLE);
                            player_controler_top.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                return true;
            }
        });
        mPlayPauseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Remote: after completion, tv_play restarts from 0. Otherwise the press sends
                // status 2 when isPlay is true and status 1 when it is false, then flips isPlay.
                if (isRemote) {//is Tv control
                    if (isPlayCom) {// 重新播放
                        isPlayCom = false;
                        isPlay = true;
                        tv_play();// 视屏开始播放主屏
                    } else {
                        if (isPlay) {
                            tv_pause(2);
                        } else {
                            tv_pause(1);
                        }
                        isPlay = !isPlay;
                    }
                } else {//local control
                    // Local: after completion start() resumes from the paused position. Otherwise
                    // the press toggles between pause and start.
                    if (isPlayCom) {
                        isPlayCom = false;
                        mSunniplayer.start();
                    } else {
                        if (mSunniplayer.isPlaying()) {
                            mSunniplayer.pause();
                        } else {
                            mSunniplayer.start();
                        }
                    }
                }
            }
        });

        // 设置回调
        mSunniplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hides the loading layout, sets the icon, begins a refresh after 700 ms and hides
                // the bars after 3 seconds.
                isPlayCom = false;
                dismissLoadingLayout();
                updateUIPlayState();
                mHandler.sendEmptyMessageDelayed(PLAY_TIME, 700);
                mHandler.sendEmptyMessageDelayed(201, 3000);
            }
        });

        mSunniplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaplayer) {
                updateUIPlayState();
                // Setting isPlayCom before the reset stops updateUIPlayTime from writing the
                // position again.
                isPlayCom = true;
                mHandler.sendEmptyMessageDelayed(202, 200);
                mPlayTime.setText("00:00");
                mPlaySeekbar.setProgress(0);
                // start() followed by pause() leaves the player paused, so the next press goes
                // through the isPlayCom branch and calls start().
                mSunniplayer.start();
                mSunniplayer.pause();
            }
        });

        mSunniplayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start, buffering end and metadata changes each refresh the icon and
                // time; other codes are ignored, and all codes are reported as handled.
                switch (what) {
                    // 开始缓冲
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        updateUIPlayState();
                        break;

                    // 缓冲结束
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        updateUIPlayState();
                        break;
                    // 元数据更新
                    case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                        updateUIPlayState();

                        break;
                }
                return true;
            }
        });

        mSunniplayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                // Pauses first if needed, then releases the player with stopPlayback.
                if (mSunniplayer.isPlaying()) {
                    mSunniplayer.pause();
                }
                mSunniplayer.stopPlayback();
                return false;
            }
        });

        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Remote: copies the progress into the counter and sends it to the TV. Local: pause,
            // seekTo and start, where the seekbar max was set from the duration, so the progress
            // is in player units.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isPlayCom = false;
                if (isRemote) {
                    tv_play_index = seekBar.getProgress();
                    tv_playPoetry(seekBar.getProgress());// 获取进度条播放
                } else {
                    mSunniplayer.pause();
                    mSunniplayer.seekTo(seekBar.getProgress());
                    mSunniplayer.start();
                }
            }
        });

    }


    /**
     * Hidden with INVISIBLE rather than GONE, so the layout keeps its space.
     */
    protected void dismissLoadingLayout() {
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    boolean mIsPlayed = false;

    /**
     * The first call starts the player and shows the loading layout; later calls only start it
     * again when it is not playing.
     */
    public void resume() {
        if (!mIsPlayed) {
            mSunniplayer.start();
            mLoadingLayout.setVisibility(View.VISIBLE);
        } else if (!mSunniplayer.isPlaying()) {
            mSunniplayer.start();
        }
        mIsPlayed = true;
    }

    /**
     * Remote mode counts one unit per refresh against the bean's duration, and only while isPlay
     * is true. Local mode reads both values from the player. Negative values leave the bar and
     * labels untouched.
     */
    protected void updateUIPlayTime(int progress) {
        if (isPlayCom) {
            return;
        } else {
            int sum, curr;
            if (isRemote) {
                if (!isPlay) {
                    return;
                } else {
                    // Example with duration 90: the refresh that raises the counter to 91 finds 91
                    // > 90, stops the refresh, resets to 0 and marks playback complete.
                    tv_play_index++;
                    sum = poetryNoteBean.getDuration();
                    curr = tv_play_index;
                }
            } else {
                sum = mSunniplayer.getDuration();
                curr = mSunniplayer.getCurrentPosition();
            }
            if (sum >= 0 && curr >= 0) {
                mPlaySeekbar.setMax(sum);
                mPlaySeekbar.setProgress(curr);

                String playTimer, playEndTimer;
                if (!isRemote) {
                    playTimer = millisToString(curr);
                    playEndTimer = millisToString(sum);
                } else {
                    playTimer = AppUtil.intToTime(tv_play_index) + "";
                    playEndTimer = AppUtil.intToTime(sum) + "";
                    if (tv_play_index > sum) {
                        // Removing PLAY_TIME ends the refresh chain; the play button later
                        // restarts playback through tv_play.
                        mHandler.removeMessages(PLAY_TIME);
                        tv_play_index = 0;
                        LogUtils.print("removeMessages()");
                        playTimer = AppUtil.intToTime(tv_play_index) + "";
                        mPlaySeekbar.setProgress(tv_play_index);
                        isPlayCom = true;
                        isPlay = false;
                    }
                }
                mPlayTime.setText(playTimer);
                mPlayDuration.setText(playEndTimer);
            }
        }
    }

    /**
     * 格式化轨道时长
     *
     * @param millis
     * @return
     */
    public static String millisToString(long millis) {
        return millisToString(millis, false);
    }

    /**
     * Compact form with h, min or s units.
     */
    public static String millisToText(long millis) {
        return millisToString(millis, true);
    }

    /**
     * Returns day minus time in milliseconds and prints its breakdown. Example: time 0 and day
     * 90061000 print 1 day, 1 hour, 1 minute and 1 second, and return 90061000.
     */
    public static long longToTime(long time, long day) {
        Date date1 = new Date(day);
        Date date2 = new Date(time);

        long diff = date1.getTime() - date2.getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff / (1000 * 60 * 60) - days * 24);
        long minutes = ((diff / (1000 * 60)) - days * 24 * 60 - hours * 60);
        long seconds = (diff / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);
        System.out.println(days + "天" + hours + "小时" + minutes + "分" + seconds + "秒");
        return diff;
    }

    /**
     * Returns only the seconds part of the value. Example: 125000 ms gives 125 s total, minus 2
     * whole minutes (120 s), so 5 is returned.
     */
    public static int longToTimeAdd(long time) {
        long diff = time;
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff / (1000 * 60 * 60) - days * 24);
        long minutes = ((diff / (1000 * 60)) - days * 24 * 60 - hours * 60);
        long seconds = (diff / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);
        return (int) seconds;
    }

    /**
     * The sign is kept apart and the value is cut to whole seconds. Examples: 3725000 gives
     * 1:02:05 or 1h02min, 65000 gives 1:05 or 1min, 5000 gives 0:05 or 5s, and -5000 gives -0:05.
     * The US locale gives ASCII digits for the "00" pattern.
     */
    private static String millisToString(long millis, boolean text) {
        boolean negative = millis < 0;
        millis = java.lang.Math.abs(millis);

        millis /= 1000;
        int sec = (int) (millis % 60);
        millis /= 60;
        int min = (int) (millis % 60);
        millis /= 60;
        int hours = (int) millis;

        String time;
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        if (text) {
            // After the last division millis holds the hour count, so this checks for at least one
            // hour.
            if (millis > 0) {
                time = (negative ? "-" : "") + hours + "h" + format.format(min) + "min";
            } else if (min > 0) {
                time = (negative ? "-" : "") + min + "min";
            } else {
                time = (negative ? "-" : "") + sec + "s";
            }
        } else {
            if (millis > 0) {
                time = (negative ? "-" : "") + hours + ":" + format.format(min) + ":" + format.format(sec);
            } else {
                time = (negative ? "-" : "") + min + ":" + format.format(sec);
            }
        }
        return time;
    }

    /**
     * Remote play state. It starts true because findViewById already sent the play request in
     * remote mode.
     */
    boolean isPlay = true;

    /**
     * Remote mode picks the TV icons from isPlay; local mode asks the VideoView. Both then refresh
     * the time display.
     */
    protected void updateUIPlayState() {
        if (isRemote) {
            if (isPlay) {// 播放中
                mPlayPauseBtn
                        .setBackgroundResource(R.drawable.img_pause_pause_tv);
            } else {
                mPlayPauseBtn
                        .setBackgroundResource(R.drawable.img_pause_play_tv);
            }
        } else {
            if (mSunniplayer.isPlaying()) {
                mPlayPauseBtn.setBackgroundResource(R.drawable.img_pause_nor);
            } else {
                mPlayPauseBtn.setBackgroundResource(R.drawable.img_pause_play);
            }
        }
        updateUIPlayTime(0);
    }

    /**
     * The recorder's callback with the finished file. It stores the path and its last segment and,
     * if submit was already pressed, starts the upload through message 102. A null path leaves
     * fileLocal unchanged and starts nothing.
     */
    @Override
    public void resultAMRPathLister(String path) {
        LogUtils.print(1, "filePath=" + path);
        filePath = path;
        if (filePath != null) {
            fileLocal = filePath.substring(filePath.lastIndexOf("/") + 1,
                    filePath.length());
            if (isSave) {
                mHandler.obtainMessage(102).sendToTarget();
            }
        }
    }

    @Override
    public void resultNumPathLister(int num) {
    }

    /**
     * ShareSDK platform names, indexed by the returned cmdCode minus one.
     */
    String[] array_image = {"Wechat", "WechatMoments", "WechatFavorite"};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {// 返回回调
                    // Example: cmdCode 2 selects index 1, WechatMoments. A missing extra gives 0
                    // and index -1.
                    int cmdCode = data.getIntExtra("cmdCode", 0) - 1;
                    onShareGet(array_image[cmdCode]);
                }
                break;
        }
    }

    /**
     * Builds a page share with a title made from the reciter's and the poem's names. The link is
     * the server URL up to its last "api", followed by the share path and the poem id. An empty
     * avatar sends an empty image URL.
     */
    private void onShareGet(String showShare) {
        Platform plat = ShareSDK.getPlatform(showShare);
        Platform.ShareParams sp = new Platform.ShareParams();
        String title = "听 , " + poetryNoteBean.getUserName() + "在读 《"
                + poetryNoteBean.getName() + "》 ...";
        String imageUlr = AppUtil.getSplitServerIP(context,
                poetryNoteBean.getUserAvatar());
        if (!AppUtil.isStrNull(imageUlr)) {
            sp.setImageUrl(imageUlr);
        } else {
            sp.setImageUrl("");
            LogUtils.print("用户没有图片!");
        }

        String httpUrl = AppUtil.getServerUrl(context)
                .subSequence(
                        0,
                        AppUtil.getServerUrl(context).lastIndexOf(
                                "api"))
                + getString(R.string.telmevo_sound_tv_wechat_share)
                + poetryNoteBean.getId();

        sp.setUrl(httpUrl);

        sp.setTitle(title);
        // 分享类型

        sp.setShareType(1);

        // The second call replaces the first, so the share goes out with type 4.
        sp.setShareType(4);

        sp.setUrl(httpUrl);

        // Results arrive at onComplete, onError and onCancel, which pass them to the tip Handler.
        plat.setPlatformActionListener(this); // 设置ShareSDK的回调处理
        // 执行分享操作
        plat.share(sp);

    }

    /**
     * Builds the same title, image and link as onShareGet, but shows OnekeyShare's dialog instead
     * of sharing directly. A null platform lets the user choose one.
     */
    public void showShare(boolean silent, String platform, boolean captureView) {
        Context context = this.context;
        final OnekeyShare oks = new OnekeyShare();
        // notification icon and text
        oks.setNotification(R.drawable.icon_logo, context.getString(R.string.app_name));
        // title label:
        String title = "听 , " + poetryNoteBean.getUserName() + "在读 《"
                + poetryNoteBean.getName() + "》 ...";
        oks.setTitle(title);
        // title url on QZone:
        oks.setTitleUrl("http://www.poetry-app.example");

        String imageUlr = AppUtil.getSplitServerIP(context,
                poetryNoteBean.getUserAvatar());
        // image url
        if (!AppUtil.isStrNull(imageUlr)) {
            oks.setImageUrl(imageUlr);
        } else {
            LogUtils.print("用户没有图片!");
        }
        String httpUrl = AppUtil.getServerUrl(context)
                .subSequence(
                        0,
                        AppUtil.getServerUrl(context).lastIndexOf(
                                "api"))
                + getString(R.string.telmevo_sound_tv_wechat_share)
                + poetryNoteBean.getId();
        // 分享链接
        oks.setUrl(httpUrl);
        LogUtils.print("share =" + title + "\n" + imageUlr + "\n" + httpUrl);
        oks.setSilent(silent);

        // customize the platform
        if (platform != null) {
            oks.setPlatform(platform);
        }

        // 设置风格主题颜色
        String theme = "skyblue";
        // The theme string is fixed, so the comparison picks SKYBLUE whenever the enum's lowercase
        // name matches it.
        if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
            oks.setTheme(OnekeyShareTheme.SKYBLUE);
        } else {
            oks.setTheme(OnekeyShareTheme.CLASSIC);
        }

        // 设置弹出dialog界面
        oks.setDialogMode();

        oks.disableSSOWhenAuthorize();

        // 设置编辑页面的背景色
        oks.setEditPageBackground(getWindow().getDecorView());
        oks.setInstallUrl("http://www.mob.com");
        oks.setExecuteUrl("kakaoTalkTest://starActivity");
        oks.show(context);
    }

    /**
     * Stops both players, the recorder and every queued message (refresh, recording timer, upload
     * polls). In remote mode the TV is told to quit (status 3).
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSunniplayer.isPlaying()) {
            mSunniplayer.pause();
        }
        mSunniplayer.stopPlayback();
        PlayerAmrUtil.getInster(AyReaderInfoMp3.this).stop();
        try {
            mp3Recorder.stopRecording();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (isRemote) {
            tv_pause(3);
        }
        ShareSDK.stopSDK(this);
    }

    /**
     * Packs the result as arg1 3. The tip Handler has no case for 3, so a cancel shows no tip.
     */
    @Override
    public void onCancel(Platform plat, int arg1) {

        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = arg1;
        msg.obj = plat;
        handler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        // arg1 1 makes the tip Handler show the success tip.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        t.printStackTrace();

        // 失败的回调，arg:平台对象，arg2:平台对应的相应的通知消息，arg1：1成功，2失败，3取消
        Message msg = new Message();
        // arg1 2 makes the tip Handler pick an error tip from the simple class name of msg.obj.
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = plat;
        handler.sendMessage(msg);
    }

    /**
     * Shows share outcomes as tips, keyed by arg1: 1 success, 2 failure; any other value shows
     * nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = "";
            switch (msg.arg1) {
                case 1: { // 成功
                    str = "分享成功";
                    AlertTools.showTips(context, R.drawable.tips_success, str);

                }
                break;
                case 2: { // 失败
                    // Two specific exception class names get a message about installing or
                    // updating the client; any other class gets the generic failure tip.
                    if ("WechatClientNotExistException".equals(msg.obj.getClass()
                            .getSimpleName())) {
                        str = "目前您的微信版本过低或未安装微信，需要安装微信才能使用";
                    } else if ("WechatTimelineNotSupportedException".equals(msg.obj
                            .getClass().getSimpleName())) {
                        str = "目前您的微信版本过低或未安装微信，需要安装微信才能使用";
                    } else {
                        str = "分享失败";
                    }
                    AlertTools.showTips(context, R.drawable.tips_error, str);


                }
                break;
            }

        }
    };

    /**
     *
     * 音量变化
     */
    @Override
    public void resultVolumeChanged(double num) {

    }

    /**
     * Stores the selected tab and redraws its text straight away from the bean or peotryInfo.
     */
    @Override
    public void ItemClick(int index) {
        tabIndex = index;
        initTab_text();
    }


}
