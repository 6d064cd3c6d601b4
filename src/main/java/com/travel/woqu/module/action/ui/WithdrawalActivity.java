/*
 * Collects the details for a withdrawal request and submits it. initBody builds the form once and
 * prefills nickname, contact and real name from the stored user info. The right button runs
 * checkInput, which stops at the first empty field and shows a toast. When all four fields are
 * filled, the real name and account are kept in fields that doInBackground reads off the UI
 * thread, and the network task starts. onPostExecute shows the result and closes the screen on
 * success.
 */
package com.travel.woqu.module.action.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.activity.RootActivity;

public class WithdrawalActivity extends RootActivity implements IBgProcessCallback {
    public static final String KEY_ACTION_ID = "key_action_id";
    private CBgProcessTask optTask = null;
    private View rootView;
    private EditText nickEdit;
    private EditText contactEdit;
    private EditText realEdit;
    private EditText payAccountEdit;
    /**
     * Read from the intent in initData; it is -1 when the extra is missing.
     */
    private int activityId;
    /**
     * Copies of the checked input; doInBackground sends these rather than reading the views.
     */
    private String realName;
    private String payAccount;
    private final int REQCODE_WITHDRAWAL = 42;

    @Override
    public View initBody(Bundle savedInstanceState) {
        // Builds the form only on the first call; later calls return the cached root.
        if (rootView == null) {
            setTitle(R.string.withdrawal);
            addLeftBtn(getBackBtnBg(), -1);
            addRightBtn(-1, R.string.submit_feedback);
            rootView = ViewHelper.loadXmlForView(this, R.layout.activity_withdrawal);
            nickEdit = (EditText) rootView.findViewById(R.id.nickname_edit);
            contactEdit = (EditText) rootView.findViewById(R.id.contact_edit);
            realEdit = (EditText) rootView.findViewById(R.id.realname_edit);
            payAccountEdit = (EditText) rootView.findViewById(R.id.pay_account_edit);
            initData();

            return rootView;
        } else {
            return rootView;
        }
    }

    private void initData() {
        // Prefills three fields from the user info; the pay account is left for the user to enter.
        nickEdit.setText(getUserInfo().getUserName());
        contactEdit.setText(getUserInfo().getMobile());
        realEdit.setText(getUserInfo().getRealName());
        activityId = getIntent().getIntExtra(KEY_ACTION_ID, -1);
    }

    @Override
    public void onRespCancel(int reqCode) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void onClickRightBtn() {
        // The base handler runs before validation.
        super.onClickRightBtn();
        requestWithdrawal();
    }

    private void requestWithdrawal() {
        checkInput();
    }

    private void checkInput() {
        // Fields are checked in order: nickname, contact, real name, account. The first empty one
        // gets its toast and nothing is sent. Nickname and contact are only required here; they
        // are not passed to the service call.
        if (TextUtils.isEmpty(nickEdit.getText().toString())) {
            ViewHelper.showToast(this, R.string.withdrawal__nickname_error);
            return;
        } else {
            if (TextUtils.isEmpty(contactEdit.getText().toString())) {
                ViewHelper.showToast(this, R.string.withdrawal__contact_error);
                return;
            } else {
                String realName = realEdit.getText().toString();
                if (TextUtils.isEmpty(realName)) {
                    ViewHelper.showToast(this, R.string.withdrawal__realname_error);
                    return;
                } else {
                    String account = payAccountEdit.getText().toString();
                    if (TextUtils.isEmpty(account)) {
                        ViewHelper.showToast(this, R.string.withdrawal__account_error);
                        return;
                    } else {
                        // Stored only once all four fields are non-empty.
                        this.realName = realName;
                        payAccount = account;
                        submitRequest();
                    }
                }
            }
        }
    }

    private void submitRequest() {
        optTask = new CNetProcessTask(this, REQCODE_WITHDRAWAL, getString(R.string.request_withdrawal), this);
        optTask.execute();
    }

    @Override
    public Object doInBackground(int reqCode, Object... params) {
        // Ignores reqCode; this screen starts only one kind of task.
        return ActionService.withdrawal(getUserID(), getToken(), activityId, realName, payAccount);
    }

    @Override
    public void onPreExecute(int reqCode) {

    }

    @Override
    public void onProgressUpdate(int reqCode, Object... values) {

    }

    @Override
    public void onPostExecute(int reqCode, Object result) {
        boolean isSuccess = false;
        String tip = null;
        if (result instanceof RespBase) {
            RespBase resp = (RespBase) result;
            // A failure takes the server message; if that is empty, the fallback below applies.
            if (resp == null || !resp.isSuccess()) {
                tip = resp.getMsg();
            } else {
                isSuccess = true;
                tip = getString(R.string.withdraw_success);
                // On success the screen closes, and the success toast still shows from the lines
                // below.
                finish();
            }
        }
        // A result that is not a RespBase, or a failure without a message, gets the generic
        // failure text.
        if (!isSuccess && TextUtils.isEmpty(tip)) {
            tip = getString(R.string.withdraw_failure);
        }
        ViewHelper.showToastIfNotEmpty(this, tip);
        // Clears the task reference after every outcome.
        optTask = null;
    }
}
