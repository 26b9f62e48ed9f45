/*
 * Binds PoetryInfo entries to score rows showing a name, a school name, a points label and a round
 * avatar, plus a rank badge when the adapter is built with isTop. Avatars are fetched by a
 * BitmapUtils instance supplied by the caller. Each row's image view is tagged with its avatar
 * URL, so the load callbacks can tell whether the row still wants that image. Views are recycled
 * through a ViewPoetryMe holder kept as the row's tag.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import edu.talverio.zhb.slidemenu.RoundedImageView;

import telmevo.ext.utils.AppUtil;
import telmevo.net.sound.R;
import telmevo.run.bean.PoetryInfo;

import java.util.ArrayList;

public class AdpBaseScore extends BaseAdapter {
	private Context context;
	private ArrayList<PoetryInfo> items;
	/**
	 * Fixed at construction; when false, the rank column is hidden for every row.
	 */
	private boolean isTop;
	private BitmapUtils imageLoader2;
	
	public AdpBaseScore(Context context, ArrayList<PoetryInfo> arr, BitmapUtils imageLoader2, boolean isTop) {
		this.context = context;
		this.items = arr;
		this.isTop=isTop;
		this.imageLoader2 = imageLoader2;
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
	public View getView(final int pos, View convertView, ViewGroup parent) {
		PoetryInfo poetry = items.get(pos);
		if (convertView == null) {
			viewPoetryMe = new ViewPoetryMe();
			convertView = View.inflate(context, R.layout.layout_me_coll_score_item,null);
			viewPoetryMe.img_bg = (RoundedImageView) convertView.findViewById(R.id.image_bg);
			viewPoetryMe.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewPoetryMe.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewPoetryMe.tv_score_num = (TextView) convertView.findViewById(R.id.tv_score_num);
			viewPoetryMe.tv_sort_num = (TextView) convertView.findViewById(R.id.tv_sort_num);
			
			convertView.setTag(viewPoetryMe);
		}else
			viewPoetryMe = (ViewPoetryMe)convertView.getTag();
		
		// Every branch sets visibility, background and text, because a recycled row may still
		// carry another position's badge or number.
		if(!isTop)
			viewPoetryMe.tv_sort_num.setVisibility(View.GONE);
		else{
			// Cleared first, so the three badge positions never show a number left over from a
			// recycled row.
			viewPoetryMe.tv_sort_num.setText("");
			viewPoetryMe.tv_sort_num.setVisibility(View.VISIBLE);
			switch (pos) {
			case 0:
				viewPoetryMe.tv_sort_num.setBackgroundResource(R.drawable.icon_top1);
				break;
			case 1:
				viewPoetryMe.tv_sort_num.setBackgroundResource(R.drawable.icon_top2);
				break;
			case 2:
				viewPoetryMe.tv_sort_num.setBackgroundResource(R.drawable.icon_top3);
				break;

			// From the fourth row on, the badge is replaced by the 1-based rank as text: pos 3
			// shows "4", pos 10 shows "11".
			default:
				viewPoetryMe.tv_sort_num.setBackgroundResource(R.drawable.transparent);
				viewPoetryMe.tv_sort_num.setText(pos+1+"");
				viewPoetryMe.tv_sort_num.setTextAppearance(context, R.style.A1_Font_top);
				break;
			}
		}
		// A fresh default bitmap is decoded on every call; it is shown first, used as the loading
		// image and restored on failure.
		final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_default);
		
		viewPoetryMe.tv_title.setText(poetry.getName());
		viewPoetryMe.tv_score_num.setText("积分数："+poetry.getScore());
		viewPoetryMe.tv_name.setText(poetry.getSchoolName());
		viewPoetryMe.img_bg.setImageBitmap(bitmap);
		
		// When isStrNull reports no avatar, nothing is fetched and only the default is shown.
		if(!AppUtil.isStrNull(poetry.getAvatar())){
			// The tag must be set before display, because both callbacks look the view up by this
			// URL.
			viewPoetryMe.img_bg.setTag(poetry.getAvatar());
			imageLoader2.configDefaultLoadingImage(bitmap);
			imageLoader2.display(viewPoetryMe.img_bg, poetry.getAvatar(), new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View container, String uri, Bitmap loadedBitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					// findViewWithTag also matches the container itself, so this returns null once
					// the row has been rebound to a different avatar, and the late result is
					// dropped.
					RoundedImageView image_bg = (RoundedImageView) container.findViewWithTag(uri);
					if(image_bg!=null)
						image_bg.setImageBitmap(loadedBitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable failedDrawable) {
					// The same check applies on failure: the default bitmap is restored only if
					// the row still expects this URL.
					RoundedImageView image_bg = (RoundedImageView) container.findViewWithTag(uri);
					if(image_bg!=null)
						image_bg.setImageBitmap(bitmap);
				}
			});
		}else{
			// Drops the URL tag, so a load still pending for the row's previous person is ignored.
			viewPoetryMe.img_bg.setTag(null);
			viewPoetryMe.img_bg.setImageBitmap(bitmap);
		}
	
		return convertView;
	}

	
	private ViewPoetryMe viewPoetryMe;
	class ViewPoetryMe{
		public RoundedImageView img_bg;
		public TextView  tv_title,tv_name,tv_score_num,tv_sort_num;
	}
}
