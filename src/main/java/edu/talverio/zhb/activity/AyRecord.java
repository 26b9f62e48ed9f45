/*
 * Shows the recording layout and registers the activity as the RecordButton's listener, so the
 * recorded file path, a count and volume changes arrive through the three listener callbacks.
 */
package edu.talverio.zhb.activity;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.view.RecordButton;
import telmevo.ext.view.inter.OnRecordGetFileLister;
import telmevo.net.sound.R;

public class AyRecord extends BaseActivity  implements OnRecordGetFileLister {

	@Override
	protected void findViewById() {
		 RecordButton btn_like = (RecordButton) this
                 .findViewById(R.id.btn_recode);
         // Without this registration the button has no target for its results.
         btn_like.setOnRecordGetFileLister(this); 
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ad_record_mp3);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void resultAMRPathLister(String filePath) {
	}

	@Override
	public void resultNumPathLister(int num) {
		
	}

	@Override
	public void resultVolumeChanged(double num) {
		
	}

}
