/*
 * Set-top box unbind screen: it fills the device number from the stored TV info into a text
 * template and, on the unbind button, posts to the server's stb endpoint for the logged-in user.
 * tv_bing builds the request for either unbinding or binding, sends the stored user code with it,
 * and on a successful reply records the new bind state through UserShareUtils.setTVInfo before
 * closing the screen.
 */
package edu.talverio.zhb.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AyPoetryUnBind extends BaseActivity {

	private TextView text_title;
	private ImageButton ivTitleBtnLeft;
	private ImageButton ivTitleBtnRight;
	private Button btn_grade;
	private ImageView layout_bg;
	private Button btn_unbind;
	private TextView tv_deiverNo;

	/**
	 * Saved login info; its user id forms the /stb/{userId}/ part of the URL in tv_bing.
	 */
	private TVCodeBean userInfo;

	@Override
	protected void findViewById() {
		layout_bg = (ImageView) findViewById(R.id.rlCommenTitleBG);
		layout_bg.setBackgroundColor(getResources().getColor(R.color.title_all_user_bg));
		text_title = (TextView) findViewById(R.id.ivTitleName);
		text_title.setText(getString(R.string.ir_settings_tv_unbind));
		userInfo = (TVCodeBean) UserShareUtils
				.getInstance().getLoginInfo(AyPoetryUnBind.this);

		btn_grade = (Button) findViewById(R.id.button_grade);
		btn_grade.setVisibility(View.INVISIBLE);

		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRight = (ImageButton) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnLeft.setBackgroundResource(R.drawable.transparent);
		ivTitleBtnLeft.setImageResource(R.drawable.img_back);
		ivTitleBtnRight.setVisibility(View.INVISIBLE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// Read once here; the unbind click reuses this bean's device number.
		final TVCodeBean tvCodeBean = UserShareUtils.getInstance().getTVInfo(context);
		tv_deiverNo = (TextView) findViewById(R.id.tv_driverNo);
		// Replaces the {deiveNo} placeholder in the layout's text with the stored device number.
		tv_deiverNo.setText(tv_deiverNo
				.getText()
				.toString()
				.replace("{deiveNo}",
						tvCodeBean.getDeviceNo()));
		btn_unbind = (Button) findViewById(R.id.btn_unbind);
		btn_unbind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_bing(tvCodeBean.getDeviceNo(), true);

			}
		});

	}

	// isUnbind true unbinds the set-top box, false binds it to the given device number
	void tv_bing(final String deviceNo, final boolean isUnbind) {

		// The dialog opened here is closed in both onSuccess and onFailure.
		showDataDialog();
		String method = "";
		RequestParams paramsUtil = new RequestParams();
		if (isUnbind) {
			method = getString(R.string.telmevo_stb_tv_unBindSTB);
		} else {
			method = getString(R.string.telmevo_stb_tv_bindSTB);
			// Only binding sends deviceNo in the body; unbinding relies on the user id in the path
			// and on the userCode sent in both cases.
			paramsUtil.addBodyParameter("deviceNo", deviceNo);
		}
		// Example: with user id u1 and method name m, the URL is the server base followed by
		// /stb/u1/m.
		String urlString = AppUtil.getServerUrl(context)
				+ "/stb/" + userInfo.getUserId() + "/" + method;
		HttpUtils http = new HttpUtils();
		// Responses are cached for 2000 ms and requests time out after 12000 ms.
		http.configCurrentHttpCacheExpiry(2000);
		http.configTimeout(12000);
		TVCodeBean entity = UserShareUtils.getInstance().getTVInfo(this);
		paramsUtil.addBodyParameter("userCode", entity.getUserCode());
		LogUtils.print(1, urlString + "=" + entity.getUserCode());
		http.send(HttpRequest.HttpMethod.POST, urlString, paramsUtil,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							closeDataDialog();
							LogUtils.print(1, responseInfo.result);
							MsgBean entity = JSON.parseObject(
									responseInfo.result, MsgBean.class);
							// On success the stored TV state becomes 0 after unbinding or 1 after
							// binding, paired with deviceNo.
							if (entity.getSuccess().equals("true")) {
								if (isUnbind) {
									UserShareUtils
											.getInstance()
											.setTVInfo(AyPoetryUnBind.this, 0, deviceNo);

								} else {
									UserShareUtils
											.getInstance()
											.setTVInfo(AyPoetryUnBind.this, 1, deviceNo);
								}
								AlertTools.showTips(AyPoetryUnBind.this,
										R.drawable.tips_warning,
										"操作成功!");
								finish();
							} else {
								AlertTools.showTips(AyPoetryUnBind.this,
										R.drawable.tips_warning, entity.getResult());
							}

						} catch (Exception e) {
							// Any exception while reading the reply, such as a null parsed bean,
							// ends here with a network tip and leaves the screen open.
							e.printStackTrace();
							AlertTools.showTips(AyPoetryUnBind.this,
									R.drawable.tips_warning,
									"获取失败 , 查看网络！");
						}

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDataDialog();
						AlertTools.showTips(AyPoetryUnBind.this,
								R.drawable.tips_warning,
								"获取失败 , 请查看网络！");
					}
				});
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.layout_unbing);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is only logged; no state changes.
		LogUtils.print(1, "requestCode=" + requestCode + "resultCode="
				+ resultCode);

	}


}
