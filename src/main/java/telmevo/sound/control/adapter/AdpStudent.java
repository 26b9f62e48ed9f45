/*
 * Shows StuBean entries as rows with a name and an avatar. Rows are recycled through a ViewPoetry
 * holder stored as the view's tag. Each call sets the name and then either a built-in placeholder
 * or an avatar fetched by the adapter's own BitmapUtils.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import telmevo.ext.utils.AppUtil;
import telmevo.net.sound.R;
import telmevo.run.bean.StuBean;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;

public class AdpStudent extends BaseAdapter {
	private Context context;
	private ArrayList<StuBean> items;
	ImageLoader downImageLoader;
	BitmapUtils bitmapUtils;
	
	public AdpStudent(Context context, ArrayList<StuBean> items) {
		this.context = context;
		this.items = items;
		downImageLoader = ImageLoaderFactory.create(context);
		// Created once per adapter from the given context; getView uses it for every avatar
		// download.
		bitmapUtils = new BitmapUtils(context);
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
		StuBean entity = items.get(pos);
		
		if (convertView == null) {
			proView = new ViewPoetry();
			convertView = View.inflate(context, R.layout.layout_poetry_class_item,null);
			proView.img_bg = (CubeImageView) convertView.findViewById(R.id.imageView_bg);
			proView.tv_title = (TextView) convertView.findViewById(R.id.textView_title);
			
			convertView.setTag(proView);
		}else
			proView = (ViewPoetry)convertView.getTag();
		
		proView.tv_title.setText(entity.getName());
		
		String imageUrl = entity.getAvatar();
		// Without an avatar, the placeholder resource is set directly, which also replaces any
		// avatar a recycled row showed before.
		if(AppUtil.isStrNull(imageUrl))
			proView.img_bg.setImageResource(R.drawable.icon_user_image_nor);
		else
			bitmapUtils.display(proView.img_bg, AppUtil.getSplitServerIP(context, imageUrl));
		
		return convertView;
	}

	private ViewPoetry proView;
	class ViewPoetry{
		public CubeImageView img_bg;
		public TextView tv_title,tv_name;
	}
}
