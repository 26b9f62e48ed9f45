/*
 * Login screen: prefills the user name and password from the saved login info, checks both fields,
 * posts them with fixed device fields to the login endpoint, and on a successful reply stores the
 * returned user info with the typed password and moves to MainActivity. Two text links open
 * AyRegister in normal or reset mode, and repeated taps on the help button set NetUtil.isExt.
 */
package edu.talverio.zhb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import edu.talverio.zhb.slidemenu.MainActivity;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.MyApplication;
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.NetUtil;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.parser.MsgPa;

import java.util.HashMap;

public class AyLogin extends BaseActivity {

	@ViewInject(R.id.tv_login_auth)
	private TextView text_auth;

	@ViewInject(R.id.tv_login_newpwd)
	private TextView text_auto;

	private Button btn_help;
	private Button btn_login;
	private EditText edit_name;
	private EditText edit_pass;
	/**
	 * Counts help-button taps for the switch below; onDestroy resets it to 0.
	 */
	private int index = 0;

	@Override
	protected void findViewById() {
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_help = (Button) findViewById(R.id.btn_login_show);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_pass = (EditText) findViewById(R.id.edit_pw);
		ViewUtils.inject(this);
		// The saved login info may be null, for example before any successful login, so the fields
		// are only filled when a stored bean exists.
		TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(
				AyLogin.this);
		if(tvCodeBean!=null){
			edit_name.setText(tvCodeBean.getUserId());
			edit_pass.setText(tvCodeBean.getPwd());
		}
	}

	/**
	 * Both links open AyRegister, and the isReset extra tells it which mode to use; only the auth
	 * link also registers this activity with MyApplication.addActivity.
	 */
	@OnClick({ R.id.tv_login_newpwd, R.id.tv_login_auth })
	public void testBtnClick(View view) {
		Intent intentRe;
		switch (view.getId()) {

		case R.id.tv_login_newpwd:
			intentRe = new Intent(AyLogin.this, AyRegister.class);
			intentRe.putExtra("isReset", false);
			startActivity(intentRe);
			break;
		case R.id.tv_login_auth:
			intentRe = new Intent(AyLogin.this, AyRegister.class);
			intentRe.putExtra("isReset", true);
			startActivity(intentRe);
			MyApplication.getInstance().addActivity(this);
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.login);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				login();

			}
		});

		// tapping the help button more than six times switches to the internal network
		btn_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LogUtils.print(1, "onclick()" + index);
				// Taps one to six raise index from 0 to 6; from the seventh tap on, every tap sets
				// NetUtil.isExt and shows the tip again.
				if (index <= 5) {
					index++;
				} else {
					NetUtil.isExt = true;
					AlertTools.showTips(context, R.drawable.tips_warning,
							"该用户切换到内网模式!");
				}

			}
		});
	}

	/**
	 * Both inputs are trimmed before the empty checks, so a name made only of spaces counts as
	 * empty and no request is sent.
	 */
	void login() {
		final String name = edit_name.getText().toString().trim();
		final String pass = edit_pass.getText().toString().trim();
		if (AppUtil.isStrNull(name)) {
			AlertTools.showTips(context, R.drawable.tips_warning, "用户名不能为空!");

		} else if (AppUtil.isStrNull(pass)) {
			AlertTools.showTips(context, R.drawable.tips_warning, "密码不能为空!");

		} else {
			showDataDialog();
			RequestVo vo = new RequestVo();
			vo.isGetUrl = false;
			vo.isFullUrl = false;
			vo.netUser = NetUser.STB;
			String mothodUrl = getString(R.string.telmevo_user_login_login);
			// The endpoint string holds a {userId} placeholder that is replaced with the trimmed
			// name, so the user name travels in the URL and the password in the body map.
			mothodUrl = mothodUrl.replace("{userId}", name);
			vo.requesStr = mothodUrl;
			vo.jsonParser = new MsgPa();
			vo.context = context;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("password", pass);
			map.put("deviceType", "Android_Phone");
			map.put("deviceId", "100");
			map.put("deviceInfo", "4.1");
			map.put("appVersion", "10");
			map.put("loginType", "1");
			vo.requestDataMap = map;

			getDataFromServer(vo, new DataCallback<String>() {

				@Override
				public void processData(String result, boolean success) {
					// A null result and an unparsable body both end in the same connection-failure
					// tip; a parsed reply whose success is not "true" shows the server's result
					// text instead.
					if (result != null) {
						MsgBean msgBean = (MsgBean) AppUtil.getJSONBean(
								result, MsgBean.class);
						if (msgBean != null) {
							if (msgBean.getSuccess().equals("true")) {
								TVCodeBean tvCodeBean = (TVCodeBean) AppUtil.getJSONBean(msgBean.getResult(), TVCodeBean.class);
								// The bean is stored with the typed password so findViewById can
								// prefill both fields on the next visit.
								tvCodeBean.setPwd(pass);
								UserShareUtils.getInstance().setLoginInfo(AyLogin.this,
										tvCodeBean);
								UserShareUtils.getInstance().clearInfo(AyLogin.this);
								Intent intent = new Intent(AyLogin.this,
										MainActivity.class);
								startActivity(intent);
								// Finishing takes the login screen off the back stack, so going
								// back from MainActivity does not return here.
								finish();
							} else {
								AlertTools.showTips(context,
										R.drawable.tips_warning,
										msgBean.getResult());
							}
						} else {
							AlertTools.showTips(context,
									R.drawable.tips_warning,
									"服务器连接失败!");

						}
					} else {
						AlertTools.showTips(context, R.drawable.tips_warning,
								"服务器连接失败!");

					}
				}
			});

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AlertTools.colseTips();
		index = 0;
	}

}
