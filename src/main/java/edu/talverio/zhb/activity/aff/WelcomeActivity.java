/*
 * Help pager: shows the intent's title and steps through its image resources one tap at a time,
 * with a page counter such as 2/5; the left title button closes it.
 */
package edu.talverio.zhb.activity.aff;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import telmevo.ext.base.BaseActivity;
import telmevo.net.sound.R;

/**
 * 功能介绍：显示一个帮助主题的标题（Title）和图片（images），点击图片看下一张。
 */
public class WelcomeActivity extends BaseActivity {

	private int[] images;
	private int index;
	private ImageView img_help;
	private TextView tv_page;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.help_welcome);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.note_title)).setText(getIntent().getStringExtra("Title"));
		findViewById(R.id.aboutTitleBtnRight).setVisibility(View.GONE);
		findViewById(R.id.aboutTitleBtnLeft).setOnClickListener(this);
		img_help = (ImageView) findViewById(R.id.img_help);
		img_help.setOnClickListener(this);
		tv_page = (TextView) findViewById(R.id.tv_page);
		images = getIntent().getIntArrayExtra("images");
		showImage();
	}

	void showImage() {
		// index stays within the array, since it starts at 0 and onClick only raises it while it
		// is below the last position.
		img_help.setImageResource(images[index]);
		tv_page.setText((index + 1) + "/" + images.length);
	}

	@Override
	public void onClick(View v) {
		// Taps on the last image do nothing; there is no wrap back to the first.
		if (v.getId() == R.id.img_help && index < images.length - 1) {
			index++;
			showImage();
		} else if (v.getId() == R.id.aboutTitleBtnLeft) {
			finish();
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}
}
