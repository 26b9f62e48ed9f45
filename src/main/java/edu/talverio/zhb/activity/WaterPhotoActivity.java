/*
 * Shows nothing: it finishes at once, handing the incoming filePath back unchanged as path with
 * RESULT_OK.
 */
package edu.talverio.zhb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 水印页面：把传入的图片 filePath 作为 path 交回。
 */
public class WaterPhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("path", getIntent().getStringExtra("filePath")));
		finish();
	}
}
