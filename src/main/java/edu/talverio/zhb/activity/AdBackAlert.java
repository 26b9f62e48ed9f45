/*
 * Dialog-like activity that returns a choice to its caller, always with RESULT_OK. The confirm
 * button returns seleIndex 1 and any other click returns 0. When the "isEdit" extra is true, it
 * shows an edit field and a save button and hides the cancel button and info text. In that mode it
 * also returns the trimmed text under "shareMessage", using a fixed default when the text is
 * empty. The back key is consumed, so only the buttons close the screen.
 */
package edu.talverio.zhb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import telmevo.ext.utils.AppUtil;
import telmevo.net.sound.R;

/**
 * 确认与编辑分享内容的弹窗
 * */
public class AdBackAlert extends Activity {

	private TextView tv_title;
	private TextView text_info_item;
	private EditText edit_text;
	private Button btn_confire,btn_cancel;

	private boolean isEdit=false; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_alert);
		// The mode must be read before the views are configured, since it decides which of them
		// are hidden.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		tv_title = (TextView) findViewById(R.id.tv_title);
		text_info_item = (TextView) findViewById(R.id.text_info_item);
		edit_text = (EditText) findViewById(R.id.edit_show);
		btn_confire = (Button) findViewById(R.id.btn_confire);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confire.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);
		if (isEdit) {
			tv_title.setText(getString(R.string.telmevo_edit_title));
			btn_cancel.setVisibility(View.GONE);
			btn_confire.setText(getString(R.string.telmevo_str_save));
			edit_text.setVisibility(View.VISIBLE);
			text_info_item.setVisibility(View.GONE);

		} else {
			tv_title.setText(getString(R.string.telmevo_net_title));
		}
		
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The text is read on every click. It is added to the result only in edit mode,
			// because the field is hidden otherwise.
			String editStr = edit_text.getText().toString().trim();
			if (v.getId() == R.id.btn_confire) {
				intent.putExtra("seleIndex", 1);
			} else {
				intent.putExtra("seleIndex", 0);
			}
			
			if(isEdit){
				//判断是否为空
				if(AppUtil.isStrNull(editStr)){
					editStr = "妈妈";
				}
				intent.putExtra("shareMessage", editStr);
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	};

}
