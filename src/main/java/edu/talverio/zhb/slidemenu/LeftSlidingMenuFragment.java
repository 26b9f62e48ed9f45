/*
 * Drives the app's left sliding menu. It shows the logged-in user's name, avatar, score and a
 * message count, and turns menu taps into fragment switches on the host MainActivity. It also lets
 * the user switch between phone mode and set-top-box remote mode, and uploads a new avatar after
 * the user picks and crops an image. Menu taps and the three registered broadcasts all go through
 * initFirst, which updates the selection highlights, the leftIndex/personindex fields and the
 * content fragment. Network calls run through xUtils HttpUtils callbacks, which update views and
 * the stored login info once the response arrives.
 */
package edu.talverio.zhb.slidemenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import edu.talverio.zhb.activity.AyGroupMsg;
import edu.talverio.zhb.activity.MainCopy;

import telmevo.ext.share.ShareSetting;
import telmevo.ext.tools.AlertTools;
import telmevo.ext.tools.LoadingDataDialog;
import telmevo.ext.utils.AlertHelp;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.FileUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.SWDateUtil;
import telmevo.ext.utils.SWUpdateUtil;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.StuBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.bean.UserBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class LeftSlidingMenuFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Menu entries registered in onCreateView; initFirst keeps exactly one of these seven selected
	 * at a time, and settingBtnLayout is shown only in remote mode.
	 */
	private View yixinBtnLayout;
	private View circleBtnLayout;
	private View groupBtnLayout;
	private View settingBtnLayout;
	private View videoBtnLayout;
	private View listBtnLayout;
	private View attenBtnLayout;

	/**
	 * Set in onCreate from the host activity, so every method that reads it needs onCreate to have
	 * run first.
	 */
	private Context context;
	private RoundedImageView roundedImageView;// 圆角iamgeView

	private LinearLayout layout_phone;
	private LinearLayout layout_tv;
	/**
	 * Created at the end of onCreateView and shown by upload while the avatar request is in
	 * progress; both upload callbacks dismiss it.
	 */
	private LoadingDataDialog loadingDataDialog;

	@ViewInject(R.id.nickNameTextView)
	private TextView tv_name;
	
	@ViewInject(R.id.img_toast)
	private ImageView img_toast;//盒子消息弹出

	@ViewInject(R.id.text_num)
	private TextView text_num;//个数
	
	@ViewInject(R.id.yixinCodeTextView)
	private TextView tv_score;

	/**
	 * Caches the activity as context before onCreateView, which uses it for the login lookup, the
	 * HTTP calls and broadcast registration.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

	}

	/**
	 * Refreshes the name and avatar from the stored login info; it does nothing when no login info
	 * is stored.
	 */
	void initImage() {
		TVCodeBean entity = (TVCodeBean) UserShareUtils.getInstance()
				.getLoginInfo(context);
		if (entity != null) {
			tv_name.setText(entity.getName());
			if (!AppUtil.isStrNull(entity.getAvatar())) {
				// Loads only paths containing "jpg" or "png"; any other avatar value keeps the
				// default icon that onCreateView set.
				if (entity.getAvatar().contains("jpg") || entity.getAvatar().contains("png")) {
					BitmapUtils bitmapUtils = new BitmapUtils(context);
					bitmapUtils.display(roundedImageView,
							AppUtil.getSplitServerIP(context, AppUtil.getSplitServerIP(context, entity.getAvatar())));
				}
			}
		}
	}

	/**
	 * Inflates the menu, wires every entry to this fragment's onClick, restores phone or remote
	 * mode from ShareSetting, starts the score and message requests, and registers the broadcast
	 * receiver.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.print(1, "LeftSlidingMenuFragment onCreateView()");
		View view = inflater.inflate(R.layout.main_left_fragment, container,
				false);
		// Fills the @ViewInject fields (tv_name, img_toast, text_num, tv_score) so they exist
		// before the setOnClickListener and setText calls below.
		ViewUtils.inject(this, view);
		yixinBtnLayout = view.findViewById(R.id.yixinBtnLayout);
		yixinBtnLayout.setOnClickListener(this);

		circleBtnLayout = view.findViewById(R.id.circleBtnLayout);
		circleBtnLayout.setOnClickListener(this);

		groupBtnLayout = view.findViewById(R.id.groupBtnLayout);
		groupBtnLayout.setOnClickListener(this);

		settingBtnLayout = view.findViewById(R.id.settingBtnLayout);
		settingBtnLayout.setOnClickListener(this);

		videoBtnLayout = view.findViewById(R.id.videoBtnLayout);
		videoBtnLayout.setOnClickListener(this);

		roundedImageView = (RoundedImageView) view
				.findViewById(R.id.headImageView);
		roundedImageView.setOnClickListener(this);
		
		listBtnLayout = view.findViewById(R.id.listBtnLayout);
		listBtnLayout.setOnClickListener(this);
		
		// The default content entry starts out highlighted, matching leftIndex's initial value of
		// 0.
		yixinBtnLayout.setSelected(true);
		img_toast.setOnClickListener(this);
		

		attenBtnLayout = view.findViewById(R.id.attenBtnLayout);// 关注用户。。
		attenBtnLayout.setOnClickListener(this);

		roundedImageView.setImageResource(R.drawable.icon_user_image_nor);

		layout_phone = (LinearLayout) view.findViewById(R.id.layout_phone);
		layout_tv = (LinearLayout) view.findViewById(R.id.layout_tv);
		// A stored value of 1 means phone mode, with the settings entry hidden; any other value
		// selects remote mode and shows it. initFirst and initleftTv write 1 or 2 here.
		int index = ShareSetting.getSettingPoetry(getActivity());
		if (index == 1) {
			layout_phone.setSelected(true);
			layout_tv.setSelected(false);
			settingBtnLayout.setVisibility(View.GONE);
		} else {
			layout_phone.setSelected(false);
			layout_tv.setSelected(true);
			settingBtnLayout.setVisibility(View.VISIBLE);
		}
		layout_phone.setOnClickListener(this);
		layout_tv.setOnClickListener(this);
		// initScore reads the userId from the stored login info without a null check, so it runs
		// before the entity != null guard below.
		initScore();
		TVCodeBean entity = (TVCodeBean) UserShareUtils.getInstance()
				.getLoginInfo(context);
		if (entity != null) {
			tv_name.setText(entity.getName());
			initImage();
			initMsg();
		}
		// The same receiver handles all three actions; onDestroy calls unregisterReceiver once for
		// it.
		IntentFilter intentFilter = new IntentFilter("updateImage");
		IntentFilter intentFilterTv = new IntentFilter("initLeftTV");
		IntentFilter intentFilterUser = new IntentFilter("initLeftUser");
		context.registerReceiver(boradcastBroadcast, intentFilter);
		context.registerReceiver(boradcastBroadcast, intentFilterTv);
		context.registerReceiver(boradcastBroadcast, intentFilterUser);
		loadingDataDialog = new LoadingDataDialog(context,R.style.MyDialogStyle);
		return view;
	}

	/**
	 * Sends a POST login with the stored userId and password. On success it saves the returned
	 * user (with the local password put back in), then refreshes the name and avatar and checks
	 * for an app update.
	 */
	public void login() {
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);
		RequestParams requestParams = new RequestParams();
		String mothodUrl = AppUtil
				.getServerUrl(context) +
				getString(R.string.telmevo_user_login_login);
		TVCodeBean entity = (TVCodeBean) UserShareUtils.getInstance()
				.getLoginInfo(context);
		AppUtil.getInfo(context);
		// The login URL is a string resource with a {userId} placeholder, filled from the stored
		// login info.
		mothodUrl = mothodUrl.replace("{userId}", entity.getUserId());
		final String password = entity.getPwd();
		requestParams.addBodyParameter("password", password);
		requestParams.addBodyParameter("deviceType", "Android_Phone");
		requestParams.addBodyParameter("deviceId", UserBean.DEVICEID);
		requestParams.addBodyParameter("deviceInfo", UserBean.VERSION_SDK);
		// versionName is added only when the package lookup succeeds; on NameNotFoundException the
		// request goes out without it.
		String oldVersion = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			oldVersion = pi.versionName;
			requestParams.addBodyParameter("versionName", oldVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		requestParams.addBodyParameter("loginType", "1");
		LogUtils.print(mothodUrl);
		http.send(HttpRequest.HttpMethod.POST, mothodUrl, requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.print("获取登陆信息=" + responseInfo.result);
						// The MsgBean is parsed before the null check on the raw result, and the
						// null check decides between a success/failure branch and the "server
						// connection failed" tip.
						MsgBean entity = (MsgBean) AppUtil.getJSONBean(responseInfo.result, MsgBean.class);
						if (responseInfo.result != null) {
							if (entity.getSuccess().equals("true")) {
								TVCodeBean tvCodeBean = (TVCodeBean) AppUtil.getJSONBean(entity.getResult(),TVCodeBean.class);
								// The server response does not carry the password, so the one sent
								// is put back on the bean before it is saved, which lets a later
								// call to login() read it again.
								tvCodeBean.setPwd(password);
								UserShareUtils.getInstance().setLoginInfo(context, tvCodeBean);
								UserShareUtils.getInstance().clearInfo(context);
								tv_name.setText(tvCodeBean.getName());
								initImage();
								SWUpdateUtil.checkVersion(context);
							} else {
								AlertTools.showTips(context, R.drawable.tips_warning,entity.getResult());
							}
						} else { 
							AlertTools.showTips(context,R.drawable.tips_warning, "服务器连接失败!");
						}
					}
				});

	}

	/**
	 * Message list filled by initMsg and passed as an extra to AyGroupMsg when img_toast is
	 * tapped; it stays null until a successful response arrives.
	 */
	ArrayList<StuBean> pageBean;
	/**
	 * Fetches the personal message list for the stored userId and writes its size into text_num;
	 * an empty list leaves the counter untouched.
	 */
	void initMsg() {
		TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance()
				.getLoginInfo(context);
		String urlString = AppUtil
				.getServerUrl(context)
				+ getString(R.string.telmevo_tv_play_user_personIndex_show).replace("{userId}",
						tvCodeBean.getUserId());
		LogUtils.print(1, "urlString" + urlString);
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);
		// A 2000 ms HTTP cache expiry means a repeat GET within two seconds can be answered from
		// xUtils' cache.
		http.configCurrentHttpCacheExpiry(2000);
		http.send(HttpRequest.HttpMethod.GET, urlString,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							LogUtils.print("获取到消息列表="
									+ responseInfo.result);
							MsgBean entity = JSON.parseObject(
									responseInfo.result, MsgBean.class);
							// The success flag is compared ignoring case here, while the other
							// callbacks use equals("true").
							if (entity.getSuccess().equalsIgnoreCase("true")) {
								pageBean = (ArrayList<StuBean>) JSON
										.parseArray(entity.getResult(),
												StuBean.class);
								// A result with, for example, three StuBean entries writes "3"
								// into text_num; a zero-length list skips the update.
								if (pageBean.size() != 0) {
									LogUtils.print("获取到消息列表="
											+ pageBean.size());
									text_num.setText(""+pageBean.size());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						AppUtil.isNetWork(context);
					}
				});
	}
	/**
	 * Fetches the current score for the stored user, shows it in tv_score and writes it back into
	 * the stored login info. Runs from onCreateView and again on every onResume.
	 */
	void initScore() {
		TVCodeBean entity = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		// Unlike the other URLs here, this one puts a "/" between the server URL and the resource
		// path.
		String urlString = AppUtil.getServerUrl(context) + "/" +
				getString(R.string.telmevo_user_socre).replace("{userId}", entity.getUserId());	
		LogUtils.print(1,urlString);
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);
		http.send(HttpRequest.HttpMethod.GET, urlString,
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
						try {
							LogUtils.print(1,"result"+ responseInfo.result);
							MsgBean entity =(MsgBean) AppUtil.getJSONBean(responseInfo.result, MsgBean.class);
							if (entity.getSuccess().equals("true")) {
								TVCodeBean tvCodeBean = (TVCodeBean) AppUtil.getJSONBean(entity.getResult(), TVCodeBean.class);
								tv_score.setText("积分："+tvCodeBean.getScore());
								// The stored login info is read again inside the callback, so the
								// new score is merged into whatever was saved last instead of
								// overwriting it with an older copy.
								TVCodeBean tvEntity = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
								tvEntity.setScore(tvCodeBean.getScore());
								UserShareUtils.getInstance().setLoginInfo(context, tvEntity);
							}
						} catch (Exception e) {
							e.printStackTrace();
							AlertTools.showTips(context, R.drawable.tips_warning, "获取失败 , 查看网络！");
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						AlertTools.showTips(context, R.drawable.tips_warning, "获取失败 , 请查看网络！");
					}
				});
	}
	/**
	 * Every registered view routes here, so the same handling serves taps, broadcasts and the bind
	 * dialog.
	 */
	@Override
	public void onClick(View v) {
		initFirst(v.getId());
	}

	/**
	 * Content index passed to MainActivity.switchContent: 0 default, 1 circle, 2 settings, 3
	 * group, 4 list, 5 atten, 6 video. The value 2 also blocks switching to phone mode.
	 */
	int leftIndex = 0;
	/**
	 * Passed to initPerson; the list and settings entries do not assign it, so they reuse the
	 * value from the previous selection.
	 */
	private int personindex;

	/**
	 * Handles a view id: header and toast ids open a dialog or activity, content entries pick a
	 * fragment and highlight, and the two mode entries change phone/remote mode. Then, unless a
	 * case returned early, it calls initPerson with personindex and the stored gradeNo, and
	 * switches fragment only when a content entry set one.
	 */
	public void initFirst(int getId) {
		Fragment newContent = null;
		switch (getId) {
		case R.id.headImageView:
			// Without a network connection the header tap returns early, so initPerson is not
			// called.
			if (!AppUtil.isNetWork(context))
				return;
			AlertHelp.showDialog(this);
			break;

		case R.id.img_toast:
			Intent intent = new Intent(context, AyGroupMsg.class);
			// pageBean goes out as a Serializable extra; it may still be null if initMsg has not
			// succeeded.
			intent.putExtra("poetryNoteBean", pageBean);
			startActivity(intent);
			break;
		
			
			
		case R.id.yixinBtnLayout:
			personindex = 0;
			leftIndex = 0;
			newContent = new FragmentDefaultMain();
			yixinBtnLayout.setSelected(true);
			circleBtnLayout.setSelected(false);
			settingBtnLayout.setSelected(false);
			groupBtnLayout.setSelected(false);
			attenBtnLayout.setSelected(false);
			listBtnLayout.setSelected(false);
			videoBtnLayout.setSelected(false);
			break;

		case R.id.groupBtnLayout:
			personindex = 1;
			leftIndex = 3;
			newContent = new FragmentFriend();
			groupBtnLayout.setSelected(true);
			yixinBtnLayout.setSelected(false);
			circleBtnLayout.setSelected(false);
			attenBtnLayout.setSelected(false);
			settingBtnLayout.setSelected(false);
			listBtnLayout.setSelected(false);
			videoBtnLayout.setSelected(false);
			break;

		case R.id.circleBtnLayout:
			personindex = 2;
			leftIndex = 1;
			newContent = new FragmentGroup();
			yixinBtnLayout.setSelected(false);
			circleBtnLayout.setSelected(true);
			settingBtnLayout.setSelected(false);
			attenBtnLayout.setSelected(false);
			groupBtnLayout.setSelected(false);
			listBtnLayout.setSelected(false);
			videoBtnLayout.setSelected(false);
			break;

		case R.id.attenBtnLayout:
			personindex = 3;
			leftIndex = 5;
			newContent = new FragmentAtten();
			listBtnLayout.setSelected(false);
			groupBtnLayout.setSelected(false);
			yixinBtnLayout.setSelected(false);
			attenBtnLayout.setSelected(true);
			circleBtnLayout.setSelected(false);
			settingBtnLayout.setSelected(false);
			videoBtnLayout.setSelected(false);
			break;

		case R.id.videoBtnLayout:
			personindex = 4;
			leftIndex = 6;
			newContent = new FragmentList();
			groupBtnLayout.setSelected(false);
			yixinBtnLayout.setSelected(false);
			circleBtnLayout.setSelected(false);
			attenBtnLayout.setSelected(false);
			settingBtnLayout.setSelected(false);
			listBtnLayout.setSelected(false);
			videoBtnLayout.setSelected(true);
			break;

		case R.id.listBtnLayout:
			leftIndex = 4;
			newContent = new FragmentUserAd();
			listBtnLayout.setSelected(true);
			groupBtnLayout.setSelected(false);
			yixinBtnLayout.setSelected(false);
			attenBtnLayout.setSelected(false);
			circleBtnLayout.setSelected(false);
			settingBtnLayout.setSelected(false);
			videoBtnLayout.setSelected(false);
			break;

		case R.id.settingBtnLayout:
			leftIndex = 2;
			newContent = new FragmentSetting();
			yixinBtnLayout.setSelected(false);
			circleBtnLayout.setSelected(false);
			settingBtnLayout.setSelected(true);
			attenBtnLayout.setSelected(false);
			groupBtnLayout.setSelected(false);
			listBtnLayout.setSelected(false);
			videoBtnLayout.setSelected(false);
			break;

		// Phone mode is refused while the settings content (leftIndex 2) is showing; the tip is
		// shown and the method returns before any state changes.
		case R.id.layout_phone://手机
			if (leftIndex == 2) {
				AlertTools.showTips(context, R.drawable.tips_warning, "当前在遥控器界面 无法切换");
				return;
			}
			isTv = false;
			tvIndex = 1;
			layout_phone.setSelected(true);
			layout_tv.setSelected(false);
			settingBtnLayout.setVisibility(View.GONE);
			ShareSetting.setSettingPoetry(getActivity(), 1);
			// Mode and preference are already saved above; the exit call on MainActivity happens
			// only when a box is bound, and without one the method returns before initPerson.
			if (AppUtil.isTVBindStatus(context)) {
				MainActivity tv = (MainActivity) getActivity();
				if (tv != null) {
					tv.showExitTv();
				}
			} else {
				return;
			}
			break;

		case R.id.layout_tv://遥控器
			// Without a bound box no mode changes are made; the bind prompt opens, but the break
			// still lets initPerson run below.
			if (!AppUtil.isTVBindStatus(context)) {
				alertBind();
				break;
			}
			ShareSetting.setSettingPoetry(getActivity(), 2);
			settingBtnLayout.setVisibility(View.VISIBLE);
			tvIndex = 2;
			isTv = true;
			layout_tv.setSelected(true);
			layout_phone.setSelected(false);
			MainActivity ra = (MainActivity) getActivity();
			if (ra != null) {
				ra.showCommand();
			}
			break;
		}
		// gradeNo defaults to 0 when no login info is stored.
		TVCodeBean entity = (TVCodeBean) UserShareUtils.getInstance()
				.getLoginInfo(context);
		int gradeNo = 0;
		if (entity != null) {
			gradeNo = entity.getGradeNo();
		}
		initPerson(personindex, 0, gradeNo, null, null, null);
		if (newContent != null) {
			switchFragment(newContent, leftIndex);// 切换fragment
		}
	}

	/**
	 * Selects the list entry and shows FragmentUserAd at index 4 without calling initPerson;
	 * reached through the "initLeftUser" broadcast.
	 */
	public void initUser() {
		leftIndex = 4;
		Fragment newContent = new FragmentUserAd();
		listBtnLayout.setSelected(true);
		groupBtnLayout.setSelected(false);
		yixinBtnLayout.setSelected(false);
		attenBtnLayout.setSelected(false);
		circleBtnLayout.setSelected(false);
		settingBtnLayout.setSelected(false);
		videoBtnLayout.setSelected(false);
		if (newContent != null) {
			switchFragment(newContent, leftIndex);// 切换fragment
		}
	}

	/**
	 * Forces remote mode in the views and the stored preference even when no box is bound, and in
	 * that case only shows a tip.
	 */
	void initleftTv() {
		layout_tv.setSelected(true);
		layout_phone.setSelected(false);
		settingBtnLayout.setVisibility(View.VISIBLE);
		tvIndex = 2;
		isTv = true;
		ShareSetting.setSettingPoetry(getActivity(), 2);
		if (!AppUtil.isTVBindStatus(context)) {
			AlertTools.showTips(context, R.drawable.tips_warning, "未绑定机顶盒");
		}
	}

	/**
	 * Asks whether to bind a box. The positive button is labelled cancel and just closes the
	 * dialog; the negative "bind" button opens the list entry through initFirst.
	 */
	public void alertBind() {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("没有绑定机顶盒 现在绑定吗？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.dismiss();
							}
						}).setNegativeButton("绑定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								initFirst(R.id.listBtnLayout);
							}
						}).show();
	}

	/**
	 * Unregisters the receiver registered in onCreateView using the context cached in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(boradcastBroadcast);
	}

	// 监听广播
	private BroadcastReceiver boradcastBroadcast = new BroadcastReceiver() {
		// "initLeftTV" first resets to the default content entry and then forces remote mode, in
		// that order; "updateImage" reloads the avatar and "initLeftUser" opens the list content.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("initLeftTV")) {
				LogUtils.print("初始化 机顶盒帮助");
				initFirst(R.id.yixinBtnLayout);
				initleftTv();
			} else if (intent.getAction().equals("updateImage")) {
				initImage();
			} else if (intent.getAction().equals("initLeftUser")) {
				initUser();
			}
		}
	};

	/**
	 * Public map from Integer to Fragment; nothing shown here reads or writes it.
	 */
	public HashMap<Integer, Fragment> fragList = new HashMap<Integer, Fragment>();

	/**
	 * Reports the resume to StatService and reloads the score, so the score refreshes each time
	 * the menu comes back to the front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.print(1, "LeftSlidingMenuFragment onResume()");
		StatService.onResume(this);
		initScore();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Image flow: request 200 (gallery) and 300 (camera) both open MainCopy with a file path under
	 * request 100, and a result for 100 or 400 returns a path that goes to upload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.print(1, "onActivityResult()" + this.getClass().getName());
		switch (requestCode) {
		case 100:// 图片处理返回
			if (resultCode == Activity.RESULT_OK) {
				String filePath = data.getStringExtra("getSplitImage");
				upload(filePath);
			}
			break;
		// First tries to read the file path from the MediaStore DATA column; if that throws, the
		// fallback below decodes the bitmap from the URI and writes a resized JPEG copy.
		case 200:// 相册选取
			if (resultCode == Activity.RESULT_OK) {
				Cursor cursor = null;
				try {
					Uri uri = data.getData();
					cursor = context.getContentResolver().query(uri,
							null, null, null, null);
					// A null cursor skips MainCopy entirely, and the fallback only runs on an
					// exception.
					if (cursor != null) {
						int colunm_index = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String filePath = cursor.getString(colunm_index);
						cursor.close();
						Intent intent = new Intent(context, MainCopy.class);
						intent.putExtra("filePath", filePath);
						startActivityForResult(intent, 100);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (cursor != null) {
						cursor.close();
					}
					// Fallback path: the bitmap is resized to 720 with AppUtil.ResizeBitmap,
					// compressed into the note image directory, and that new path goes to
					// MainCopy.
					try {
						ContentResolver resolver = context
								.getContentResolver();
						Uri originalUri = data.getData();
						Bitmap bm = MediaStore.Images.Media.getBitmap(resolver,
								originalUri);
						Bitmap bitmap = AppUtil.ResizeBitmap(bm, 720);
						if (bm.isRecycled()) {
							bm.recycle();
							System.gc();
						}
						File file = new File(FileUtil.noteSdImageFile);
						if (!file.exists()) {
							file.mkdir();
						}
						// File name is the current time formatted with "yyMMddHHssmm" plus ".jpg";
						// two picks that format to the same string reuse the same file.
						String filepath = FileUtil.noteSdImageFile
								+ "/"
								+ SWDateUtil.getFormatDateByOffset("yyMMddHHssmm", 0)
								+ ".jpg";
						File imageUrl = new File(filepath);
						if (!imageUrl.exists()) {
							imageUrl.createNewFile();
						}
						AppUtil.compressBmpToFile(bitmap, imageUrl);
						// Integer division, so 153600 bytes logs as 150KB and anything under 1024
						// bytes logs as 0KB.
						long kbSize = imageUrl.length() / 1024;
						LogUtils.print(1, "kbSize=" + kbSize + "KB");
						Intent intent = new Intent(context, MainCopy.class);
						intent.putExtra("filePath", filepath);
						startActivityForResult(intent, 100);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						AlertTools.showTips(context, R.drawable.tips_warning, "请选择拍照功能！选择本地图片失败！");
					} catch (IOException e1) {
						e1.printStackTrace();
						AlertTools.showTips(context, R.drawable.tips_warning, "请选择拍照功能！选择本地图片失败！");
					}
				}
			}
			break;
		// The camera result path comes from AlertHelp.mediaFile rather than the returned Intent,
		// so it depends on the dialog having set that file before the capture.
		case 300:// 相机选取
			if (resultCode == Activity.RESULT_OK) {
				Uri fileUri = Uri.fromFile(AlertHelp.mediaFile);
				if (fileUri != null) {
					String filePath = fileUri.getPath();
					Intent intent = new Intent(context, MainCopy.class);
					intent.putExtra("filePath", filePath);
					startActivityForResult(intent, 100);
				}
			}
			break;
		case 400:
			if (resultCode == Activity.RESULT_OK) {
				String filePath = data.getStringExtra("path");
				upload(filePath);
			}
			break;
		default:
			break;
		}
	}
	// 上传头像
	void upload(String filePath) {
		// Uploads the chosen image as the new avatar. On success it stores the returned avatar
		// path and shows it; non-image names and failures leave the current avatar in place.
		LogUtils.print(1, "filePath=" + filePath);
		TVCodeBean entity = (TVCodeBean) UserShareUtils.getInstance()
				.getLoginInfo(context);
		// Takes the text after the last "/": "/sdcard/pic/head.png" becomes "head.png", and a path
		// with no slash is used whole.
		String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		if (AppUtil.isStrNull(filePath)) {
			AlertTools.showTips(context, R.drawable.tips_warning, "上传路径错误");
			return;
		} else if (fileName.contains("jpg") || fileName.contains("png")) {
			// The dialog is shown only for jpg/png names; other names return without any request
			// or tip.
			loadingDataDialog.show();
			String fileUploadUrl = AppUtil
					.getServerUrl(context)
					+ getString(R.string.telmevo_user_uploadImage).replace(
							"{userId}", entity.getUserId());
			RequestParams params = new RequestParams();
			params.addHeader("name", "value");
			params.addQueryStringParameter("name", "value");
			params.addBodyParameter("fileName", fileName);
			// deviceNo comes from the stored TV info, which is read without a null check, so
			// upload expects that info to be present.
			params.addBodyParameter("deviceNo", UserShareUtils.getInstance().getTVInfo(context).getDeviceNo());
			params.addBodyParameter("userId", entity.getUserId());
			// The file is shrunk by getSmallBitmap and compressed back over the original path
			// before sending, so the size logged below is the compressed size.
			Bitmap bitmap = AppUtil.getSmallBitmap(filePath);
			AppUtil.compressBmpToFile(bitmap, new File(filePath));
			if (bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
			File file = new File(filePath);
			long kbSize = file.length() / 1024;
			LogUtils.print(1, "kbSize=" + kbSize + "KB");
			params.addBodyParameter("file", file);
			HttpUtils http = new HttpUtils();
			// 30 s timeout, double the 15 s used by the other requests here.
			http.configTimeout(30000);
			LogUtils.print(1, "url=" + fileUploadUrl);
			http.send(HttpRequest.HttpMethod.POST, fileUploadUrl, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.print(error.getMessage());
							loadingDataDialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.print("arg0=" + responseInfo.result);
							loadingDataDialog.dismiss();
							MsgBean entity = JSON.parseObject(
									responseInfo.result, MsgBean.class);
							// Only a success flag of exactly "true" updates the avatar; any other
							// value just ends with the dialog dismissed.
							boolean is = entity.getSuccess().equals("true");
							if (is) {
								TVCodeBean tvCodeBean = (TVCodeBean) AppUtil.getJSONBean(entity.getResult(),TVCodeBean.class);
								if (tvCodeBean != null) {
									TVCodeBean tvEntity = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
									tvEntity.setAvatar(tvCodeBean.getAvatar());
									UserShareUtils.getInstance().setLoginInfo(context, tvEntity);
									if (tvEntity.getAvatar().contains("jpg")|| tvEntity.getAvatar().contains("png")) {
										BitmapUtils bitmapUtils = new BitmapUtils(context);
										bitmapUtils.display(roundedImageView, AppUtil.getSplitServerIP(
												context, 
												AppUtil.getSplitServerIP(context,tvEntity.getAvatar())));
									}
								}
							}
						}
					});
		}
	}

	/**
	 * Returns quietly if the fragment has been detached; otherwise it passes the fragment and
	 * leftIndex to MainActivity.switchContent, which expects the host activity to be a
	 * MainActivity.
	 */
	private void switchFragment(Fragment fragment, int leftIndex) {
		if (getActivity() == null) {
			return;
		}
		MainActivity ra = (MainActivity) getActivity();
		ra.switchContent(fragment, leftIndex);
	}

}
