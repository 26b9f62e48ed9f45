/*
 * Reads a typed array resource once, in the constructor, into string resource ids and serves them
 * as list rows. The checked row is fixed at construction, so moving the check needs a new adapter.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import telmevo.net.sound.R;

/**
 * 年级列表：每一项是年级名称的字符串资源 id；isChecked 时勾选 seleIndex 那一行。
 */
public class PopSettingsWindowAdapter extends BaseAdapter {

	private final Context context;
	private final int[] gradeIds;
	private final int seleIndex;
	private final boolean isChecked;

	public PopSettingsWindowAdapter(Context context, int seleIndex, boolean isChecked) {
		this.context = context;
		this.seleIndex = seleIndex;
		this.isChecked = isChecked;
		TypedArray grades = context.getResources().obtainTypedArray(R.array.main_tab_grade_all);
		gradeIds = new int[grades.length()];
		for (int i = 0; i < gradeIds.length; i++) {
			gradeIds[i] = grades.getResourceId(i, 0);
		}
		// Recycled once the ids are copied out; only the int array is used afterwards.
		grades.recycle();
	}

	@Override
	public int getCount() {
		return gradeIds.length;
	}

	@Override
	public Object getItem(int position) {
		return gradeIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Uses the platform single-choice row, whose root is a CheckedTextView; the cast below
			// depends on that.
			convertView = View.inflate(context, android.R.layout.simple_list_item_single_choice, null);
		}
		CheckedTextView text = (CheckedTextView) convertView;
		text.setText(gradeIds[position]);
		// Set on every bind, so a recycled row loses a check left from its earlier position; with
		// isChecked false, no row is checked.
		text.setChecked(isChecked && position == seleIndex);
		return convertView;
	}
}
