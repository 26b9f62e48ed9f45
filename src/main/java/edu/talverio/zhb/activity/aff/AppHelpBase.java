/*
 * Shows a list of help topics and opens a detail screen for the chosen one. Topic titles come from
 * a string array and are shown through AdpAbout in an XListView. Tapping a row starts
 * WelcomeActivity with that row's title under "Title" and an int array of drawable ids under
 * "images". A TabPageIndicator is set up with three titles and this activity as its select
 * listener, then hidden. Pull-to-refresh and load-more are both turned off, so the three listener
 * callbacks are left empty, and the left title button finishes the activity.
 */
package edu.talverio.zhb.activity.aff;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telmevo.ext.view.TabPageIndicator;
import telmevo.ext.view.XListView;
import telmevo.net.sound.R;
import telmevo.sound.control.adapter.AdpAbout;

public class AppHelpBase extends Activity
		implements TabPageIndicator.TabOnItemTitleSelectClickLister,
		XListView.IXListViewListener{
	private RelativeLayout relativelayout_parent;
	private XListView xListView;
	private ImageButton aboutTitleBtnRight;
	private TextView text_title;
	/**
	 * Three tab titles read from resources in onCreate; all three are filled before
	 * tabPageIndicator.init receives the array.
	 */
	String top_array[] = new String[3];
	private TabPageIndicator tabPageIndicator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_group);
		relativelayout_parent = (RelativeLayout) this
				.findViewById(R.id.relativelayout_parent);
		relativelayout_parent.setVisibility(View.VISIBLE);
		text_title = (TextView) this.findViewById(R.id.note_title);
		aboutTitleBtnRight = (ImageButton) this
				.findViewById(R.id.aboutTitleBtnRight);
		// The right title button is kept invisible rather than gone, so it still takes its space
		// in the title bar.
		aboutTitleBtnRight.setVisibility(View.INVISIBLE);
		text_title
				.setText(this
						.getString(R.string.ir_settings_function_introdu));
		ImageButton aboutTitleBtnLeft = (ImageButton) this
				.findViewById(R.id.aboutTitleBtnLeft);
		aboutTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Resources res = getResources();
		top_array[0] = res.getString(R.string.poetry_text_top_title1);
		top_array[1] = res.getString(R.string.poetry_text_top_title2);
		top_array[2] = res.getString(R.string.poetry_text_top_title3);
		xListView = (XListView) findViewById(R.id.listView_pop);
		xListView.setXListViewListener(this);
		// Both pulls are disabled right after the listener is registered, so onRefresh and
		// onLoadMore have nothing to respond to.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		// Declared final so the anonymous click listener below can read it when it builds the
		// intent title.
		final String  []arrray=  getResources().getStringArray(R.array.main_tab_about_all);
		AdpAbout adpAbout = new AdpAbout(this, arrray);
		xListView.setAdapter(adpAbout);
		tabPageIndicator = (TabPageIndicator) findViewById(R.id.tabPageIndicator);
		// init receives the titles before the listener is attached and initTab runs, and then the
		// whole strip is set to GONE.
		tabPageIndicator.init(top_array);
		tabPageIndicator.setTabOnItemTitleSelectClickLister(AppHelpBase.this);
		tabPageIndicator.initTab();
		tabPageIndicator.setVisibility(View.GONE);
		// 活动对应点击事件响应
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intentAbout_help = new Intent(AppHelpBase.this,WelcomeActivity.class);
				// Positions are shifted down by one before indexing. Position 1 takes arrray[0] as
				// the title and case 0 below; position 8 takes arrray[7] and case 7.
				intentAbout_help.putExtra("Title",
						arrray[position-1]);
				int [] images=null;
				// Each case maps a topic to its drawable ids. Cases 3, 4 and 7 hold several pages
				// (three, two and two), and the other cases hold one.
				switch (position-1) {
				
				case 0:
					 images = new int [] {R.drawable.app_help_1};
					break;
				case 1:
					 images = new int [] {R.drawable.app_help_2};
					break;
				case 2:
					 images = new int [] {R.drawable.app_help_3};
					break;
				case 3:
					 images = new int [] {R.drawable.app_help_4_1,R.drawable.app_help_4_2,R.drawable.app_help_4_3};
					break;
				case 4:
					 images = new int [] {R.drawable.app_help_5_1,R.drawable.app_help_5_2};
					break;
				case 5:
					 images = new int [] {R.drawable.app_help_6};
					break;
				case 6:
					 images = new int [] {R.drawable.app_help_7};
					break;
				case 7:
					images = new int [] {R.drawable.app_help_8_1,R.drawable.app_help_8_2};
					break;
				

				}
				intentAbout_help.putExtra("images", images);
				startActivity(intentAbout_help);
			}
		});
	}
	/**
	 * Left empty, because refresh and load-more are disabled in onCreate.
	 */
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}
	/**
	 * Selection callback from the hidden tab strip; it does nothing here.
	 */
	@Override
	public void ItemClick(int position) {

	}
}
