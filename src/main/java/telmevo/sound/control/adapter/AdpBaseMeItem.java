/*
 * Binds a list of PoetryInfo entries into ranked rows showing dynasty and author, poem name and
 * thumbs-up count. The isParent flag, fixed at construction, hides the rank column and, in that
 * mode only, loads each row's cover picture through an ImageLoader created once per adapter;
 * otherwise the first three ranks take a distinct text style. Views are cached in a tag-stored
 * holder.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.util.ImageLoader;

import telmevo.ext.utils.AppUtil;
import telmevo.net.sound.R;
import telmevo.run.bean.PoetryInfo;

import java.util.ArrayList;

/***
 *@描述：诗学堂
 */
public class AdpBaseMeItem extends BaseAdapter {
	private Context context;
	private ViewPoetryMe viewPoetryMe;
	private boolean isParent;
	private ArrayList<PoetryInfo> items;
	ImageLoader imageLoader;

	public AdpBaseMeItem(Context context,
			ArrayList<PoetryInfo> items, boolean isParent) {
		this.context = context;
		this.isParent = isParent;
		this.items = items;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return items.size();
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
		// Fetched before any view setup, so a position past items.size() fails before inflation.
		PoetryInfo poetry = items.get(position);

		if (convertView == null) {
			viewPoetryMe = new ViewPoetryMe();
			convertView = View.inflate(context, R.layout.layout_me_item, null);
			viewPoetryMe.layout_dyn = (LinearLayout) convertView
					.findViewById(R.id.layout_dyn);
			viewPoetryMe.img_bg = (ImageView) convertView
					.findViewById(R.id.image_bg);
			viewPoetryMe.layout_sort_num = (LinearLayout) convertView
					.findViewById(R.id.layout_me_sort);
			viewPoetryMe.layout_me_image = (LinearLayout) convertView
					.findViewById(R.id.layout_me_image);
			viewPoetryMe.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewPoetryMe.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewPoetryMe.tv_num = (TextView) convertView
					.findViewById(R.id.tv_name_num);
			viewPoetryMe.tv_sort_num = (TextView) convertView
					.findViewById(R.id.tv_sort_num);
			convertView.setTag(viewPoetryMe);
		} else {
			viewPoetryMe = (ViewPoetryMe) convertView.getTag();
		}
		if (isParent) {
			viewPoetryMe.layout_sort_num.setVisibility(View.GONE);
		} else {
			viewPoetryMe.layout_sort_num.setVisibility(View.VISIBLE);
			// Positions 0 to 2 take A1_Font_top and later ones A1_Font_bottom; in parent mode the
			// style stays as inflated.
			if (position < 3) {
				viewPoetryMe.tv_sort_num.setTextAppearance(context,
						R.style.A1_Font_top);
			} else {
				viewPoetryMe.tv_sort_num.setTextAppearance(context,
						R.style.A1_Font_bottom);
			}
		}
		// Only parent mode loads the picture; in ranked mode img_bg keeps whatever the layout or
		// an earlier binding set.
		if (isParent) {
			imageLoader.DisplayImage(AppUtil.getSplitServerIP(context,
					poetry.getPic()), viewPoetryMe.img_bg, 1);
		}
		// Rank counts from one, so position 4 shows "5"; it is filled even when the column is
		// hidden.
		viewPoetryMe.tv_sort_num.setText(position + 1 + "");
		viewPoetryMe.tv_title.setText(poetry.getDynasty() + " • "
				+ poetry.getAuthor());
		viewPoetryMe.tv_name.setText(poetry.getName());
		// The text is the literal prefix followed by getThumbsUpTimes(), so a value of 12 gives
		// the prefix then "12".
		viewPoetryMe.tv_num.setText("赞：" + poetry.getThumbsUpTimes());
		return convertView;
	}

	class ViewPoetryMe {
		public LinearLayout layout_dyn;// 标题
		public LinearLayout layout_sort_num;// 排名版布局事变
		public LinearLayout layout_me_image;// 背景图
		public TextView tv_title;
		public TextView tv_name;
		public TextView tv_num;
		public ImageView img_player;
		public ImageView img_bg;
		public TextView tv_sort_num;// 排名数字
	}
}
