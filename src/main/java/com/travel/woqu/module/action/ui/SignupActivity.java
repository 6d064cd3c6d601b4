/*
 * Lets a user sign up for an action. initBody reads the action and its extra required fields from
 * the intent, and initData fills in the header, prefills name, mobile and gender from the
 * logged-in user, and adds one input per required field. Submitting checks that the name, the
 * mobile and every required input are filled in, then runs a network task whose background step
 * posts the form through ActionService. On success the screen closes with RESULT_OK; otherwise it
 * shows the server's message or a generic failure.
 */
package com.travel.woqu.module.action.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.ActionInfo;
import com.travel.woqu.module.action.bean.RequiredInfo;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespSignUp;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.activity.RootActivity;

import java.util.ArrayList;

/**
 * 报名：填写姓名、手机、性别以及活动要求的必填项，提交applylist/post.json
 */
public class SignupActivity extends RootActivity implements IBgProcessCallback {
    /** 活动信息 Key */
    public static final String KEY_ACTIONINFO = "KEY_ACTIONINFO";
    /** 必填字段 Key */
    public static final String KEY_REQUIRED = "KEY_REQUIRED";
    /** 在线支付 */
    private static final int PAYTYPE_ONLINE = 1;
    /**
     * Request code of the only network task this screen runs; the callbacks below do not branch on
     * it.
     */
    private static final int REQCODE_SIGNUP = 0x3401;

    private View rootView = null;
    private EditText realNameEt = null;
    private EditText mobileEt = null;
    private RadioGroup genderGroup = null;
    private LinearLayout requiredLayout = null;
    private View submitView = null;

    private ActionInfo actionInfo = null;
    private ArrayList<RequiredInfo> requiredList = null;
    /** 每个必填字段对应的输入框 */
    private ArrayList<EditText> requiredEtList = new ArrayList<EditText>();

    @SuppressWarnings("unchecked")
    @Override
    public View initBody(Bundle savedInstanceState) {
        // The guard means the views are built and the intent is read only once, however often
        // initBody is called.
        if (rootView == null) {
            setTitle(R.string.actiondetail_need_signup);
            addLeftBtn(getBackBtnBg(), -1);
            rootView = ViewHelper.loadXmlForView(this, R.layout.activity_signup);
            realNameEt = (EditText) rootView.findViewById(R.id.signup_realname);
            mobileEt = (EditText) rootView.findViewById(R.id.signup_mobile);
            genderGroup = (RadioGroup) rootView.findViewById(R.id.signup_gender);
            requiredLayout = (LinearLayout) rootView.findViewById(R.id.signup_required_layout);
            submitView = rootView.findViewById(R.id.signup_submit);
            submitView.setOnClickListener(this);

            actionInfo = (ActionInfo) getIntent().getSerializableExtra(KEY_ACTIONINFO);
            // This list may be null. Then no required inputs are made, and getRequiredText returns
            // an empty string.
            requiredList = (ArrayList<RequiredInfo>) getIntent().getSerializableExtra(KEY_REQUIRED);
            // Without an action the form stays empty, and pressing submit only repeats the
            // parameter error.
            if (actionInfo == null) {
                ViewHelper.showParamErrorTip(this);
            } else {
                initData();
            }
        }
        return rootView;
    }

    private void initData() {
        ((TextView) rootView.findViewById(R.id.signup_action_title)).setText(StringUtil.nullToEmpty(actionInfo.getActionTitle()));
        ((TextView) rootView.findViewById(R.id.signup_action_cost)).setText(StringUtil.nullToEmpty(actionInfo.getCost()));

        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            realNameEt.setText(StringUtil.nullToEmpty(userInfo.getRealName()));
            mobileEt.setText(StringUtil.nullToEmpty(userInfo.getMobile()));
            // Any other sex value, null included, preselects male.
            if ("F".equals(userInfo.getSex())) {
                genderGroup.check(R.id.signup_female);
            } else {
                genderGroup.check(R.id.signup_male);
            }
        }

        // One input per required field of the action, the field name as hint.
        if (requiredList != null) {
            for (RequiredInfo info : requiredList) {
                EditText et = new EditText(this);
                et.setHint(StringUtil.nullToEmpty(info.getName()));
                requiredLayout.addView(et, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // requiredEtList stays in step with requiredList by index. getRequiredText relies
                // on this to pair each name with its answer.
                requiredEtList.add(et);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == submitView) {
            doSignup();
        }
    }

    private void doSignup() {
        if (actionInfo == null) {
            ViewHelper.showParamErrorTip(this);
        } else if (StringUtil.isEmpty(realNameEt) || StringUtil.isEmpty(mobileEt)) {
            ViewHelper.showToast(this, R.string.signup_info_empty);
        } else {
            // Each required input must be filled in as well; the first empty one stops the submit
            // with the same tip.
            for (EditText et : requiredEtList) {
                if (StringUtil.isEmpty(et)) {
                    ViewHelper.showToast(this, R.string.signup_info_empty);
                    return;
                }
            }
            // Passing this activity as the callback means doInBackground and onPostExecute below
            // handle the request.
            new CNetProcessTask(this, REQCODE_SIGNUP, getString(R.string.signup_submiting), this).execute();
        }
    }

    /**
     * 必填字段拼成 "名称:内容" 以逗号分隔
     */
    private String getRequiredText() {
        StringBuilder sb = new StringBuilder();
        // Example: fields "ID card" and "Size" answered " 123 " and "L" give "ID card:123,Size:L".
        // Answers are trimmed, but names are not.
        for (int i = 0; i < requiredEtList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(StringUtil.nullToEmpty(requiredList.get(i).getName())).append(":")
                    .append(requiredEtList.get(i).getText().toString().trim());
        }
        return sb.toString();
    }

    private String getGender() {
        // Returns null when neither gender button is checked.
        int checkedId = genderGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.signup_male) {
            return "M";
        } else if (checkedId == R.id.signup_female) {
            return "F";
        }
        return null;
    }

    @Override
    public Object doInBackground(int reqCode, Object... params) {
        // Reads the inputs at send time, trimmed, together with the logged-in user's id and token.
        return ActionService.doSignup(actionInfo.getActionID(), getUserID(), getToken(),
                realNameEt.getText().toString().trim(), mobileEt.getText().toString().trim(),
                getGender(), getRequiredText());
    }

    @Override
    public void onPreExecute(int reqCode) {
    }

    @Override
    public void onProgressUpdate(int reqCode, Object... values) {
    }

    @Override
    public void onPostExecute(int reqCode, Object obj) {
        String tip = null;
        // A reply of any other type, null included, counts as a failure and gets the generic tip.
        if (obj instanceof RespSignUp) {
            RespSignUp resp = (RespSignUp) obj;
            if (resp.isSuccess()) {
                // There is no payment service: an online-payment sign-up stays unpaid.
                if (actionInfo.getPayType() == PAYTYPE_ONLINE) {
                    ViewHelper.showToast(this, R.string.signup_success_unpaid);
                } else {
                    ViewHelper.showToast(this, R.string.signup_success);
                }
                // RESULT_OK is set before finish so that the starting screen receives it.
                setResult(Activity.RESULT_OK);
                finish();
                return;
            }
            // A failed reply's own message is shown; if it is empty, the generic failure text
            // below is used instead.
            tip = resp.getMsg();
        }
        if (StringUtil.isEmpty(tip)) {
            tip = getString(R.string.signup_failure);
        }
        ViewHelper.showToast(this, tip);
    }

    @Override
    public void onRespCancel(int reqCode) {
    }

    @Override
    public void dispose() {
    }
}
