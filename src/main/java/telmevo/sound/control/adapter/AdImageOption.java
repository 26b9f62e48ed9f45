/*
 * Backs an adapter view of selectable images, showing each drawable over a background that marks
 * the chosen one. The adapter shares the caller's list of one-entry maps, keyed by each item's
 * index as a string, and reads and rewrites that list in place, so the caller sees selection
 * changes without any callback. A tap on a row's background changes the selection and calls
 * notifyDataSetChanged so every visible row repaints its background.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import telmevo.net.sound.R;

import java.util.HashMap;
import java.util.List;

/***
 *@描述：图片的选择
 */
public class AdImageOption extends BaseAdapter {

	private Context context;
	private Integer[] imageList = { R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4,
			R.drawable.a5, R.drawable.a6, R.drawable.a7, R.drawable.a8, R.drawable.a9,
			R.drawable.a10, R.drawable.a11, R.drawable.a12 };

	/**
	 * Shared with the caller; entry i must hold the key String.valueOf(i), because getView unboxes
	 * that lookup and a missing key fails.
	 */
	private List<HashMap<String, Boolean>> list;

	public AdImageOption(Context context,
			List<HashMap<String, Boolean>> selectList) {
		this.context = context;
		list = selectList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("test_tag", "position" + position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.image_item, null);
		}
		ImageView image_icon = (ImageView) convertView
				.findViewById(R.id.imageView1);
		// imageList holds the twelve avatars a1 to a12, one for each entry of the list.
		image_icon.setImageResource(imageList[position]);

		final LinearLayout layout_bg = (LinearLayout) convertView
				.findViewById(R.id.layout_bg);
		// Example: row 3 looks up list.get(3).get("3"); true draws the selector background, false
		// the plain one.
		if (list.get(position).get(position + "")) {
			layout_bg.setBackgroundResource(R.drawable.image_icon_selector);
		} else {
			layout_bg.setBackgroundResource(R.drawable.White);
		}
		layout_bg.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, Boolean> map = list.get(position);
				// Selecting an unselected item rebuilds the list with 12 false entries, so only
				// one item stays selected; clicking the selected item just toggles it off.
				if (!map.get(position + "")) {
					list.clear();
					for (int i = 0; i < 12; i++) {
						HashMap<String, Boolean> map1 = new HashMap<String, Boolean>();
						map1.put(i + "", false);
						list.add(map1);
					}
				}
				// Fetched again after the possible rebuild, because list.clear() detaches the map
				// read above.
				HashMap<String, Boolean> mapEntity = list.get(position);
				boolean selected = mapEntity.get(position + "");
				mapEntity.put(position + "", !selected);

				notifyDataSetChanged();
			}
		});

		return convertView;
	}

}
