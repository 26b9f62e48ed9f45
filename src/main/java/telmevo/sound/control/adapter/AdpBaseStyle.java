/*
 * Binds PoetryInfo entries to rows showing a title, an author, a thumbs-up line and a picture
 * loaded through the Cube image loader. The isShowSchool flag given at construction controls
 * whether the thumbs-up line is visible and whether the author is appended to the title. getView
 * reuses recycled rows through a ViewPoetryMe holder kept as the tag. It rebinds every text and
 * the image on each call.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telmevo.ext.utils.AppUtil;
import telmevo.net.sound.R;
import telmevo.run.bean.PoetryInfo;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;

public class AdpBaseStyle extends BaseAdapter {
	private Context context;
	private ArrayList<PoetryInfo> items;
	ImageLoader imageLoader ;
	/**
	 * isTop starts false and changes only through setTop.
	 */
	private boolean isTop,isShowSchool;
	
	public AdpBaseStyle(Context context, ArrayList<PoetryInfo> arr, boolean isShowSchool) {
		this.context = context;
		this.items = arr;
		this.isShowSchool=isShowSchool;
		imageLoader = ImageLoaderFactory.create(context);
		isTop=false;
	}
	
	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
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
		if (convertView == null) {
			viewPoetryMe = new ViewPoetryMe();
			convertView = View.inflate(context, R.layout.layout_me_coll_style_item,null);
			viewPoetryMe.layout_dyn = (LinearLayout) convertView.findViewById(R.id.layout_dyn);
			viewPoetryMe.img_bg = (CubeImageView) convertView.findViewById(R.id.image_bg);
			viewPoetryMe.layout_me_image = (RelativeLayout) convertView.findViewById(R.id.layout_me_image);
			viewPoetryMe.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewPoetryMe.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewPoetryMe.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			// Visibility is set only when a row is inflated; since isShowSchool never changes
			// after construction, recycled rows keep the right state.
			if(isShowSchool)
				viewPoetryMe.tv_info .setVisibility(View.VISIBLE);
			else
				viewPoetryMe.tv_info .setVisibility(View.GONE);
			convertView.setTag(viewPoetryMe);
		}else
			viewPoetryMe = (ViewPoetryMe)convertView.getTag();
		String titleName;
		// Example: name "A" and author "B" give the title "A • B"; without an author the title is
		// the name alone.
		if(isShowSchool && !AppUtil.isStrNull(poetry.getAuthor()))
			 titleName = poetry.getName()+" • "+poetry.getAuthor();
		else
			 titleName = poetry.getName();
		
		viewPoetryMe.tv_title.setText(titleName);
		// When isStrNull reports no author, a fixed fallback text is shown in the author view
		// instead.
		String name = poetry.getAuthor();
		if(AppUtil.isStrNull(name))
			name = "未知作者";
		
		viewPoetryMe.tv_name.setText(name);
		// The thumbs-up line is a string resource followed directly by the count, with no
		// separator added here.
		viewPoetryMe.tv_info.setText(context.getString(R.string.poetry_lint_name)+poetry.getThumbsUp());
		// The picture path goes through AppUtil.getSplitServerIP before loading with the adapter's
		// own loader.
		viewPoetryMe.img_bg.loadImage(imageLoader,AppUtil.getSplitServerIP(context, poetry.getPic()));
	
		return convertView;
	}

	
	private ViewPoetryMe viewPoetryMe;
	class ViewPoetryMe{
		public LinearLayout layout_dyn;
		public CubeImageView img_player;
		public CubeImageView img_bg;
		public RelativeLayout layout_me_image;
		public TextView  tv_title,tv_name,tv_info;
	}
}
