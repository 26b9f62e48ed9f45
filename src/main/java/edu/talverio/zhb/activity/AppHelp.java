/*
 * About/help screen showing the app version, with entries leading to the feedback screen, the
 * introduction screen and an update link. On load it computes whether an update exists from the
 * version info stored with the login, then asks the server for current version data and refreshes
 * isUpdate, appInfo and the labels from the reply. The update entry uses whatever isUpdate and
 * appInfo hold at tap time, so a tap before the reply arrives uses the stored values.
 */
package edu.talverio.zhb.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.NetUtil;
import telmevo.ext.utils.SWUpdateUtil;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.AppInfo;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.bean.UserBean;

/**
 * 更多帮助信息
 * 
 */
public class AppHelp extends  BaseActivity
{
	 
	private RelativeLayout layout_feed; //意见反馈
	private RelativeLayout layout_info; //软件介绍

	private RelativeLayout layout_update;//软件更新
	
	
	@Override
	protected void findViewById() 
	{
		ImageButton aboutTitleBtnLeft = (ImageButton) findViewById(R.id.aboutTitleBtnLeft);
		ImageButton  ib_edit = (ImageButton) findViewById(R.id.aboutTitleBtnRight);
		ib_edit.setVisibility(View.GONE);
		TextView tv_save = (TextView) findViewById(R.id.note_title);
		tv_view_read_num = (TextView) findViewById(R.id.tv_view_read_num);
		tv_save.setText(getString(R.string.app_about));
		aboutTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) { 
				finish();
			}
		});
		
		tv_version = (TextView) findViewById(R.id.tv_version);
		tx_tv_status = (TextView) findViewById(R.id.tx_tv_status);
		layout_feed = (RelativeLayout) findViewById(R.id.layout_feed);
		layout_info = (RelativeLayout) findViewById(R.id.layout_info);
		layout_update = (RelativeLayout) findViewById(R.id.layout_update);
		
		// All three rows share this activity's onClick, which tells them apart by view id.
		layout_feed.setOnClickListener(this);
		layout_info.setOnClickListener(this);
		layout_update.setOnClickListener(this);//更新
		// Default status until the server reply says otherwise; the red marker is hidden to match.
		tx_tv_status.setText("当前版本已是最新版");
		tv_view_read_num.setVisibility(View.INVISIBLE);
	}
	private TextView tv_version,tx_tv_status;
	private TextView tv_view_read_num;
	@Override
	protected void loadViewLayout()
	{
		setContentView(R.layout.ad_help);
		// Reads the cached login record; appInfo and isUpdate get a first value from it before the
		// network result replaces them.
		TVCodeBean bean=(TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		appInfo=	bean.getAppVersion();
		isUpdate =	SWUpdateUtil.isUpdate(context,appInfo);
		// The request is sent from here, so the progress dialog appears as the layout is being set
		// up.
		update_url();
	}
	
	@Override
	protected void processLogic() 
	{	
	}

	/**
	 * 用户点击按钮
	 */
	boolean isUpdate ;
	/**
	 * Holds the version data that the update row opens; replaced when the server reply parses
	 * successfully.
	 */
	private AppInfo appInfo;
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.layout_update://更新
			// Network is checked first, so with no connection the tip is shown even if an update
			// is known.
			if (!NetUtil.hasNetwork(context)) 
			{
				 AlertTools.showTips(context, R.drawable.tips_success, getString(R.string.net_http_not));		
				 return;
			}if (isUpdate) 
			{
				// Opens the download address in whatever app handles ACTION_VIEW for that URI,
				// usually a browser.
				Uri uri = Uri.parse(appInfo.getAppUrl());
				Intent it  =new  Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}else 
			{
				 AlertTools.showTips(context, R.drawable.tips_success, "当前版本已是最新版");	
			}
			
			
			break;
		case R.id.layout_info://软件简介
			Intent intentAbout = new Intent(this,  AppAbout.class);
			startActivity(intentAbout);
			break;
		case R.id.layout_feed://意见反馈
			Intent intent = new Intent(this,  AppFeed.class);//意见反馈
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void setListener() {
		
	} 
	
	/**
	 * 获取当前版本信息
	 */
	public  void update_url() 
	{
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);
		// The dialog is opened before sending and closed in both callbacks, so each outcome
		// dismisses it.
		showDataDialog();
		// xUtils takes this expiry in milliseconds, so a cached reply to the same request is
		// reused only within two seconds.
		http.configCurrentHttpCacheExpiry(2000);
		RequestParams requestParams = new RequestParams();
		String mothodUrl = AppUtil.getServerUrl(context)+getString(R.string.telmevo_user_update_url);
		AppUtil.getInfo(context);
		requestParams.addBodyParameter("password","123456");
		requestParams.addBodyParameter("deviceType","Android_Phone");
		requestParams.addBodyParameter("deviceId",UserBean.DEVICEID);
		String versionInfo = UserBean.MODEL+UserBean.VERSION_RELEASE;
		requestParams.addBodyParameter("deviceInfo",versionInfo);
		// If the package can't be found, the trace is printed and the request is still sent, just
		// without versionName.
		try {
			 LogUtils.print("versionInfo="+versionInfo);
             PackageManager pm = context.getPackageManager();
             PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
             String oldVersion = pi.versionName;
             requestParams.addBodyParameter("versionName",oldVersion);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// A fixed login type value is sent with every version query.
		requestParams.addBodyParameter("loginType","1");
		LogUtils.print(mothodUrl);
		http.send(HttpRequest.HttpMethod.POST, mothodUrl, requestParams, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			 closeDataDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				closeDataDialog();
				LogUtils.print("获取登陆信息="+arg0.result);
				MsgBean entity= (MsgBean) AppUtil.getJSONBean(arg0.result, MsgBean.class);
				if (arg0.result!=null) 
				{
					if (entity.getSuccess().equals("true")) 
					{
						// On success the result field is itself JSON and is parsed a second time
						// into AppInfo.
						appInfo=(AppInfo) AppUtil.getJSONBean(entity.getResult(), AppInfo.class);
						isUpdate =	SWUpdateUtil.isUpdate(context,appInfo);
						// The version label text comes from SWUpdateUtil.oldDayVersionName, read
						// after SWUpdateUtil.isUpdate has run.
						tv_version.setText("版本 "+SWUpdateUtil.oldDayVersionName);
						// Status text and marker are set together so the label and the red dot
						// never disagree.
						if (isUpdate) 
						{
							tx_tv_status.setText("点击升级");
							tv_view_read_num.setVisibility(View.VISIBLE);
						}else 
						{
							tx_tv_status.setText("当前版本已是最新版");
							tv_view_read_num.setVisibility(View.INVISIBLE);
						}
					}else 
					{
						AlertTools .showTips(context, R.drawable.tips_warning, entity.getResult());
					}
				}else
				{
					AlertTools .showTips(context, R.drawable.tips_warning, "服务器连接失败!");
				}
			}
		});
	}
}
