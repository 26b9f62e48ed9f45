/*
 * Shows each string of the given array as one text row, reusing recycled row views through a
 * tag-stored holder so findViewById runs once per inflated view.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telmevo.net.sound.R;

public class AdpAbout extends BaseAdapter {
	private Context context;
	public String[] array;

	public AdpAbout(Context context, String[] array) {
		this.context = context;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewText viewListener;
		// Only a fresh inflation looks up the TextView; a recycled row gives its holder back from
		// the tag.
		if (convertView == null) {
			viewListener = new ViewText();
			convertView = View.inflate(context, R.layout.about_item, null);

			viewListener.text_value = (TextView) convertView
					.findViewById(R.id.tx_title);

			convertView.setTag(viewListener);
		} else {
			viewListener = (ViewText) convertView.getTag();
		}
		viewListener.text_value.setText(array[position]);
		return convertView;
	}

	class ViewText {
		TextView text_value;
	}

}
