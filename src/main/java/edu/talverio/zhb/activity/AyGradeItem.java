/*
 * Selection list for a grade: it opens with the current choice from the caller, and a tap returns
 * the chosen position and its text as the activity result.
 */
package edu.talverio.zhb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import telmevo.net.sound.R;
import telmevo.sound.control.adapter.PopSettingsWindowAdapter;

public class AyGradeItem extends Activity
{  
	private ListView listView;
	
	private PopSettingsWindowAdapter popSettingsWindowAdapter;
	private int seleIndex;
	
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.popview);
		// A missing extra defaults to 0, so the first row is treated as selected.
		seleIndex = getIntent().getIntExtra("seleIndex", 0);
		listView = (ListView)findViewById(R.id.listView1);
		popSettingsWindowAdapter = new PopSettingsWindowAdapter(this, seleIndex,false);  
		listView.setAdapter(popSettingsWindowAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				Intent intent = new Intent();
				intent.putExtra("seleIndex", arg2);
				
				// Each adapter item is taken as the text of a string resource id, e.g. an item
				// whose text is a resource id number is parsed and looked up; a non-numeric item
				// would throw NumberFormatException.
				String grade = getString(Integer.parseInt(popSettingsWindowAdapter.getItem(arg2).toString()));
				intent.putExtra("seleGrade", grade);
				// The caller receives both the index and the resolved text under "seleIndex" and
				// "seleGrade".
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
}
