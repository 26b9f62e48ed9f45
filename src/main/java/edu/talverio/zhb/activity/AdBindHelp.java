/*
 * Set-top-box binding entry screen. The right label reads as a next step or an unbind action,
 * depending on the stored box status. Clicking it opens the CaptureActivity scanner and closes
 * this screen; the left label just closes it. On creation, it also opens the UserBindHelp guide
 * when both first-use flags are set.
 */
package edu.talverio.zhb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zf.myzxing.CaptureActivity;

import edu.talverio.zhb.activity.aff.UserBindHelp;

import telmevo.ext.utils.AppFirstHelp;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.AppBean;
import telmevo.run.bean.TVCodeBean;

/**
 * 机顶盒掌厅扫描认证
 * */
public class AdBindHelp extends Activity implements View.OnClickListener{

	private TextView text_right, text_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_stb_bind);
		text_left = (TextView) findViewById(R.id.tv_stb_left);
		text_right = (TextView) findViewById(R.id.tv_stb_right);
		text_left.setOnClickListener(this);
		text_right.setOnClickListener(this);
		String showViewStatus = "";
		UserShareUtils userShareUtils = UserShareUtils.getInstance();
		TVCodeBean tvCodeBean = userShareUtils.getTVInfo(this);
		// Status 0 shows the next-step label and any other value shows the unbind label. The click
		// handler opens the scanner in both cases.
		if (tvCodeBean.getStbStatus() == 0) {
			showViewStatus ="下一步";
		} else {			
			showViewStatus ="解绑";
		}
		text_right.setText(showViewStatus);
		
		/**
		 * 首次启动支持电视引导
		 */
		boolean isTv = AppFirstHelp.getInstance().getFirstTV(this);//版本第一次进来
		AppBean appBean = (AppBean)UserShareUtils.getInstance().getHelpInfo(this);
		
		// The guide opens only when the version's first TV visit and the help bean's isFirst9 flag
		// are both true.
		if(isTv && appBean.isFirst9()){
			Intent intentIntent = new Intent(AdBindHelp.this, UserBindHelp.class);
			startActivity(intentIntent);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.tv_stb_right:
			intent = new Intent(AdBindHelp.this, CaptureActivity.class);
			startActivity(intent);
			// Finishing after starting the scanner keeps this screen out of the back stack.
			finish();
			break;
		case R.id.tv_stb_left:
			finish();
			break;
			default:
				break;
		}
		
	}

}
