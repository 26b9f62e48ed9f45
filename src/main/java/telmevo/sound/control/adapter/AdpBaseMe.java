/*
 * Fills a fixed list of ten placeholder rows with rank numbers, using no data source. The isParent
 * flag, fixed at construction, chooses between a taller row with no rank column and a shorter
 * ranked row whose first three numbers get a distinct text style.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import telmevo.net.sound.R;

/***
 *@描述：诗学堂
 */
public class AdpBaseMe extends BaseAdapter {
	private Context context;
	private ViewPoetryMe viewPoetryMe;
	private boolean isParent;

	public AdpBaseMe(Context context,boolean isParent) {
		this.context = context;
	    this.isParent=isParent;
	}

	@Override
	public int getCount() {
		// Constant count: the adapter shows ten rows whatever data the caller holds.
		return 10;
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
		if (convertView == null) {
			viewPoetryMe = new ViewPoetryMe();
			convertView = View.inflate(context, R.layout.layout_me_item, null);
			viewPoetryMe.layout_dyn = (LinearLayout) convertView
					.findViewById(R.id.layout_dyn);
			viewPoetryMe.layout_sort_num = (LinearLayout) convertView
					.findViewById(R.id.layout_me_sort);
			viewPoetryMe.layout_me_image = (LinearLayout) convertView
					.findViewById(R.id.layout_me_image);
			viewPoetryMe.tv_sort_num = (TextView) convertView
					.findViewById(R.id.tv_sort_num);
			// Heights 220 and 180 are raw pixel values set only when a row is first inflated;
			// recycled rows keep them, which holds because isParent never changes.
			if(isParent){
				viewPoetryMe.layout_dyn.setLayoutParams(new LinearLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, 220));
			}else{
				viewPoetryMe.layout_dyn.setLayoutParams(new LinearLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, 180));
			}
			convertView.setTag(viewPoetryMe);
		} else {
			viewPoetryMe = (ViewPoetryMe) convertView.getTag();
		}

		if(isParent){
			viewPoetryMe.layout_sort_num.setVisibility(View.GONE);
		}else{
			viewPoetryMe.layout_sort_num.setVisibility(View.VISIBLE);
			// Weights 0.5 and 0.4 split the row's space between the rank column and the image
			// area.
			viewPoetryMe.layout_sort_num.setLayoutParams(new LinearLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 0.5f));
			viewPoetryMe.layout_me_image.setLayoutParams(new LinearLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 0.4f));

			// Positions 0 to 2 use the top style; position 3 onward uses the bottom one.
			if (position < 3) {
				viewPoetryMe.tv_sort_num.setTextAppearance(context, R.style.A1_Font_top);
			} else {
				viewPoetryMe.tv_sort_num.setTextAppearance(context, R.style.A1_Font_bottom);
			}
		}
		// Set in both modes, hidden column included; position 0 shows "1".
		viewPoetryMe.tv_sort_num.setText(position + 1 + "");
        return convertView;
	}

	class ViewPoetryMe {
		public LinearLayout layout_dyn;//标题
		public LinearLayout layout_sort_num;//排名版布局事变
		public LinearLayout layout_me_image;//背景图
		public TextView tv_title;
		public TextView tv_name;
		public ImageView img_player;
		public ImageView img_bg;
		public TextView tv_sort_num;//排名数字
	}
}
