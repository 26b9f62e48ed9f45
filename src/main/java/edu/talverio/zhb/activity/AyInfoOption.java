/*
 * Single-choice list screen: it reads a list type and items from the starting intent, checks the
 * previous choice, and on a tap returns the type and the tapped position with RESULT_OK before
 * closing. findViewById relies on the extras that loadViewLayout reads.
 */
package edu.talverio.zhb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import telmevo.ext.base.BaseActivity;
import telmevo.net.sound.R;
import telmevo.run.bean.TVCodeBean;

import java.util.ArrayList;

/**
 * 选择区县或学校：列出 items，点选一行后把 typeId 和所选行 selecId 返回给 AyRegister。
 */
public class AyInfoOption extends BaseActivity {

	private ListView listView;
	private int typeId;
	private ArrayList<TVCodeBean> items;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.info_option);
		// typeId defaults to 0, which titles the screen for districts; any other value titles it
		// for schools.
		typeId = getIntent().getIntExtra("typeId", 0);
		items = (ArrayList<TVCodeBean>) getIntent().getSerializableExtra("items");
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.note_title)).setText(typeId == 0 ? "选择区县" : "选择学校");
		listView = (ListView) findViewById(R.id.listView_option);
		ArrayList<String> names = new ArrayList<String>();
		for (TVCodeBean item : items) {
			names.add(item.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		// selecId is a row position; it defaults to 0, which checks the first row.
		listView.setItemChecked(getIntent().getIntExtra("selecId", 0), true);
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("typeId", typeId);
				// The position indexes the items list the caller passed in.
				intent.putExtra("selecId", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
	}
}
