/*
 * Stand-in for the QR scanner (com.zf.myzxing), a camera the project cannot run: the text a scan
 * would read is typed in. A scanned http URL is requested for the logged-in user, as the scanner
 * hands a URL on, and the reply is shown; once the box accepts it, the app is told to fetch its box
 * again (com.flytvsound.net). Back closes it.
 */
package com.zf.myzxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;

public class CaptureActivity extends Activity implements View.OnClickListener {

	private EditText edit_code;
	private TextView tv_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		edit_code = (EditText) findViewById(R.id.edit_code);
		tv_result = (TextView) findViewById(R.id.tv_result);
		findViewById(R.id.btn_scan).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String text = AppUtil.getEditValue(edit_code);
		tv_result.setText(text);
		if (!text.startsWith("http://") && !text.startsWith("https://")) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId",
				((TVCodeBean) UserShareUtils.getInstance().getLoginInfo(this)).getUserId());
		new HttpUtils().send(HttpRequest.HttpMethod.GET, text, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MsgBean entity = (MsgBean) AppUtil.getJSONBean(responseInfo.result, MsgBean.class);
				boolean ok = entity != null && "true".equals(entity.getSuccess());
				if (ok) {
					sendBroadcast(new Intent("com.flytvsound.net"));
				}
				tv_result.setText(entity == null ? responseInfo.result : entity.getResult());
				AlertTools.showTips(CaptureActivity.this, ok ? R.drawable.tips_success : R.drawable.tips_warning,
						tv_result.getText().toString());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AlertTools.showTips(CaptureActivity.this, R.drawable.tips_warning, "扫描失败：" + msg);
			}
		});
	}
}
