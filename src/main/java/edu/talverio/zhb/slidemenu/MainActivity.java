/*
 * Runs the main screen of a sliding-menu phone app and, in the background, a chain of HTTP calls
 * and a cloud terminal session that ends with a command sent to a bound TV terminal. onCreate
 * builds the menu and content fragments, then either gets a terminal ID through LocalMacUtil or
 * goes straight to executeSTBInfo. That step leads to getBindInfo, initLoginData, satrtConnect,
 * getBingTvStatus, getBingTvInit and finally initYunTv. Results are kept in the "config"
 * SharedPreferences and the stored login bean, and retries are posted through the shared handler
 * using the counters getBingInfo, getBingInit and index. Broadcasts restart the chain, refresh the
 * grade button or toggle the title's right button, and static members let other code send
 * remote-control key values through the shared Cloud instance.
 */
package edu.talverio.zhb.slidemenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.cyber.Cloud;
import com.cyber.SvodInfo;
import com.cyber.TerminalInfo;
import com.caltetix.remote.ConstantValue;
import com.caltetix.remote.ctrl.CtrlObserver;
import com.caltetix.remote.ctrl.MyCyberCmdIndirectCallback;
import com.caltetix.remote.ctrl.MyCyberCmdRequestCallback;
import com.caltetix.remote.ctrl.MyNetStatusCallback;
import com.caltetix.remote.ctrl.MySvodCallback;
import com.caltetix.remote.ctrl.MyTerminalInfoCallback;
import com.caltetix.remote.service.AppStatusService;
import com.caltetix.remote.util.LocalMacUtil;
import com.caltetix.remote.util.LogUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import edu.talverio.zhb.activity.aff.LeftHelp;
import edu.talverio.zhb.activity.aff.MainHelp;
import edu.talverio.zhb.activity.aff.MainPoetryHelp;

import telmevo.ext.share.ShareSetting;
import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppFirstHelp;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.FileUtil;
import telmevo.ext.utils.GeneralView;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.SWUpdateUtil;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.inter.PopWindowItemClickLister;
import telmevo.net.sound.R;
import telmevo.run.bean.AppBean;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PoetryNoteBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.bean.UserBean;

import java.util.ArrayList;

/**
 * Also serves as the CtrlObserver handed to the net-status, terminal-info and SVOD callback
 * singletons in satrtConnect; of the observer methods, only terminalInfoCallback does any work
 * here.
 */
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener,
		CtrlObserver {
	
	/**
	 * Device-support string passed as the third argument to cloud.Init in satrtConnect.
	 */
	private static final String STRDEV_SUPPORT = "mouse=0&joystick=0&keyboard=0&rc=1";

	private TextView text_title ;
	private ImageButton ivTitleBtnLeft ;
	private ImageButton ivTitleBtnRight ;
	
	private Fragment mContent;
	protected SlidingMenu leftRightSlidingMenu;
	
	int titleIndex = 0 ;
	
	/**
	 * Retry counter shared by the bind-info request in executeSTBInfo and the status request in
	 * getBingTvStatus. Retries are posted while it is at most 5, and a reply naming a bound device
	 * resets it to 1.
	 */
	private int getBingInfo = 1;
	/**
	 * Retry counter for getBindInfo, raised once per 10003 message. It starts at 1 and retries
	 * while it is at most 5, which allows at most five retries.
	 */
	private int getBingInit = 1 ;
	
	/**
	 * Set when the "com.flytvsound.net" broadcast restarts the chain. It hides the success tip in
	 * getBingTvInit, makes satrtConnect ask for the status a second time, and makes initYunTv
	 * broadcast "initLeftTV" on success.
	 */
	private boolean isShowBing = false ;
	/**
	 * Static, so the handler and initLoginData see the value read from SharedPreferences or
	 * delivered by message 4113. It becomes the MAC and TerminalID fields of the strings passed to
	 * cloud.Init.
	 */
	private static String terminalID;
	
	private boolean isAutoLogin = false ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered under the simple class name so other code can find this activity; onDestroy
		// removes the same key.
		ConstantValue.ACTIVITY_MAP.put(getClass().getSimpleName(), this);
		// 只支持竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// When true, login() runs at the end of onCreate and the version check waits until the
		// login succeeds; when false, the version check runs at once.
		isAutoLogin = getIntent().getBooleanExtra("isAutoLogin", false) ;
		ShareSetting.setSettingPoetry(this, 1);
		// Must be loaded before initLeftRightSlidingMenu, which takes the starting grade from this
		// bean.
		userInfo = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(this) ;
		initLeftRightSlidingMenu();
		// The title feature is requested ahead of setContentView, which the platform requires for
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		try {
			// Loaded before initView, which indexes this array by grade. If the resource is
			// missing, the array stays null.
			grade_array = getResources().getStringArray(R.array.main_tab_grade_all) ;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		
		initView() ;
		
		// One receiver listens for three actions through three filters; the single
		// unregisterReceiver call in onDestroy removes every registration of that receiver.
		IntentFilter f = new IntentFilter("com.flytvsound.net");
		
		IntentFilter f_grade = new IntentFilter("com.flytvsound.net_grade");
		
		IntentFilter f_NetMessage = new IntentFilter("com.flytvsound.netmessage");
		
        registerReceiver(broadcastReceiver, f) ;
        registerReceiver(broadcastReceiver, f_grade) ;
        registerReceiver(broadcastReceiver, f_NetMessage) ;
		
		// Started here and stopped in onDestroy, so the service's lifetime follows this activity.
		Intent serviceIntent = new Intent(this, AppStatusService.class);
		startService(serviceIntent);
		
		cloud = Cloud.getInstance();
		sp = this.getSharedPreferences("config", MODE_PRIVATE);
		// An empty stored terminal ID sends the app to LocalMacUtil, which answers through the
		// handler with message 4113; a stored ID starts the binding chain right away.
		terminalID = sp.getString("cpmaId", "");
		LogUtils.print(1, "terminalID=" + terminalID);
		if (terminalID.equals("")){
			LocalMacUtil.getLocalMacAddress(this, handler);
		} else {
			executeSTBInfo();
		}
		boolean isTv = AppFirstHelp.getInstance().getFirstTV(this) ;
		boolean isPoetry = AppFirstHelp.getInstance().getFirstPoetry(this) ;
		
		AppBean appBean = (AppBean) UserShareUtils.getInstance().getHelpInfo(this) ;
		
		// The main help screen opens when either first-use flag is set and the stored help bean
		// still marks its first page.
		if ((isTv || isPoetry) && appBean.isFirst1() ) {
			Intent intent = new Intent(this, MainHelp.class) ;
			startActivity(intent);
		}
		
		if (isAutoLogin) {
			login() ;
		} else {
			SWUpdateUtil.checkVersion(this) ;
		}
		
	}
	
	/**
	 * Logs in again with the stored user ID and password, stores the server's user bean with its
	 * grade clamped, and tells the rest of the app to refresh.
	 */
	void login() {
		HttpUtils http = new HttpUtils();
		// 设置超时
		http.configTimeout(15 * 1000);
		http.configCurrentHttpCacheExpiry(2 * 1000);
		
		RequestParams params = new RequestParams();
		
		String mothodUrl = AppUtil.getServerUrl(this)
				+ getString(R.string.telmevo_user_login_login);
		
		TVCodeBean user = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(this) ;
		
		AppUtil.getInfo(this);
		
		mothodUrl = mothodUrl.replace("{userId}", user.getUserId());
		final String password = user.getPwd();
		params.addBodyParameter("password", password);
		params.addBodyParameter("deviceType", "Android_Phone");
		params.addBodyParameter("deviceId", UserBean.DEVICEID);
		// Device info is the model followed by the OS release, joined with no separator.
		String versionInfo = UserBean.MODEL + UserBean.VERSION_RELEASE;
		params.addBodyParameter("deviceInfo", versionInfo);

		String oldVersion;
		// If the package cannot be found, the request is still sent, just without versionName.
		try {
			LogUtils.print("versionInfo="+versionInfo);
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			oldVersion = pi.versionName;
			params.addBodyParameter("versionName", oldVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("loginType", "1");
		
		LogUtils.print(mothodUrl);
		http.send(HttpRequest.HttpMethod.POST, mothodUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				AlertTools.showTips(MainActivity.this, R.drawable.tips_warning,
						"获取失败 , 请查看网络！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An empty body is reported as a server failure. Otherwise the body is parsed as a
				// MsgBean whose result field carries the user JSON.
				if (AppUtil.isStrNull(responseInfo.result)) {
					AlertTools.showTips(MainActivity.this, R.drawable.tips_warning,
							"服务器连接失败!");
				} else {
					LogUtils.print("获取登陆信息="+responseInfo.result);
					MsgBean entity = (MsgBean) AppUtil.getJSONBean(responseInfo.result, MsgBean.class);
					if (responseInfo.result != null ) {
						if (entity.getSuccess().equals("true")) {
							
							// 登录成功
							TVCodeBean user = (TVCodeBean) AppUtil.getJSONBean(entity.getResult(), 
									TVCodeBean.class);
							// The password that was sent is put back on the parsed user. The bean
							// is saved, the shared info is cleared, and the bean is saved again
							// after the grade clamp, so the clamped bean is what remains stored.
							user.setPwd(password);
							UserShareUtils.getInstance().setLoginInfo(MainActivity.this, user);
							UserShareUtils.getInstance().clearInfo(MainActivity.this);
							// Grades above 6 fall back to 0, the first entry of grade_array; for
							// example, a grade of 9 shows grade_array[0] and sets seleIndex to 0.
							grade = user.getGradeNo();
							if (grade > 6) {
								grade = 0 ;
							}
							user.setGradeNo(grade);
							UserShareUtils.getInstance().setLoginInfo(MainActivity.this, user);
							// The net_grade broadcast also reaches this activity's own receiver,
							// which reloads the grade from storage and sets the button text a
							// second time.
							Intent intentUpdate = new Intent("updateImage");
							sendBroadcast(intentUpdate);
							Intent intentImage = new Intent("com.flytvsound.net_grade");
							sendBroadcast(intentImage);
							SWUpdateUtil.checkVersion(MainActivity.this) ; 
							
							seleIndex = grade ;
							button_grade.setText(grade_array[grade]) ;
						} else {
							
							// 登录失败
							AlertTools.showTips(MainActivity.this, R.drawable.tips_warning,
									entity.getResult());
							// A rejected login shows the server's message and closes the main
							// screen.
							finish();
						}
					} else {
						AlertTools.showTips(MainActivity.this, R.drawable.tips_warning,
								"服务器连接失败!");
					}
				}
				  
			}
		});
	
	}
	
	/**
	 * Handles three actions: a restart of the binding chain, a grade refresh, and showing or
	 * hiding the right title button.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.print(1, "broadcastReceiver=") ;
			// Restarts the binding chain with both flags set, so a status that is not initialised
			// leads to TV init, and a successful command broadcasts to the left menu.
			if (intent.getAction().equals("com.flytvsound.net")) {
				// 登录成功的情况
				isShowBing = true ;
				isShowLeft = true ;
				executeSTBInfo();
			} else if (intent.getAction().equals("com.flytvsound.net_grade")) {
				//  刷新年级 全年级下
				TVCodeBean info = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(MainActivity.this) ;
				// Reads the grade from the stored login bean rather than from the intent, with the
				// same clamp of values above 6 to 0.
				seleIndex = info.getGradeNo() ;
				
				if (seleIndex > 6) {
					seleIndex = 0 ;
				}
				button_grade.setText(grade_array[seleIndex]);
				
			} else if (intent.getAction().equals("com.flytvsound.netmessage")) {
				
				// 显示消息
				boolean isShow = intent.getBooleanExtra("isShow", false) ;
				// The isShow extra defaults to false, which leaves the button INVISIBLE, so it
				// still takes up space in the title bar.
				if (isShow) {
					ivTitleBtnRight.setVisibility(View.VISIBLE) ;
				} else {
					ivTitleBtnRight.setVisibility(View.INVISIBLE) ;
				}
				
			}

		}
	};

	/**
	 * 获取机顶盒绑定信息
	 */
	private void executeSTBInfo() {
		
		// A stored userCode means the bind info was fetched before, so this request is skipped and
		// getBindInfo runs directly.
		if (sp.getString("userCode", "").equals("")){
			
			AppUtil.getInfo(MainActivity.this);
	
			/**
			 * param1  路径
			 * param2  用户id
			 * param3  路径
			 * param4  设备id
			 */
			String urlString = AppUtil.getServerUrl(MainActivity.this)+"/stb/"
					+userInfo.getUserId()+"/"+getString(R.string.telmevo_stb_tv_bindSTBInfo)+"?deviceId="
							+UserBean.DEVICEID
							;
			LogUtils.print(1, urlString);
			HttpUtils http = new HttpUtils();
			// 设置超时
			http.configTimeout(12 * 1000);
			http.configCurrentHttpCacheExpiry(2 * 1000);
	
			// The result is parsed as a MsgBean whose result field holds a TVCodeBean with the
			// user code and device number.
			http.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {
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
						
						LogUtils.print("userSTB 操作 executeSTBInfo()");
						LogUtils.print(1, "userCode=" + responseInfo.result);
						
						MsgBean entity = (MsgBean) AppUtil.getJSONBean(responseInfo.result, MsgBean.class);
						boolean is = entity.getSuccess().equals("true");
						if (is) {
							TVCodeBean tvCode = (TVCodeBean) AppUtil.getJSONBean(entity.getResult(), TVCodeBean.class);
							if (tvCode != null) {
								SharedPreferences.Editor editor = sp.edit();								
								editor.putString("userCode", tvCode.getUserCode());
								editor.putString("deviceNo", tvCode.getDeviceNo());
								// A non-empty device number saves userSTB 1, commits, and moves on
								// to getBindInfo; an empty one saves userSTB 0 and the chain stops
								// here.
								if (!tvCode.getDeviceNo().equals("")) {
									// 用户被绑定
									getBingInfo = 1 ;
									editor.putInt("userSTB", 1);
									editor.commit() ;
									getBindInfo() ;
								} else {
									editor.putInt("userSTB", 0);
									editor.commit() ;
								}
							}
						} else {
							// A reply whose success is not "true" retries through message 10001
							// after one second. That case falls through to 10002, so getBingInfo
							// rises by two per retry: from 1 the checks see 1, 3 and 5, which
							// allows at most three retries.
							if (getBingInfo <= 5) {
								handler.sendEmptyMessageDelayed(10001, 1000) ;
							}
						}
					} catch (Exception e) {
						// Parse errors or missing fields end in a network tip, and nothing is
						// retried from this branch.
						e.printStackTrace();
						LogUtils.print(1, "Exception");
						AlertTools.showTips(MainActivity.this, R.drawable.tips_warning,
								"获取失败 , 查看网络！");
					}
				}
	
				@Override
				public void onFailure(HttpException error, String msg) {
					AlertTools.showTips(MainActivity.this, R.drawable.tips_warning,
							"获取失败 , 请查看网络！");
				}
			});
		} else {
			getBindInfo() ;
		}
	}
	
	
	/**
	 * 获取云终端信息
	 */
	void getBindInfo() {
		AppUtil.getInfo(this);

		// Fetches the terminal binding again, this time keeping the user token that initLoginData
		// needs to build the cloud login strings.
		String urlString = AppUtil.getServerUrl(this)+"stb/"
				+userInfo.getUserId()+"/"+getString(R.string.telmevo_stb_tv_pushScreen)+"?deviceId="
						+UserBean.DEVICEID
						;
		LogUtils.print(1, urlString);
		HttpUtils http = new HttpUtils();
		// 设置超时
		http.configTimeout(12 * 1000);
		http.configCurrentHttpCacheExpiry(2 * 1000);

		http.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {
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
					LogUtils.print("userSTB  操作 getBindInfo()");
					LogUtils.print(responseInfo.result);
					MsgBean entity = JSON.parseObject(responseInfo.result,MsgBean.class);
					boolean is = entity.getSuccess().equals("true");
					if (is) {

						TVCodeBean tvCode = (TVCodeBean) AppUtil.getJSONBean(entity.getResult(), TVCodeBean.class);
						if (tvCode != null) {
							SharedPreferences.Editor editor = sp.edit() ;
							editor.putString("userCode", tvCode.getUserCode());
							// Only a non-empty device number stores deviceNo and userToken and
							// starts the cloud session. initLoginData reads these values back from
							// sp, so the commit has to come before that call.
							if (!tvCode.getDeviceNo().equals("")) {
								
								editor.putString("deviceNo", tvCode.getDeviceNo());
								editor.putString("userToken", tvCode.getUserToken());
								// 用户被绑定
								editor.putInt("userSTB", 1);
								editor.commit();
								initLoginData() ;
							} else {
								editor.putInt("userSTB", 0);
								editor.commit();
							}
						}
					} else {
						// Retries through message 10003 after one second while getBingInit is at
						// most 5.
						if (getBingInit <= 5) {
							handler.sendEmptyMessageDelayed(10003, 1000) ;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse error marks the user as unbound in storage.
					SharedPreferences.Editor editor = sp.edit() ;
					editor.putInt("userSTB", 0);
					editor.commit();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.print(1, "msg=" + msg);
				AlertTools.showTips(MainActivity.this, R.drawable.tips_warning,
						"获取失败 , 请查看网络！");
			}
		});
	}
	
	/***
	 * 获取电视绑定状态
	 */
	public void getBingTvStatus() {
		
		// Reloads the login bean into userInfo, since login() may have stored a new one after
		// onCreate read it.
		userInfo = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(MainActivity.this) ;
		TVCodeBean tvCodeBena = UserShareUtils.getInstance().getTVInfo(this) ;
		
		LogUtils.print("getBingTvStatus="+userInfo.getStbStatus()) ;
		
		// 用户被绑定
		if (tvCodeBena.getStbStatus() != 0) {
			
			// Runs only when the stored TV bean has a non-zero stbStatus; with 0 the method sends
			// nothing.
			String urlString = AppUtil.getServerUrl(MainActivity.this)
					+AppUtil.getSplitUser(getString(R.string.telmevo_stb_tv_bindSTB_status),
							userInfo.getUserId())
					+"?deviceNo="+tvCodeBena.getDeviceNo()
							;
			
			LogUtils.print(1, urlString);
			HttpUtils http = new HttpUtils();
			// 设置超时
			http.configTimeout(12 * 1000);
			http.configCurrentHttpCacheExpiry(1 * 1000);
	
			http.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {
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
						LogUtils.print(1, "getBingTvStatus="+responseInfo.result) ;
						MsgBean entity = (MsgBean) AppUtil.getJSONBean(responseInfo.result, MsgBean.class);
						boolean is = entity.getSuccess().equals("true");
						if (is) {
							
							TVCodeBean tvCode = (TVCodeBean) AppUtil.getJSONBean(entity.getResult(), TVCodeBean.class);
							
							// A status containing "true" marks the terminal as already initialised
							// (stbIsInit 2). Any other status requests TV init only when
							// isShowLeft was set by the net broadcast or by showCommand.
							if (tvCode.getStatus().contains("true")) {
								// 用户被绑定
								 // 用户以初始化状态  
								userInfo.setStbIsInit(2);
								UserShareUtils.getInstance().setLoginInfo(MainActivity.this, userInfo);
								LogUtils.print("获取状态  以初始化  不需要重新初始化!");
							} else {
								if (isShowLeft) {
									getBingTvInit() ;
								}
								
							}
							
						} else {
							// Retries through message 10002, which raises getBingInfo once. Once
							// the counter passes 5, the user is stored with stbIsInit 1 instead.
							if (getBingInfo <= 5) {
								handler.sendEmptyMessageDelayed(10002, 1000);
							} else {
								// 无连接状态
								userInfo.setStbIsInit(1);
								UserShareUtils.getInstance().setLoginInfo(MainActivity.this, userInfo);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.print(1, "Exception");
						AlertTools.showTips(MainActivity.this, R.drawable.tips_warning,
								"获取失败 , 查看网络！");
					}
				}
	
				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}
	
	/**
	 * 初始化tv
	 */
	public void getBingTvInit() {
		// Asks the server to initialise the TV for the stored device number, and on success
		// schedules initYunTv through message 1000.
		userInfo = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(MainActivity.this) ;
		TVCodeBean tvCodeBena = UserShareUtils.getInstance().getTVInfo(this) ;
		String urlString = AppUtil.getServerUrl(MainActivity.this)
				+getString(R.string.telmevo_tv_init).replace("{userId}", userInfo.getUserId())
				+"?deviceNo="+tvCodeBena.getDeviceNo()
						;
		
		LogUtils.print(1, urlString);
		HttpUtils http = new HttpUtils();
		// 设置超时
		http.configTimeout(12 * 1000);
		http.configCurrentHttpCacheExpiry(2 * 1000);

		http.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				LogUtils.print("userSTB 操作 getBingTvInit()");
				
				try {
					LogUtils.print(1, responseInfo.result);
					MsgBean entity = JSON.parseObject(responseInfo.result,MsgBean.class);
					boolean is = entity.getSuccess().equals("true");
					if (is) {
						LogUtils.print(1, "初始化 tv 成功");
						// The success tip is hidden when the chain was restarted by the net
						// broadcast.
						if (!isShowBing) {
							AlertTools.showTips(MainActivity.this, R.drawable.tips_success,
									entity.getResult());
						}
						// index is reset because the 1000 message and initYunTv reuse it as their
						// attempt counter after the retries below have raised it.
						index = 0 ;
						handler.sendEmptyMessageDelayed(1000, 2000) ;
					} else {
						LogUtils.print(1, "初始化 tv 失败");
						// A failed reply calls this method again at once, with no delay, for up to
						// ten retries counted in index.
						if (index < 10) {
							getBingTvInit() ;
							index ++ ;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error marks the user as unbound, the same way getBindInfo does.
					SharedPreferences.Editor editor = sp.edit() ;
					editor.putInt("userSTB", 0);
					editor.commit();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.print(1, "msg=" + msg);
				AlertTools.showTips(MainActivity.this, R.drawable.tips_warning,
						"获取失败 , 请查看网络！");
			}
		});
	}

	/**
	 * Created while the activity is being constructed, so its messages, including the 4113 reply
	 * and every retry, run on that thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// These codes, like 8193 and 8194 passed elsewhere, only reach jumpFailActivity,
				// which just logs.
				case 24578:
					jumpFailActivity(24578);
					break;
				case 24579:
					LogUtil.i("LaunchActivity", "kong --> startSuccess");
					break;
				case 24580:
					jumpFailActivity(24580);
					break;
				case 24581:
					jumpFailActivity(24581);
					break;
					
				// With the fall-through, both executeSTBInfo and getBingTvStatus run for this
				// message, and getBingInfo rises by two.
				case 10001:
					
					executeSTBInfo() ;
					getBingInfo ++ ;
					// 继续执行 10002
					
				case 10002:
					
					getBingTvStatus() ;
					getBingInfo ++ ;
					break;
					
					
				case 10003:
					
					getBindInfo() ;
					getBingInit ++ ;
					
					break;
					
					
				// Reply from LocalMacUtil with the ID in msg.obj; a null or empty ID ends the
				// chain in jumpFailActivity.
				case 4113: {
					String cpmaIds = (String) msg.obj;
					// 获取MacId地址 , 进行初始化
					LogUtils.print(1,"cpmaIds="+cpmaIds);
					if (cpmaIds != null && !"".equals(cpmaIds)) {
						terminalID = cpmaIds;
						executeSTBInfo() ;
					} else {
						jumpFailActivity(8194);
					}
				} break;
				
				// Reposts itself one second later while index is at most 5, then calls initYunTv;
				// a successful command removes the pending repost. From index 0 with every attempt
				// failing, the calls run at index 0 through 6, seven attempts one second apart,
				// and stop once index stays at 6.
				case 1000 : 
					if (index <= 5) {
						handler.sendEmptyMessageDelayed(1000, 1000) ;
					}
					initYunTv() ;
					break ;
			}
		};
	};

	/**
	 * Only logs; errorCode is not read.
	 */
	private void jumpFailActivity(int errorCode) {
		LogUtil.i("LaunchActivity", "jumpFailActivity");
	}

	/**
	 * Static, so terminalInfoCallback, initYunTv and the static key methods share them across
	 * instances. cloud is set in onCreate and must be non-null before sendKeyValue or
	 * sendDouKeyValue runs.
	 */
	public static TerminalInfo terminalInfo;
	public static TerminalInfo[] terminalInfos;
	public static Cloud cloud;
	/**
	 * Filled by initLoginData together with strstb_info, and both are passed to cloud.Init.
	 */
	private String struserInfo;
	private String strstb_info;
	public static String initInfo;
	public static String startInfo;
	private SharedPreferences sp;
	
  private TVCodeBean userInfo ;
  private PopupWindow popupWindow ;

	/**
	 * Keeps the last entry whose uTerminalClass is 1. With no such entry, or a null array,
	 * terminalInfo keeps its previous value; id is used only in the log.
	 */
	@Override
	public void terminalInfoCallback(TerminalInfo[] infos, long count) {
		terminalInfos = infos;
		LogUtils.print(1, "terminalInfoCallback()") ;
		
		int id = 0 ;
		if (infos != null) {
			for (int i = 0; i < infos.length; i++) {				
				if (infos[i].uTerminalClass == 1) {
					terminalInfo = terminalInfos[i] ;
					id = 1 ;
				}
			}
			LogUtils.print(1, "terminalInfoCallback()terminalInfo  "+(terminalInfo != null ? terminalInfo.uTerminalID : "")+"id="+id) ;
		}
	}

	/**
	 * Sends a service URL to the chosen terminal with cloud.CommandRequest, and a return of 1
	 * counts as success. While no terminal is known, each call uses up one step of index until it
	 * passes 5, then the pending repost is cancelled.
	 */
	void initYunTv() {
		
		LogUtils.print("initYunTv") ;
		String urlPath = "ipanel://?ServiceUrl=http://172.16.188.13/yun/tv/enter.html" ;
		if (null != cloud) {
			if (terminalInfo != null) {
				// The URL goes through toUtf8String first, so any characters above 255 are sent as
				// %XX byte escapes.
				int command = cloud.CommandRequest(terminalInfo.uTerminalID, 1, toUtf8String(urlPath));
				if (command != 1) {
					
					if (index <= 5) {
						index  ++ ;
					}
				} else {
					// 成功调取  发送广播
					if (isShowBing) {
						sendBroadcast(new Intent("initLeftTV"));
					}
					handler.removeMessages(1000) ;
				}
			} else {
				if (index <= 5) {
					index  ++ ;
				} else {
					handler.removeMessages(1000) ;
				}
			}
			
		}
	}
	
	/**
	 * Builds the user and STB strings from the values getBindInfo just committed. Missing keys
	 * become empty strings, and the IP falls back to the built-in default host.
	 */
	private void initLoginData() {
		String userId = sp.getString("userCode", "");
		String cardId = sp.getString("deviceNo", "");
		String userToken = sp.getString("userToken", "");
		String IP = sp.getString("IP", "agent.cloudtv.example");
		
		struserInfo = "UserID=" + userId + "&TerminalModel="+"SAMSUNG9000" + "&TerminalName=" + "samsung"
				+ "&MAC=" + terminalID ;
		
		strstb_info = IP + "?&CardID=" + cardId
				+ "&userToken=" + userToken + "&TerminalID=" + terminalID
				+"&LicenceKey=" + "<licence-key>" ;
		
		LogUtils.print(1, "struserInfo=" + struserInfo);
		satrtConnect() ;
	}
	
	/**
	 * 连接
	 */
	private void satrtConnect() {
		// The observers are registered before cloud.Init, so callbacks raised during init already
		// find this activity; the command callbacks are registered after it.
		MyNetStatusCallback statusCallback = MyNetStatusCallback.getInstance();
		statusCallback.setCtrlObserver(this);
		cloud.NetStatusCallback(statusCallback);

		MyTerminalInfoCallback terminalInfoCallback = MyTerminalInfoCallback
				.getInstance();
		terminalInfoCallback.setCtrlObserver(this);
		cloud.RegisterTerminalInfoCallBack(terminalInfoCallback);

		MySvodCallback svodcallback = MySvodCallback.getInstance();
		svodcallback.setCtrlObserver(this);
		cloud.SvodRegisterCallback(svodcallback);

		LogUtil.i("LaunchActivity", "kq-->init before"+System.currentTimeMillis());
		int ret = cloud.Init(struserInfo, strstb_info, STRDEV_SUPPORT);
		cloud.RegisterCmdIndirectCallback(MyCyberCmdIndirectCallback
				.getInstance());
		cloud.RegisterCmdRequestCallback(MyCyberCmdRequestCallback
				.getInstance());
		LogUtil.i("LaunchActivity", "kq-->init after"+System.currentTimeMillis());
		//初始化成功
		if (ret == 1) {
			// A return of 1 from Init starts the status check. With isShowBing set, the check is
			// called twice, so two status requests go out.
			getBingTvStatus() ;
			if (isShowBing) {
				getBingTvStatus() ;
			}
		} else {
			jumpFailActivity(8193);
		}
	}

	@Override
	public void net_UnConnected() {
	}

	@Override
	public void net_CardUnbind() {
	}
	@Override
	public void net_Connected() {
	}

	@Override
	public void net_DisConnect() {
	}

	@Override
	public void svodCallback(SvodInfo info) {
	}

	@Override
	public void cmdIndirectCallback(int cmdId, int type, String szURL, long uTerminalID) {
	}
	@Override
	public void cmdRequestCallback(int cmdId, int result, String CmdUrl) {
	}
	
	//获取红外遥控器键值
		public static byte[] onKey(int keyButton,int keyCode){
			// Each int is narrowed to its low 8 bits, so onKey(1, 300) gives {1, 44}.
			byte[] key_code = {(byte)keyButton,(byte)keyCode};
			return key_code;
		}
		//发送 键值
		public static void sendKeyValue(byte[] keyValue){
			// Expects at least two bytes, the button first and the key value second, and a
			// non-null static cloud.
			Cloud.RC mRC = cloud.new RC((byte)0,0);
	    	mRC.setuButton(keyValue[0]);
	    	mRC.setuKeyValue(keyValue[1]);
			cloud.OnKey(8, mRC);
		}
		//发送 键值---子线程
		public static void sendDouKeyValue(final byte[] keyValue) {
		      // Does the same as sendKeyValue on a new thread per call, so the caller does not
		      // wait on OnKey; exceptions are only printed.
		      new Thread(new Runnable(){
		          @Override
		          public void run() {
		              try {
		            	  Cloud.RC mRC = cloud.new RC((byte)0, 0);
		            	  mRC.setuButton(keyValue[0]);
		            	  mRC.setuKeyValue(keyValue[1]);
		            	  cloud.OnKey(8, mRC);
		                  Message msg = new Message();
		                  msg.what = 100;
		              } catch (Exception e) {
		                  e.printStackTrace();
		                  Message msg = new Message();
		                  msg.what = 200;
		                  
		              }
		          }
		      }).start();
		  }
	
	/**
	 * Index of the grade chosen in the popup, passed back to makePopupWindow so the list opens on
	 * it.
	 */
	private int seleIndex = 0 ;
	
	/**
	 * Attempt counter shared by getBingTvInit retries, the 1000 message and initYunTv.
	 */
	private int index = 0 ;
	private PopWindowItemClickLister popWindowItemClickLister = new PopWindowItemClickLister() {
		
		@Override
		public void onItemClick(int item) {
			
			LogUtils.print(1, "item="+item) ;
			// Casts the current content to FragmentDefaultMain; any other content fragment makes
			// the cast throw ClassCastException.
			seleIndex = item ;
			popupWindow.dismiss() ;
			button_grade.setText(grade_array[item]) ;
			FragmentDefaultMain main = (FragmentDefaultMain) mContent ;
			main.showGrade(seleIndex) ;
		}
	};
	
	private String[] grade_array ;
	
	private Button button_grade ;
	
	/**
	 * Boxed starting grade. initLeftRightSlidingMenu sets it from the login bean before initView
	 * uses it as an array index, and login() updates it.
	 */
	Integer grade = null ;
	
	private void initView() {
		FileUtil.execuFile(this);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setOnClickListener(this);
		ivTitleBtnRight = (ImageButton) findViewById(R.id.ivTitleBtnRight) ;
		ivTitleBtnRight.setOnClickListener(this);
		ivTitleBtnRight.setVisibility(View.VISIBLE) ;
		button_grade = (Button) findViewById(R.id.button_grade);
		button_grade.setOnClickListener(this);
		text_title = (TextView) findViewById(R.id.ivTitleName);
		text_title.setText(getString(R.string.nearby)) ;
		
		// The button starts on the login grade, which initLeftRightSlidingMenu has already clamped
		// to the range 0 to 6.
		String text = "";
		try {
			text = grade_array[grade] ;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			text = grade_array[0] ;
		}
		button_grade.setText(text);
		
	}
	
	/**
	 * Sets up the content fragment with the login grade, the left menu fragment and the menu's
	 * look, plus a listener that shows the left help screen.
	 */
	private void initLeftRightSlidingMenu() {
		grade = userInfo.getGradeNo() ;
		
		if (grade > 6) {
			grade = 0 ;
		}
		seleIndex = grade ;
		
		mContent = new FragmentDefaultMain();
		FragmentDefaultMain main = (FragmentDefaultMain) mContent ;
		main.setGrade(grade);
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of losing it if the activity is restored.
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.content_frame, mContent)
        .commitAllowingStateLoss();
		
		 // 设置左滑菜单视图界面  
		setBehindContentView(R.layout.main_left_layout);  
        FragmentTransaction leftFragementTransaction = getSupportFragmentManager()  
                .beginTransaction();  
        Fragment leftFrag = new LeftSlidingMenuFragment();  
        leftFragementTransaction.replace(R.id.main_left_fragment, leftFrag);  
        leftFragementTransaction.commitAllowingStateLoss();  
        
        leftRightSlidingMenu = getSlidingMenu();
        leftRightSlidingMenu.setMode(SlidingMenu.LEFT);  // 左滑模式
        leftRightSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset_audo); // 左侧菜单偏移
        leftRightSlidingMenu.setFadeDegree(0.35f); // 设置淡入淡出的比例
        leftRightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); //设置全屏可滑动  
        leftRightSlidingMenu.setShadowDrawable(R.drawable.shadow);  
        //为侧滑菜单设置渐变   
        leftRightSlidingMenu.setFadeEnabled(true);   
        //设置滑动时菜单的大小  
        leftRightSlidingMenu.setBehindScrollScale(0.333f);  
        
        // indexOpen limits the left help to the first menu open per activity instance; its request
        // code 200 is handled in onActivityResult.
        leftRightSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			
			@Override
			public void onOpen() {
				boolean isTv = AppFirstHelp.getInstance().getFirstTV(MainActivity.this) ;
				AppBean appBean = (AppBean) UserShareUtils.getInstance().getHelpInfo(MainActivity.this) ;
				
				if ((isTv) && appBean.isFirst2() && indexOpen == 0 ) {
					Intent intent = new Intent(MainActivity.this, LeftHelp.class) ;
					startActivityForResult(intent, 200) ;
					indexOpen ++ ;
				}
				
			}
		});
        
	}
	
	private int indexOpen = 0 ;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data) ;
		switch (requestCode) {
			case 200 :
				// Only a RESULT_OK from the left help screen broadcasts "initLeftUser".
				if (resultCode == RESULT_OK) {
					sendBroadcast(new Intent("initLeftUser"));
				}
				break ;
		}
		
	}
	
	public static ArrayList<PoetryNoteBean> items = new ArrayList<PoetryNoteBean>() ;
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
			case R.id.button_grade :
				popupWindow = GeneralView.makePopupWindow(MainActivity.this,
						                      seleIndex, popWindowItemClickLister) ;
				 int[] xy = new int[2];  
				 view.getLocationOnScreen(xy);
				 // Places the popup just below the button and shifted left by half the button's
				 // screen x: a button at (200, 100) with height 40 puts the popup at (-100, 145).
				 popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, -1*xy[0]/2, xy[1]+view.getHeight() + 5);  
				break ;		
			case R.id.ivTitleBtnLeft :
				
				leftRightSlidingMenu.showMenu() ;
				
				break ;
				
			case R.id.ivTitleBtnRight :
				
				// Toggles the current fragment's search bar; isShow tracks its state, and
				// switchContent resets it to false.
				BaseFragment main = (BaseFragment) mContent ;
				if (main != null) {
					if (isShow) {
						main.initSercher(View.GONE) ;
					} else {
						main.initSercher(View.VISIBLE) ;
					}
					isShow = isShow ? false : true ;
				}
				break ;
		}
	}
	
	boolean isShow = false ;
	
	/**
	 * Swaps the content fragment, sets the title and which title buttons show for tabs 0 to 6, and
	 * closes the menu. Any help screen for tab 0 opens afterwards.
	 */
	public void switchContent(Fragment fragment, int currentTab) {
		
        // This local index hides the field of the same name and holds a string resource id, not an
        // attempt count.
        int index = 0 ;
        titleIndex = currentTab ;
        
        ivTitleBtnRight.setBackgroundResource(R.drawable.showright_selector);
        
        ivTitleBtnRight.setVisibility(View.GONE) ;
        button_grade.setVisibility(View.VISIBLE) ;
		switch (currentTab) {
			case 0 :
				index = R.string.nearby ;
				// 新的首页按登录年级加载
				seleIndex = grade ;
				button_grade.setText(grade_array[seleIndex]) ;
				button_grade.setVisibility(View.VISIBLE) ;
				ivTitleBtnRight.setVisibility(View.VISIBLE) ;
				break ;
			case 1 :
				index = R.string.friend ;
				button_grade.setVisibility(View.GONE) ;
				ivTitleBtnRight.setVisibility(View.INVISIBLE) ;
				break ;
			case 2 :
				index = R.string.ir_settings_ir ;
				ivTitleBtnRight.setVisibility(View.INVISIBLE) ;
				button_grade.setVisibility(View.GONE) ;
				break ;
			case 3 :
				index = R.string.group ;
				button_grade.setVisibility(View.GONE) ;
				ivTitleBtnRight.setVisibility(View.VISIBLE) ;
				break ;
			case 4 :
				index = R.string.ir_settings_user ;
				ivTitleBtnRight.setVisibility(View.INVISIBLE) ;
				button_grade.setVisibility(View.GONE) ;
				break ;
			case 5 :
				index = R.string.attention ;
				ivTitleBtnRight.setVisibility(View.INVISIBLE) ;
				button_grade.setVisibility(View.GONE) ;
				break ;
			case 6 :
				index = R.string.compos_style ;
				ivTitleBtnRight.setVisibility(View.INVISIBLE) ;
				button_grade.setVisibility(View.GONE) ;
				break ;
		}
		// -1 keeps the current title, since index would still be 0.
		if (currentTab != -1) {
			text_title.setText(index) ;
		}
		
		isShow = false ;
		
        mContent = fragment;
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.content_frame, fragment)
        .commitAllowingStateLoss();
		getSlidingMenu().showContent();
		boolean isPoetry = AppFirstHelp.getInstance().getFirstPoetry(this) ;
		AppBean appBean = (AppBean) UserShareUtils.getInstance().getHelpInfo(MainActivity.this) ;
		// Poetry help opens on tab 0 while its first-use flags are still set.
		if (isPoetry && appBean.isFirst3() && currentTab == 0 ) {
			Intent intent = new Intent(MainActivity.this, MainPoetryHelp.class) ;
			startActivity(intent);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Paired with StatService.onPause, so the statistics library sees each resume and pause of
		// this screen.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in onCreate and resets the poetry setting to 1.
		ConstantValue.ACTIVITY_MAP.remove(getClass().getSimpleName());
		Intent serviceIntent = new Intent(this, AppStatusService.class);
		stopService(serviceIntent);
		unregisterReceiver(broadcastReceiver);
		
        ShareSetting.setSettingPoetry(this, 1);
        TVCodeBean userBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(this);
		if (userBean != null) {
			
			
			// With stored login info present, the whole process is ended, together with any
			// pending handler messages and threads it started.
			android.os.Process.killProcess(android.os.Process.myPid()); 
		}
	}
	
	/**
	 * Keeps chars 0 to 255 as they are and percent-encodes other chars as uppercase UTF-8 bytes:
	 * 'π' becomes %CF%80.
	 */
	public String toUtf8String(String s) {
	      StringBuffer sb = new StringBuffer();
	      for (int i = 0; i < s.length(); i++) {
	          char c = s.charAt(i);
	          if (c >= 0 && c <= 255){sb.append(c);}
	          else {
	              byte[] b;
	              try {  b = String.valueOf(c).getBytes("utf-8");}
	              catch (Exception ex) {System.out.println(ex);
	                  b = new byte[0];}
	              for (int j = 0; j < b.length; j++) {
	                  int k = b[j];
	                  // getBytes returns signed bytes, so adding 256 turns the negative ones into
	                  // 128 to 255; for 'π' the bytes -49 and -128 become 207 and 128, which are
	                  // CF and 80 in hex.
	                  if (k < 0) k += 256;
	                  sb.append("%" + Integer.toHexString(k).toUpperCase());}} }
	      return sb.toString();}
	
	/**
	 * Sets isShowLeft first, so a status that is not true goes on into getBingTvInit.
	 */
	public void showCommand() {
		isShowLeft = true ;
		getBingTvStatus() ;
	}
	
	/**
	 * Asks the server to quit the TV's current screen for the stored device number; the reply is
	 * only logged.
	 */
	public void showExitTv() {
		
		userInfo = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(MainActivity.this) ;
		TVCodeBean tvCodeBena = UserShareUtils.getInstance().getTVInfo(this) ;
		String urlString = AppUtil.getServerUrl(MainActivity.this)
				+getString(R.string.telmevo_tv_play_quit_tv).replace("{userId}", userInfo.getUserId())
				+"?deviceNo="+tvCodeBena.getDeviceNo()
						;
		LogUtils.print(1, urlString);
		HttpUtils http = new HttpUtils();
		// 设置超时
		http.configTimeout(12 * 1000);
		http.configCurrentHttpCacheExpiry(2 * 1000);

		http.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.print(1, responseInfo.result);
				try {
					MsgBean entity = JSON.parseObject(responseInfo.result,MsgBean.class);
					boolean is = entity.getSuccess().equals("true");
					LogUtils.print(1, "退出流化界面 is = "+is) ;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.print(1, "msg=" + msg);
				AlertTools.showTips(MainActivity.this, R.drawable.tips_warning,
						"获取失败 , 请查看网络！");
			}
		});
	}
	
	
	/**
	 * Set by the net broadcast and by showCommand; getBingTvStatus calls getBingTvInit only when
	 * it is true.
	 */
	private boolean isShowLeft = false;
	
	
}
