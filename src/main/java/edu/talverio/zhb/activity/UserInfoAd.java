/*
 * Read-only profile screen filled once from the stored login info; a click on any registered view,
 * which here is only the left title button, closes it.
 */
package edu.talverio.zhb.activity;

import android.view.View;
import android.widget.TextView;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.TVCodeBean;

/**
 * 个人资料：登录用户的姓名、学号、学校、班级、年级和积分。
 */
public class UserInfoAd extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.user_info_ad);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.ivTitleName)).setText(getString(R.string.user_info_title));
		findViewById(R.id.ivTitleBtnLeft).setOnClickListener(this);
		TVCodeBean entity = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		// The grade number indexes this array only from 1 to its length minus one; 0 or a larger
		// number shows an empty grade, for example 7 with seven entries.
		String[] grades = getResources().getStringArray(R.array.main_tab_grade_all);
		((TextView) findViewById(R.id.tx_name)).setText(entity.getName());
		((TextView) findViewById(R.id.tx_user_id)).setText(entity.getUserId());
		((TextView) findViewById(R.id.tx_school)).setText(entity.getSchoolName());
		((TextView) findViewById(R.id.tx_class)).setText(entity.getClassName());
		((TextView) findViewById(R.id.tx_grade)).setText(
				entity.getGradeNo() > 0 && entity.getGradeNo() < grades.length ? grades[entity.getGradeNo()] : "");
		((TextView) findViewById(R.id.tx_score)).setText(entity.getScore());
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}
}
