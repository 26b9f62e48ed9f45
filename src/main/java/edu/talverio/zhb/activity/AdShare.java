/*
 * Share option picker. Each option view's tag is parsed as an integer and returned as "cmdCode".
 * Tag 5 closes without setting a result, so the caller sees RESULT_CANCELED.
 */
package edu.talverio.zhb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import telmevo.net.sound.R;

/**
 * 分享
 * */
public class AdShare extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poetry_share_alert);
	}

	public void onLayout(View v) {
		Intent intent = new Intent();
		// The tag must be non-null and numeric, or this line throws.
		int tmpTag = Integer.parseInt(v.getTag().toString());
		intent.putExtra("cmdCode", tmpTag);

		if (tmpTag != 5) {
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	

}
