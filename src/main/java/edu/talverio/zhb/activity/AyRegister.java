/*
 * Registration screen that collects a name, a birthday, a district and a school, plus an ID when
 * not in reset mode, and submits them for verification. The district list, with each district's
 * schools, is loaded from the server into `list`; the selection fields open `AyInfoOption` and
 * read the choice back in `onActivityResult` under request code 100. The `isReset` flag read in
 * `loadViewLayout` must be set before `findViewById` runs, because it decides whether the ID field
 * shows and which endpoint `auth` calls. On success, `auth` passes the returned bean to
 * `AyUserInit` and closes this screen.
 */
package edu.talverio.zhb.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.MyApplication;
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.RequestVo;
import telmevo.net.sound.R;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.parser.MsgPa;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AyRegister extends BaseActivity {

    @ViewInject(R.id.edit_name)
    private EditText edit_name;

    @ViewInject(R.id.edit_time)
    private EditText edit_time;

    @ViewInject(R.id.edit_option)
    private EditText edit_option;

    @ViewInject(R.id.edit_school)
    private EditText edit_school;

    @ViewInject(R.id.edit_userId)
    private EditText edit_userId;

    // 声明年月日变量
    private int mYear, mMonth, mDay;
    /**
     * `option_index` indexes `list` for the district, and `school_index` indexes that district's
     * `schools`; both start at 0, so the first district and its first school are chosen by
     * default.
     */
    private int option_selected, school_index = 0, option_index = 0;
    /**
     * When true, the ID field is hidden and the auth endpoint is used; when false, the ID is
     * required and goes into the emptyPassword endpoint.
     */
    private boolean isReset = true;

    /**
     * The picker's month is zero-based and is stored that way; `updateDisplay` adds one only when
     * showing it.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    /**
     * One handler serves the submit button, the cancel image and the three selection fields.
     */
    @OnClick({R.id.btn_login, R.id.im_cancel,R.id.edit_time, R.id.edit_option, R.id.edit_school})
    public void test_on(View view) {
        switch (view.getId()) {

            case R.id.btn_login:
                auth();
                break;

            case R.id.im_cancel:
                finish();
                break;

            case R.id.edit_time:// 设置日期
                // The dialog opens at the stored date, which is today until the user picks
                // another.
                new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay).show();
                break;

            case R.id.edit_option:
                // The list picker opens only once districts have loaded; before that, a tap does
                // nothing.
                if (list.size() > 0) {
                    Intent intentOption = new Intent(this, AyInfoOption.class);
                    intentOption.putExtra("typeId", 0);
                    intentOption.putExtra("items", list);
                    intentOption.putExtra("selecId", option_index);
                    startActivityForResult(intentOption, 100);
                }
                break;

            case R.id.edit_school:
                if (list.size() > 0) {
                    Intent intentSchool = new Intent(this, AyInfoOption.class);
                    intentSchool.putExtra("typeId", 1);
                    // Only the schools of the currently chosen district are offered, with the
                    // current school preselected.
                    intentSchool.putExtra("items", list.get(option_index).schools);
                    intentSchool.putExtra("selecId", school_index);
                    startActivityForResult(intentSchool, 100);
                }
                break;
        }
    }

    /**
     * Starts empty and is replaced by the server's district list in `getInfo`.
     */
    ArrayList<TVCodeBean> list = new ArrayList<TVCodeBean>();

    @Override
    protected void findViewById() {
        // Fields marked `@ViewInject` stay unset until this call, so it must come before any of
        // them is used.
        ViewUtils.inject(this);
        // 获取当前的年、月、日
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        if(isReset){
            edit_userId.setVisibility(View.GONE);
        }else{
            edit_userId.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds year-month-day text joined by hyphens, turning the stored zero-based month back into
     * a calendar month (for example, 0 becomes 1).
     */
    private void updateDisplay() {
        // 更新日期显示
        edit_time.setText(new StringBuilder().append(mYear).append("-")
                .append(AppUtil.strYear(mMonth + 1)).append("-").append(AppUtil.strYear(mDay)));
    }

    void getInfo() {
        RequestVo vo = new RequestVo();
        vo.isGetUrl = false;
        vo.isFullUrl = false;
        vo.netUser = NetUser.STB;
        String mothodUrl = getString(R.string.telmevo_user_login_school_all);
        vo.requesStr = mothodUrl;
        vo.jsonParser = new MsgPa();
        vo.context = context;
        vo.requestDataMap = null;
        getDataFromServer(vo, new DataCallback<String>() {

            @Override
            public void processData(String result, boolean success) {
                // A null result is ignored with no message; success means the `success` field
                // equals the string "true".
                if (result != null) {
                    MsgBean msgBean = (MsgBean) AppUtil.getJSONBean(result, MsgBean.class);
                    if (msgBean.getSuccess().equals("true")) {
                        TVCodeBean tvCodeBean = (TVCodeBean) AppUtil.getJSONBean(msgBean.getResult(), TVCodeBean.class);
                        list = tvCodeBean.districts;
                        // Fills both fields with the names at the current indices, so the first
                        // district and its first school appear until the user chooses others.
                        if(list.size() > 0){
                            edit_option.setText(list.get(option_index).getName());
                            edit_school.setText(list.get(option_index).schools.get(school_index).getName());
                        }
                    }
                }
            }
        });
    }

    void auth() {
        // Checks run in order (name, then birthday, then ID), and the first failure shows a tip
        // and stops.
        final String name = edit_name.getText().toString().trim();
        final String time = edit_time.getText().toString().trim();
        if(AppUtil.isStrNull(name)){
            AlertTools.showTips(context, R.drawable.tips_warning, "姓名不能为空!");
            return;
        }
        // The text "生日" counts as no date picked, just like empty text.
        if(AppUtil.isStrNull(time) || time.equals("生日")){
            AlertTools.showTips(context, R.drawable.tips_warning, "时间不能为空!");
            return;
        }
        String userId = null;
        if(!isReset){
            userId = edit_userId.getText().toString().trim();
            if(AppUtil.isStrNull(userId)){
                AlertTools.showTips(context, R.drawable.tips_warning, "教育ID不能为空!");
                return;
            }
        }

        // If districts have not loaded yet, the fetch is retried and nothing is submitted, so the
        // user must press again.
        if(list.size() == 0){
            getInfo();
            return;
        }
        showDataDialog();
        RequestVo vo = new RequestVo();
        vo.isGetUrl = false;
        vo.isFullUrl = false;
        vo.netUser = NetUser.STB;
        String mothodUrl = null;
        if(isReset){
            mothodUrl = getString(R.string.telmevo_user_login_auth);
        }else{
            // The entered ID replaces the `{userId}` placeholder in the endpoint string.
            mothodUrl = getString(R.string.telmevo_user_login_emptyPassword).replace("{userId}", userId);
        }
        vo.requesStr = mothodUrl;
        vo.jsonParser = new MsgPa();
        vo.context = context;
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("name", name);
        map.put("birthday", time);
        // District and school IDs are taken from the entries at the current selection indices.
        map.put("districtId", list.get(option_index).getId());
        map.put("schoolId", list.get(option_index).schools.get(school_index).getId());
        vo.requestDataMap = map;
        getDataFromServer(vo, new DataCallback<String>() {

            @Override
            public void processData(String result, boolean success) {
                if (result != null) {
                    MsgBean msgBean = (MsgBean) AppUtil.getJSONBean(result, MsgBean.class);
                    if (msgBean.getSuccess().equals("true")) {
                        AlertTools.showTips(AyRegister.this, R.drawable.tips_warning, "验证成功！");
                        TVCodeBean tvCodeBean = (TVCodeBean) AppUtil.getJSONBean(msgBean.getResult(), TVCodeBean.class);
                        // The activity is registered with the application instance before moving
                        // on, and `isReset` is forwarded so the next screen knows the mode.
                        MyApplication.getInstance().addActivity(AyRegister.this);
                        Intent intent = new Intent(AyRegister.this, AyUserInit.class);
                        intent.putExtra("tvCodeBean", tvCodeBean);
                        intent.putExtra("isReset", isReset);
                        startActivity(intent);
                        finish();
                    }else{
                        // On failure, the server's `result` text is shown as the tip.
                        AlertTools.showTips(AyRegister.this, R.drawable.tips_warning, msgBean.getResult());
                    }
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.register_info);
        // A missing extra defaults to reset mode.
        isReset = getIntent().getBooleanExtra("isReset", true);
    }

    @Override
    protected void processLogic() {
        // The district list starts loading here so the selection fields can work.
        getInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // A cancelled pick leaves the current selection unchanged.
                if (resultCode == RESULT_OK) {
                    int typeId = data.getIntExtra("typeId", 0);
                    int selecId = data.getIntExtra("selecId", 0);
                    switch (typeId) {
                        case 0:
                            option_selected = selecId;
                            // Choosing a different district resets the school to that district's
                            // first entry. For example, moving from district 2 with school 3 to
                            // district 0 gives school index 0. Re-picking the same district keeps
                            // the school.
                            if(option_selected != option_index){
                                school_index = 0;
                                option_index = option_selected;
                                edit_school.setText(list.get(option_index).schools.get(school_index).getName());
                            }else{
                                option_index = option_selected;
                            }
                            edit_option.setText(list.get(option_selected).getName());
                            break;

                        default:
                            // Any `typeId` other than 0 is treated as a school choice within the
                            // current district.
                            school_index = selecId;
                            edit_school.setText(list.get(option_index).schools.get(school_index).getName());
                            break;
                    }

                }
                break;

            default:
                break;
        }
    }
}
