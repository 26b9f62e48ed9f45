/*
 * Full-screen guide that closes on the first touch reaching it. On closing it passes 1 and a
 * 0-or-1 value taken from getFirstPoetry to setTVInfo. In onDestroy it clears the First10 flag of
 * the stored AppBean.
 */
package edu.talverio.zhb.activity.aff;

import android.view.MotionEvent;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.utils.AppFirstHelp;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.AppBean;

public class UserBindEncode extends BaseActivity {

	@Override
	protected void findViewById() {
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.adstart_help_bind_encode);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
	}

	  @Override
	    public boolean onTouchEvent(MotionEvent event) {
		  // init runs here and again in onDestroy, so closing by touch calls setTVInfo twice,
		  // while closing any other way calls it once.
		  init();
	        finish();
	        return super.onTouchEvent(event);
	    }
	  
	  void init(){
			 int poetry = 0;
			// A true result from getFirstPoetry gives poetry 0, and false gives 1.
			if(AppFirstHelp.getInstance().getFirstPoetry(this)){
				poetry=0;
			}else{
				poetry=1;
			}
			 AppFirstHelp.getInstance().setTVInfo(context , 1 , poetry);
		 }
	  @Override
		protected void onDestroy() {
			super.onDestroy();
			init();
			// The bean is read after init has run, First10 set to false, and the bean written
			// back.
			AppBean bean = (AppBean) UserShareUtils.getInstance().getHelpInfo(this);
			bean.setFirst10(false);
			UserShareUtils.getInstance().setHelpInfo(context,bean);
		}
}
