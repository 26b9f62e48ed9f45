/*
 * Shows one row per PoetryInfo entry, filling only the title text with the entry's name.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.util.ImageLoader;

import telmevo.net.sound.R;
import telmevo.run.bean.PoetryInfo;

import java.util.ArrayList;

/**
 * 描述: 排行榜
 */
public class AdpBasePoetrySort extends BaseAdapter {
    private Context context;
    /**
     * Holder of the last bound row, reassigned on every getView call.
     */
    private ViewPoetry proView;
    private ImageLoader imageLoader;
    private ArrayList<PoetryInfo> items;

    public AdpBasePoetrySort(Context context, ArrayList<PoetryInfo> items) {
        this.context = context;
        this.items = items;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
    	// The list is read at each call, so changes to it show after notifyDataSetChanged.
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

    /**
     * Inflates and caches views and shows the entry's name in the row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only fresh inflations look up views; a recycled row returns its holder from the tag, so
        // the layout must contain textView_title and imageView_bg.
        if (convertView == null) {
            proView = new ViewPoetry();
            convertView = View.inflate(context,
                    R.layout.layout_poetry_sort_item, null);
            proView.img_bg = (ImageView) convertView
                    .findViewById(R.id.imageView_bg);
            proView.tv_title = (TextView) convertView
                    .findViewById(R.id.textView_title);
            convertView.setTag(proView);
        } else {
            proView = (ViewPoetry) convertView.getTag();
        }
        // Reads the entry straight from items, so position must be below items.size().
        proView.tv_title.setText(items.get(position).getName());
        return convertView;
    }

    class ViewPoetry {
        public TextView tv_title;
        public TextView tv_name;
        public ImageView img_bg;
        public ImageView img_player;
    }
}
