/*
 * Shows the user profile screen with a round avatar and two rows that open other screens.
 * findViewById sets up the title bar and a default avatar, setListener makes the avatar open the
 * image picker for request 100, and onActivityResult resets the avatar to the default drawable
 * when that picker returns RESULT_OK. onLayoutUser routes row taps by view id to the info screen
 * or the code scanner.
 */
package edu.talverio.zhb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zf.myzxing.CaptureActivity;

import edu.talverio.zhb.slidemenu.RoundedImageView;

import telmevo.ext.base.BaseActivity;
import telmevo.net.sound.R;

/**
 * 用户信息界面
 * */
// 个人及用户信息
public class UserAd extends BaseActivity {
	// 标题继承背景
	private ImageButton ivTitleBtnLeft, ivTitleBtnRight;
	private Button btn_grade;
	private ImageView layout_bg;
	private TextView text_title;
	private RoundedImageView imageView_icon;

	@Override
	protected void findViewById() {
		layout_bg = (ImageView) findViewById(R.id.rlCommenTitleBG);
		imageView_icon = (RoundedImageView) findViewById(R.id.imageView_icon);
		imageView_icon.setImageResource(R.drawable.icon_user_image_nor);
		layout_bg.setBackgroundColor(getResources().getColor(
				R.color.title_all_user_bg));
		text_title = (TextView) findViewById(R.id.ivTitleName);
		text_title.setText(getString(R.string.ir_settings_user));
		btn_grade = (Button) findViewById(R.id.button_grade);
		btn_grade.setVisibility(View.INVISIBLE);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRight = (ImageButton) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setVisibility(View.INVISIBLE);
		// 调到上一个布局
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.user_ad);
	}

	/**
	 * Ids other than the two rows are ignored; the method takes only the clicked view, so it can
	 * serve several views at once.
	 */
	public void onLayoutUser(View view) {
		switch (view.getId()) {
		case R.id.layout_info:
			Intent intent = new Intent(UserAd.this, UserInfoAd.class);
			startActivity(intent);
			break;

		case R.id.layout_ir:
			// 跳到扫码界面
			Intent intentER = new Intent(UserAd.this, CaptureActivity.class);
			startActivity(intentER);

			break;

		default:
			break;
		}

	}

	@Override
	protected void setListener() {
		// Needs imageView_icon already found, so findViewById must run before this.
		imageView_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserAd.this, ImageOptionAd.class);
				startActivityForResult(intent, 100);
			}
		});
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				// The result Intent's extras are not read; any successful pick shows the same
				// default drawable set at start.
				imageView_icon.setImageResource(R.drawable.icon_user_image_nor);
			}
			break;

		default:
			break;
		}
	}
}
