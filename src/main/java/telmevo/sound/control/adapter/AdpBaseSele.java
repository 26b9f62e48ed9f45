/*
 * Binds entries whose data sits in two nested PoetryInfo objects. The user's submission supplies
 * the title, thumbs-up count, user name, school and avatar, and the recommending teacher supplies
 * a name. Rows are recycled through a ViewPoetryMe holder stored as the view's tag. The round
 * avatar is fetched by a caller-supplied BitmapUtils, with the image view tagged by its URL so
 * that a callback landing on a row already rebound to someone else is ignored.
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

public class AdpBaseSele extends BaseAdapter {
	private Context context;
	private ArrayList<PoetryInfo> items;
	private BitmapUtils imageLoader2;
	
	/**
	 * The BitmapUtils comes from the caller, and each getView call with an avatar sets its default
	 * loading image before displaying.
	 */
	public AdpBaseSele(Context context, ArrayList<PoetryInfo> arr, BitmapUtils imageLoader2) {
		this.context = context;
		this.items = arr;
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
	public View getView(int pos, View convertView, ViewGroup parent) {
		PoetryInfo poetry = items.get(pos);
		// Inflation and view lookup happen only for a new row; recycled rows reuse the holder from
		// the tag.
		if (convertView == null) {
			viewPoetryMe = new ViewPoetryMe();
			convertView = View.inflate(context, R.layout.layout_sele_item,null);
			viewPoetryMe.img_bg = (RoundedImageView) convertView.findViewById(R.id.image_bg);
			viewPoetryMe.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewPoetryMe.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewPoetryMe.tv_score_num = (TextView) convertView.findViewById(R.id.tv_score_num);
			viewPoetryMe.tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
			viewPoetryMe.tv_tearcher_name = (TextView) convertView.findViewById(R.id.tv_tearcher_name);
			
			convertView.setTag(viewPoetryMe);
		}else
			viewPoetryMe = (ViewPoetryMe)convertView.getTag();
		
		// Decoded anew per call and captured by the callback below, so a failed load falls back to
		// the same default that was shown while loading.
		final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_default);
		// Both nested objects are dereferenced without checks, so every item must carry a user
		// entry and a teacher entry.
		PoetryInfo userInfo = poetry.getUserPoetry();
		PoetryInfo tearcher = poetry.getTeacherInfo();
		
		viewPoetryMe.tv_title.setText(userInfo.getName());
		viewPoetryMe.tv_score_num.setText("赞："+userInfo.getThumbsUpTimes());
		viewPoetryMe.tv_name.setText(userInfo.getUserName());
		viewPoetryMe.tv_school_name.setText(userInfo.getUserSchoolName());
		viewPoetryMe.tv_tearcher_name.setText("推荐老师："+tearcher.getName());
		
		// Showing the default first means a recycled row never keeps the previous user's avatar
		// while the new one loads.
		viewPoetryMe.img_bg.setImageBitmap(bitmap);	
		if(!AppUtil.isStrNull(userInfo.getUserAvatar())){
			viewPoetryMe.img_bg.setTag(userInfo.getUserAvatar());
			imageLoader2.configDefaultLoadingImage(bitmap);
			imageLoader2.display(viewPoetryMe.img_bg, userInfo.getUserAvatar(), new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View container, String uri, Bitmap loadedBitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					// Returns null once the row's tag holds another URL, so only the row still
					// waiting for this avatar receives it.
					RoundedImageView image_bg = (RoundedImageView) container.findViewWithTag(uri);
					if(image_bg!=null)
						image_bg.setImageBitmap(loadedBitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable failedDrawable) {
					RoundedImageView image_bg = (RoundedImageView) container.findViewWithTag(uri);
					if(image_bg!=null)
						image_bg.setImageBitmap(bitmap);
				}
			});
		}else{
			// Drops the URL tag, so a load still pending for the row's previous user is ignored.
			viewPoetryMe.img_bg.setTag(null);
			viewPoetryMe.img_bg.setImageBitmap(bitmap);
		}
	
		return convertView;
	}

	
	private ViewPoetryMe viewPoetryMe;
	class ViewPoetryMe{
		public RoundedImageView img_bg;
		public TextView  tv_title,tv_name,tv_score_num,tv_school_name,tv_tearcher_name;
	}
}
