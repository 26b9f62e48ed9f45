/*
 * Resets the password for the education ID on the form, then logs the user in again with the new
 * password and reopens the main screen. The submit handler requires the ID, password and
 * confirmation to be non-empty and both passwords to match, then sends the reset. Only a
 * successful reset leads to initUser, which fetches the user record, stores it as the login with
 * the new password, starts MainActivity and calls MyApplication's exit.
 */
package edu.talverio.zhb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import edu.talverio.zhb.slidemenu.MainActivity;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.MyApplication;
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.parser.MsgPa;

import java.util.HashMap;

public class AyUserInit extends BaseActivity {

	// 重置按钮
	@OnClick(R.id.btn_save_info)
	public void on_success(View view) {
		// Each failed check shows a warning and returns before any request; the dialog and network
		// call happen only after all four checks pass.
		String ids = AppUtil.getEditValue(edit_id);
		if (AppUtil.isStrNull(ids)) {
			AlertTools.showTips(context, R.drawable.tips_warning, "教育ID不能为空!");
			return;
		}
		String pwds = AppUtil.getEditValue(edit_pwd);
		if (AppUtil.isStrNull(pwds)) {
			AlertTools.showTips(context, R.drawable.tips_warning, "密码不能为空!");
			return;
		}
		String new_pwds = AppUtil.getEditValue(edit_new_pwd);
		if (AppUtil.isStrNull(new_pwds)) {
			AlertTools.showTips(context, R.drawable.tips_warning, "确认密码不能为空!");
			return;
		}
		if (!pwds.equals(new_pwds)) {
			AlertTools.showTips(context, R.drawable.tips_warning, "两次密码输入不一致!");
			return;
		}
		MyApplication.getInstance().addActivity(this);

		showDataDialog();

		RequestVo vo = new RequestVo();
		vo.isGetUrl = false;
		vo.isFullUrl = false;
		vo.netUser = NetUser.STB;
		String mothodUrl = getString(R.string.telmevo_user_login_resetPassword)
				.replace("{userId}", ids);
		vo.requesStr = mothodUrl;
		vo.jsonParser = new MsgPa();
		vo.context = context;
		HashMap<String, String> map = new HashMap<String, String>();
		// The reset sends an empty original password and the checked new password in both password
		// fields, so the confirmation reaches the server only through its equality with pwds.
		map.put("originalPwd", "");
		map.put("password", pwds);
		map.put("confirmPassword", pwds);
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String result, boolean success) {

				if (result != null) {
					MsgBean mb = (MsgBean) AppUtil.getJSONBean(result, MsgBean.class);
					if (mb.getSuccess().equals("true")) {
						TVCodeBean mTVCodeBean = (TVCodeBean) UserShareUtils
								.getInstance().getLoginInfo(AyUserInit.this);
						// After a successful reset, any stored login is rewritten with an empty
						// password before the fresh user record is fetched.
						if (mTVCodeBean != null) {
							UserShareUtils.getInstance().clearInfo(
									AyUserInit.this);
							mTVCodeBean.setPwd("");
							UserShareUtils.getInstance().setLoginInfo(
									AyUserInit.this, mTVCodeBean);
						}
						initUser();
					} else {
						AlertTools.showTips(AyUserInit.this,
								R.drawable.tips_warning, mb.getResult());
					}
				}
			}
		});
	}

	@ViewInject(R.id.edit_pw)
	private EditText edit_pwd;

	@ViewInject(R.id.edit_new_pass)
	private EditText edit_new_pwd;

	@ViewInject(R.id.edit_name)
	private EditText edit_id;

	void initUser() {
		// The ID is read from the field again, so it matches the one the reset used unless it was
		// edited in between.
		final String ids = AppUtil.getEditValue(edit_id);
		showDataDialog();

		RequestVo vo = new RequestVo();
		vo.isGetUrl = false;
		vo.isFullUrl = false;
		vo.netUser = NetUser.STB;
		String mothodUrl = getString(R.string.telmevo_user_login_userInfo)
				.replace("{userId}", ids);
		vo.requesStr = mothodUrl;
		vo.jsonParser = new MsgPa();
		vo.context = context;
		HashMap<String, String> map = new HashMap<String, String>();
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String result, boolean success) {

				if (result != null) {
					MsgBean mb = (MsgBean) AppUtil.getJSONBean(result, MsgBean.class);
					if (mb.getSuccess().equals("true")) {

						UserShareUtils.getInstance().clearInfo(AyUserInit.this);
						// 保存用户名和密码
						String pwds = AppUtil.getEditValue(edit_pwd);
						TVCodeBean mTVCodeBean = (TVCodeBean) AppUtil.getJSONBean(
								mb.getResult(), TVCodeBean.class);
						mTVCodeBean.setPwd(pwds);
						UserShareUtils.getInstance().setLoginInfo(
								AyUserInit.this, mTVCodeBean);
						Intent intent = new Intent(AyUserInit.this,
								MainActivity.class);
						startActivity(intent);
						MyApplication.getInstance().exit();
					} else {
						AlertTools.showTips(context,
								R.drawable.tips_warning, mb.getResult());
					}
				}
			}
		});
	}

	@Override
	protected void findViewById() {
		// Injection fills the @ViewInject fields and binds on_success to btn_save_info. The
		// prefill needs tvCodeBean from loadViewLayout, so that method must run first.
		ViewUtils.inject(this);
		edit_id.setText(tvCodeBean.getUserId());
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.register_init);
		tvCodeBean = (TVCodeBean) getIntent().getSerializableExtra("tvCodeBean");
	}

	private TVCodeBean tvCodeBean;

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {

	}

}
