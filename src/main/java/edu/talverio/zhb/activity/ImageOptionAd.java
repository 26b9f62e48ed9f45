/*
 * Lets the user pick one of twelve avatar images and saves the choice to the server. findViewById
 * builds a list of twelve single-entry maps, hands that same list to the grid adapter, and wires
 * the confirm button. The confirm handler scans the list for the first entry marked true, stores
 * its position in index, then calls tv_save. tv_save sends the choice and, only when the server
 * answers with message 1, returns index to the caller with RESULT_OK and closes.
 */
package edu.talverio.zhb.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.PoProgress;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.parser.PoProgressPa;
import telmevo.sound.control.adapter.AdImageOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户头像选择界面
 * */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN) public class ImageOptionAd extends BaseActivity {

	//标题继承背景
	private ImageButton ivTitleBtnLeft, ivTitleBtnRight;
	private Button btn_grade;
	private ImageView layout_bg;
	private TextView text_title;
	private GridView grid_icon;
	/**
	 * Shared with the AdImageOption adapter; entry i holds one key, the string of i, so the
	 * confirm loop can look it up by position.
	 */
	private List<HashMap<String, Boolean>> listImage = new ArrayList<HashMap<String, Boolean>>();
	private Button btn_confire;
	 /**
	  * Position of the chosen image, 0 to 11; reset to 0 on every confirm, so with nothing marked
	  * true the first image is sent.
	  */
	 int index=0; 
	// / 后台保存选择状态
		private void tv_save() {
			RequestVo vo = new RequestVo();
			vo.jsonParser = new PoProgressPa();
			vo.isGetUrl=true;
			vo.context = context;
			vo.requestUrl = R.string.telmevo_sound_poetry_image;
			HashMap <String,String>queryMap = new HashMap<String, String>();
			queryMap.put("UserCode", AySynMp3.userCode);
			queryMap.put("userId", ((TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context)).getUserId());
			// Server ids are one-based with an a prefix: index 0 sends a1, index 11 sends a12.
			queryMap.put("photoId", "a"+(index+1));
			vo.requestDataMap = queryMap;
			getDataFromServer(vo, new DataCallback<PoProgress>() {
				@Override
				public void processData(PoProgress temp, boolean isSuccess) {
					// Any other reply, or a null one, leaves the screen open so the user can
					// confirm again.
					if (temp!=null&&temp.getMessage()==1) {
						Intent intent = new Intent();
						intent.putExtra("index", index);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
		
		}
	@Override
	protected void findViewById() {
		layout_bg = (ImageView) findViewById(R.id.rlCommenTitleBG);
		layout_bg.setBackgroundColor(getResources().getColor(R.color.title_all_user_bg));
		grid_icon = (GridView)findViewById(R.id.gridView1);
		text_title = (TextView) findViewById(R.id.ivTitleName);
		text_title.setText(getString(R.string.ir_settings_user));
		btn_grade = (Button) findViewById(R.id.button_grade);
		btn_grade.setVisibility(View.INVISIBLE);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		// 背景自己设定
		ivTitleBtnLeft.setBackgroundResource(R.drawable.transparent);
		ivTitleBtnLeft.setImageResource(R.drawable.img_back);
		ivTitleBtnRight = (ImageButton) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setVisibility(View.INVISIBLE);
		//调到上一个布局
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without setResult, so the caller sees RESULT_CANCELED and nothing is
				// saved.
				finish();
			}
		});
		btn_confire = (Button)findViewById(R.id.btn_confire);
		btn_confire.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				index = 0;
				for (int i = 0; i < listImage.size(); i++) {
					// Stops at the first true entry; if entry 4 holds true the index becomes 4,
					// and later true entries are ignored.
					if (listImage.get(i).get(i+"")) {
						index = i;
						break;
					}
				}
				tv_save();
			}
		});
		// All twelve start unselected, keyed 0 to 11.
		for (int i = 0; i < 12; i++) {
			HashMap<String, Boolean>hashMap = new HashMap<String, Boolean>();
			hashMap.put(i+"",false);
			listImage.add(hashMap);
		}
		grid_icon.setAdapter(new AdImageOption(this, listImage));
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.user_ad_image);
	}
	@Override
	protected void setListener() {}
	@Override
	protected void processLogic() {}
}
