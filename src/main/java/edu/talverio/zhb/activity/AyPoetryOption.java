/*
 * Shows an option layout; clicking a view wired to onLayout returns that view's tag as the integer
 * extra cmdCode with RESULT_OK.
 */
package edu.talverio.zhb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import telmevo.net.sound.R;

public class AyPoetryOption extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poetry_mp3_alert);
	}

	public void onLayout(View view){ 
		Intent intent=new Intent(); 
		// The tag must be a decimal integer string, or parseInt throws.
		intent.putExtra("cmdCode", Integer.parseInt(view.getTag().toString())); 
		setResult(RESULT_OK, intent); 
		finish(); 
	}
}
