/*
 * Guide overlay that shows one layout and has no listeners of its own. A touch reaching the
 * activity closes it, and onDestroy clears the First8 flag in the stored help info.
 */
package edu.talverio.zhb.activity.aff;

import android.view.MotionEvent;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.AppBean;

public class UserHelp extends BaseActivity {

	@Override
	protected void findViewById() {
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.adstart_help_info);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
	}

	  @Override
	    public boolean onTouchEvent(MotionEvent event) {
		  // Any touch event delivered here ends the screen, ahead of the superclass handler.
		  finish();
	        return super.onTouchEvent(event);
	    }
	  @Override
		protected void onDestroy() {
			super.onDestroy();
			AppBean bean = (AppBean) UserShareUtils.getInstance().getHelpInfo(this);
			// Read the bean, set First8 to false, and store that same bean again through
			// setHelpInfo.
			bean.setFirst8(false);
			UserShareUtils.getInstance().setHelpInfo(context,bean);
		}
}
