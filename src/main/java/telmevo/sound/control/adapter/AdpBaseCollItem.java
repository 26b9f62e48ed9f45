/*
 * Renders PoetryInfo rows in one of several layouts chosen by constructor flags and a mutable top
 * flag. With isColl false, rows show the parent block with a name-author title, recitation info
 * and chant time; with isColl true, rows show the favourites block and thumbs-up count, then
 * isShowSchool picks a student-and-school view and otherwise myPoetry picks between dynasty-author
 * with chant time and dynasty-user name. Cover images load through one cube ImageLoader made per
 * adapter. Recycled rows reuse a tag-stored holder, and each isColl branch sets the three block
 * visibilities itself.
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

/**
 * 描述:收藏
 */
public class AdpBaseCollItem extends BaseAdapter {
    private Context context;
    /**
     * Holder of the row most recently bound; getView reassigns it on each call, so it carries no
     * state between rows.
     */
    private ViewPoetryMe viewPoetryMe;
    private boolean isColl;//，收藏页面如果是true显示收藏布局，false，收藏上一个页面的布局，
    private ArrayList<PoetryInfo> items;
    private boolean myPoetry;
    private boolean isShowSchool;
    /**
     * Created once from the context and reused for every row's cover image.
     */
    ImageLoader imageLoader;
    private boolean isTop;
    public AdpBaseCollItem(Context context, ArrayList<PoetryInfo> items, boolean isColl,boolean isShowSchool, boolean myPoetry) {
        this.context = context;
        this.isColl = isColl;
        this.items = items;
        this.myPoetry = myPoetry;
        this.isShowSchool=isShowSchool;
        imageLoader = ImageLoaderFactory.create(context);
        isTop = false;
    }

    /**
     * Lets the caller query the flag that turns on rank badges in the school view.
     */
    public boolean isTop() {
        return isTop;
    }

    /**
     * Read on each getView, so a change shows only on rows bound afterwards, such as after
     * notifyDataSetChanged.
     */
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
    public View getView(int position, View convertView, ViewGroup parent) {
        PoetryInfo poetry = items.get(position);
        if (convertView == null) {
            viewPoetryMe = new ViewPoetryMe();
            convertView = View.inflate(context, R.layout.layout_me_coll_vod_item, null);
            viewPoetryMe.layout_dyn = (LinearLayout) convertView.findViewById(R.id.layout_dyn);
            viewPoetryMe.tv_right_num = (LinearLayout) convertView.findViewById(R.id.tv_right_num);
            viewPoetryMe.layout_coll = (LinearLayout) convertView.findViewById(R.id.layout_coll);
            viewPoetryMe.layout_parent = (LinearLayout) convertView.findViewById(R.id.layout_parent);
            viewPoetryMe.img_bg = (CubeImageView) convertView.findViewById(R.id.image_bg);
            viewPoetryMe.layout_me_image = (RelativeLayout) convertView.findViewById(R.id.layout_me_image);
            viewPoetryMe.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewPoetryMe.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewPoetryMe.imageView_array = (TextView) convertView.findViewById(R.id.imageView_array);
            viewPoetryMe.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            viewPoetryMe.tv_student_name = (TextView) convertView.findViewById(R.id.tv_student_name);
            viewPoetryMe.tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
            viewPoetryMe.tv_num = (TextView) convertView.findViewById(R.id.tv_name_num);
            convertView.setTag(viewPoetryMe);
        } else {
            viewPoetryMe = (ViewPoetryMe) convertView.getTag();
        }
        // Reset first so a recycled row never keeps a rank badge from an earlier binding; only the
        // school view with isTop set shows it again.
        viewPoetryMe.imageView_array.setVisibility(View.INVISIBLE);
        // A null entry still returns the row, leaving its texts and image as the recycled view
        // last had them.
        if (poetry != null) {
            if (isColl) {
                viewPoetryMe.tv_right_num.setVisibility(View.VISIBLE);
                viewPoetryMe.layout_coll.setVisibility(View.VISIBLE);
                viewPoetryMe.layout_parent.setVisibility(View.GONE);
                viewPoetryMe.tv_num.setText("赞：" + poetry.getThumbsUpTimes());
                if(isShowSchool){
                    viewPoetryMe.tv_student_name.setText(poetry.getUserName());
                    viewPoetryMe.tv_title.setText(poetry.getName() + " • "
                            + poetry.getAuthor());
                    viewPoetryMe.tv_school_name.setText(poetry.getUserSchoolName());
                    if(isTop){
                        viewPoetryMe.imageView_array.setVisibility(View.VISIBLE);
                    }else{
                        viewPoetryMe.imageView_array.setVisibility(View.INVISIBLE);
                    }
                    // The badge numbers rows from one: position 0 shows "1", position 9 shows
                    // "10".
                    viewPoetryMe.imageView_array.setText(""+(position+1));
                }else {
                    // With myPoetry the second line shows the chant time formatted by
                    // AppUtil.getPoetryTime; otherwise the user name follows the dynasty.
                    if (myPoetry) {
                        viewPoetryMe.tv_student_name.setText(poetry.getDynasty() + " • "
                                + poetry.getAuthor());
                        viewPoetryMe.tv_school_name.setText(AppUtil.getPoetryTime(
                                poetry.getChantTime()));
                    } else {
                        viewPoetryMe.tv_student_name.setText(poetry.getDynasty() + " • "
                                + poetry.getUserName());
                    }
                    viewPoetryMe.tv_title.setText(poetry.getName());
                }
            } else {
                // Non-favourites layout: hides the right column, favourites block and count, and
                // shows the parent block instead.
                viewPoetryMe.tv_right_num.setVisibility(View.GONE);
                viewPoetryMe.layout_coll.setVisibility(View.GONE);
                viewPoetryMe.layout_parent.setVisibility(View.VISIBLE);
                viewPoetryMe.tv_title.setText(poetry.getName() + "-" + poetry.getAuthor());
                viewPoetryMe.tv_num.setVisibility(View.GONE);
                viewPoetryMe.tv_name.setText("诵读：" + poetry.getInfo());
                viewPoetryMe.tv_info.setText(AppUtil.getPoetryTime(poetry.getChantTime()));
            }
            // The picture path passes through AppUtil.getSplitServerIP before the loader fetches
            // it into the CubeImageView.
            viewPoetryMe.img_bg.loadImage(imageLoader, AppUtil.getSplitServerIP(context, poetry.getPic()));
        }
        return convertView;
    }

    class ViewPoetryMe {
        public LinearLayout layout_dyn;//收藏页面右边竖条
        public LinearLayout tv_right_num;
        public TextView tv_student_name;//学生姓名
        public TextView tv_school_name;//学校名字
        public LinearLayout layout_coll;//收藏和分享
        public LinearLayout layout_parent;//家长圈子
        public TextView tv_info;
        public TextView tv_num;
        public CubeImageView img_bg;
        public RelativeLayout layout_me_image;//背景图片和玩端铃声
        public TextView tv_name;
        public CubeImageView img_player;
        public TextView tv_title;
        public TextView imageView_array;
    }
}
