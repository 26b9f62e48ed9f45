/*
 * Shows the countdown dialog and, after three 800 ms steps (2400 ms), returns RESULT_OK and
 * closes.
 */
package edu.talverio.zhb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import telmevo.ext.tools.LoadingAnimDialog;
import telmevo.net.sound.R;

/**
 * 开始朗诵前的倒数 3、2、1（LoadingAnimDialog），结束后返回 RESULT_OK
 */
public class LoadingAnim extends Activity {

	private LoadingAnimDialog dialog;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new LoadingAnimDialog(this, R.style.MyDialogStyle);
		dialog.show();
		// 每个数字显示 800 毫秒
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
		}, 3 * 800);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending finish if the activity is destroyed first, and dismisses the dialog so
		// it does not outlive the activity's window.
		mHandler.removeCallbacksAndMessages(null);
		dialog.dismiss();
		super.onDestroy();
	}
}
