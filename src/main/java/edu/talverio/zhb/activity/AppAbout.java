/*
 * About screen that fills BaseActivity's hooks. loadViewLayout sets the layout. The no-argument
 * findViewById hook hides the right title button, sets the title text, and makes the left button
 * finish the activity. setListener and processLogic are empty.
 */
package edu.talverio.zhb.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import telmevo.ext.base.BaseActivity;
import telmevo.net.sound.R;

/**
 * 关于
 * */
public class AppAbout extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ad_about);
	}

	@Override
	protected void findViewById() {
		ImageButton aboutTitleBtnLeft = (ImageButton) findViewById(R.id.aboutTitleBtnLeft);
		ImageButton aboutTitleBtnRight = (ImageButton) findViewById(R.id.aboutTitleBtnRight);
		// 右边的按钮部分隐藏
		aboutTitleBtnRight.setVisibility(View.GONE);
		TextView tv_save = (TextView) findViewById(R.id.note_title);
		tv_save.setText(getString(R.string.app_about_sound));
		// 左键实现返回功能
		aboutTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {

	}

}
