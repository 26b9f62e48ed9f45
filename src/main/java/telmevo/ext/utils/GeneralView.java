/*
 * Builds the grade picker popup, a list whose adapter gets the selected index, and returns it
 * unshown so the caller can place it.
 */
package telmevo.ext.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import telmevo.ext.view.inter.PopWindowItemClickLister;
import telmevo.net.sound.R;
import telmevo.sound.control.adapter.PopSettingsWindowAdapter;

/**
 * Popup views shared by the screens.
 */
public class GeneralView {

	/** The grade list (全年级, 一年级, ...) with the grade at selected checked; a pick goes to lister. */
	public static PopupWindow makePopupWindow(Context context, int selected, final PopWindowItemClickLister lister) {
		View view = LayoutInflater.from(context).inflate(R.layout.popview, null);
		ListView listView = (ListView) view.findViewById(R.id.listView1);
		listView.setAdapter(new PopSettingsWindowAdapter(context, selected, true));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The list position is passed on unchanged.
				lister.onItemClick(position);
			}
		});
		// Width comes from a dimension resource and height follows the list; true makes the popup
		// focusable, so it takes key and touch input.
		PopupWindow popupWindow = new PopupWindow(view,
				context.getResources().getDimensionPixelSize(R.dimen.grade_pop_width),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// On older Android versions a PopupWindow needs a background drawable before outside
		// touches and the back key will dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}
}
