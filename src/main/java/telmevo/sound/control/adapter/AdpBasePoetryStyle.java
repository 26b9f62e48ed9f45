/*
 * Binds a list of PoetryInfo entries to rows, one row per entry, each showing the entry's name
 * over a picture loaded through the Cube image loader. getView inflates the row layout only when
 * no recycled view is given. It caches the looked-up child views in a ViewPoetry holder stored as
 * the row's tag, then fills that holder from the entry on every call.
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

// 风格
public class AdpBasePoetryStyle extends BaseAdapter {
	private Context context;
	private ArrayList<PoetryInfo> items;
	ImageLoader downImageLoader;
	
	public AdpBasePoetryStyle(Context context, ArrayList<PoetryInfo> items) {
		this.context = context;
		this.items = items;
		// One loader is created per adapter and reused by every row's loadImage call.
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
	public View getView(int pos, View convertView, ViewGroup parent) {
		PoetryInfo entity = items.get(pos);
		
		if (convertView == null) {
			// The holder field is overwritten on each getView call, so it only refers to the row
			// being bound at that moment.
			proView = new ViewPoetry();
			convertView = View.inflate(context, R.layout.layout_poetry_style_item,null);
			proView.img_bg = (CubeImageView) convertView.findViewById(R.id.imageView_bg);
			proView.img_player = (ImageView) convertView.findViewById(R.id.imageView_play);
			proView.tv_title = (TextView) convertView.findViewById(R.id.textView_title);
			
			// The play icon is hidden once, at inflation, and nothing shows it again, so recycled
			// rows keep it hidden.
			proView.img_player.setVisibility(View.GONE);
			
		
			convertView.setTag(proView);
		}else
			proView = (ViewPoetry)convertView.getTag();
		
		
		// The title and the image are both set on every call, recycled rows included, so no text
		// from a previous entry remains.
		proView.tv_title.setText(entity.getName());
		
		proView.img_bg.loadImage(downImageLoader,AppUtil.getSplitServerIP(context, entity.getPic()));
		return convertView;
	}

	
	private ViewPoetry proView;
	class ViewPoetry{
		public ImageView img_player;
		public CubeImageView img_bg;
		public TextView textView_auther,tv_visit,tv_num;
		public TextView tv_title;
	}
}
