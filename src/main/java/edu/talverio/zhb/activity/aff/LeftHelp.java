/*
 * Full-screen guide overlay with two image buttons. One calls init and closes; the other returns
 * RESULT_OK to the caller and closes. A touch that reaches the activity itself also closes it.
 * However it ends, onDestroy clears the First2 flag of the stored AppBean.
 */
package edu.talverio.zhb.activity.aff;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.utils.AppFirstHelp;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.AppBean;

public class LeftHelp extends BaseActivity {
	private ImageView img_view_not;
	private ImageView img_view_add;

	@Override
	protected void findViewById() {
		img_view_not = (ImageView)findViewById(R.id.img_view_not);
		img_view_add = (ImageView)findViewById(R.id.img_view_add);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.adstart_help2);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		img_view_not.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.print("view not");
				init();
				finish();
			}
		});
		img_view_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.print("view add");
				Intent intent = new Intent();
				// An empty intent is returned, so the caller gets RESULT_OK with no extras. The
				// other button and a plain touch finish without setting a result.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	 @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        // Any touch the two buttons do not consume ends the screen, and init is not run on
	        // this path.
	        finish();
	        return super.onTouchEvent(event);
	    }
	 
	 void init(){
		 // poetry becomes 0 when getFirstPoetry returns true and 1 otherwise, and setTVInfo then
		 // gets (context, 1, poetry).
		 int poetry = 0;
		if(AppFirstHelp.getInstance().getFirstPoetry(LeftHelp.this)){
			poetry=0;
		}else{
			poetry=1;
		}
		 AppFirstHelp.getInstance().setTVInfo(context , 1 , poetry);
	 }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The fetched bean is changed in one field and handed back to setHelpInfo, with First2 now
		// false.
		AppBean bean = (AppBean) UserShareUtils.getInstance().getHelpInfo(this);
		bean.setFirst2(false);
		UserShareUtils.getInstance().setHelpInfo(context,bean);
	}
}
