/*
 * Binds PoetryInfo entries into cards showing a cover image, poem name, a dynasty-and-author line
 * and a recitation count. One cube ImageLoader, made per adapter, loads each cover from a path
 * passed through AppUtil.getSplitServerIP, and views are cached in a tag-stored holder.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import telmevo.ext.utils.AppUtil;
import telmevo.net.sound.R;
import telmevo.run.bean.PoetryInfo;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;

/***
 *@描述：首页分类标题
 */
public class AdpBasePoetry extends BaseAdapter {
	private Context context;
	private ViewPoetry proView;
	ImageLoader downImageLoader;
	private ArrayList<PoetryInfo> items;

	public AdpBasePoetry(Context context,
			ArrayList<PoetryInfo> items) {
		this.context = context;
		this.items = items;
		downImageLoader = ImageLoaderFactory.create(context);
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
		PoetryInfo entity = items.get(position);

		if (convertView == null) {
			proView = new ViewPoetry();
			convertView = View.inflate(context, R.layout.layout_poetry_item,
					null);
			proView.img_bg = (CubeImageView) convertView
					.findViewById(R.id.imageView_bg);
			proView.img_player = (ImageView) convertView
					.findViewById(R.id.imageView_play);
			proView.tv_title = (TextView) convertView
					.findViewById(R.id.textView_title);
			proView.textView_auther = (TextView) convertView
					.findViewById(R.id.textView_auther);
			proView.tv_num = (TextView) convertView
					.findViewById(R.id.poetry_tv_item_num);
			// The play icon is hidden once at inflation and no later binding shows it, so recycled
			// rows keep it hidden.
			proView.img_player.setVisibility(View.GONE);
			convertView.setTag(proView);
		} else {
			proView = (ViewPoetry) convertView.getTag();
		}
		// The count shown comes from getChantTimes(), not the thumbs-up count.
		proView.tv_num.setText("朗读量：" + entity.getChantTimes());
		proView.tv_title.setText(entity.getName());
		// Dynasty and author are joined with a dot, so "A" and "B" give "A.B"; when both are empty
		// strings the result is a lone "." and is blanked below.
		String poetryName = entity.getDynasty() + "." + entity.getAuthor();
        if(poetryName.equals(".")){
            poetryName = "";
        }
		proView.textView_auther.setText(poetryName);
		proView.img_bg.loadImage(downImageLoader, AppUtil.getSplitServerIP(context,
				entity.getPic()));

		return convertView;
	}

	class ViewPoetry {
		public TextView tv_title;
		public TextView textView_auther;
		public CubeImageView img_bg;
		public ImageView img_player;
		public TextView tv_visit;
		public TextView tv_num;
	}

}
