/*
 * Shows a list of CountyBean entries, each as a row with its name and a picture loaded through the
 * Cube image loader. Rows are recycled: a ViewPoetry holder caching the two child views is created
 * and tagged on first inflation and read back from the tag afterwards. Every getView call rebinds
 * both views from the entry at that position.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telmevo.ext.utils.AppUtil;
import telmevo.net.sound.R;
import telmevo.run.bean.CountyBean;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;

public class AdpBasePoetryUser extends BaseAdapter {
	private Context context;
	private ArrayList<CountyBean> items;
	ImageLoader downImageLoader;
	
	public AdpBasePoetryUser(Context context, ArrayList<CountyBean> items) {
		this.context = context;
		// The list is kept by reference, not copied, so getCount and getView always read its
		// current contents.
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
	public View getView(int pos, View convertView, ViewGroup parent) {
		// The position must be below getCount, since items.get throws otherwise.
		CountyBean entity = items.get(pos);
		
		if (convertView == null) {
			proView = new ViewPoetry();
			convertView = View.inflate(context, R.layout.layout_poetry_user_item,null);
			proView.img_bg = (CubeImageView) convertView.findViewById(R.id.imageView_bg);
			proView.tv_title = (TextView) convertView.findViewById(R.id.textView_title);
			
			convertView.setTag(proView);
		}else
			proView = (ViewPoetry)convertView.getTag();
		
		
		proView.tv_title.setText(entity.getName());
		// The picture path goes through AppUtil.getSplitServerIP before the shared loader fetches
		// it.
		proView.img_bg.loadImage(downImageLoader,AppUtil.getSplitServerIP(context, entity.getPic()));
		return convertView;
	}

	private ViewPoetry proView;
	class ViewPoetry{
		public CubeImageView img_bg;
		public TextView textView_auther,tv_visit,tv_num;
		public TextView tv_title;
	}
}
