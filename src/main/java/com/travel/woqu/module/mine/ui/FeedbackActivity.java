/*
 * Collects feedback text and a contact from two fields and submits them, with device details, in a
 * background network task. Tapping the right title button checks that the feedback is not empty,
 * copies both values into fields, and starts a CNetProcessTask that calls back into doInBackground
 * and onPostExecute here. doInBackground reads content and contact from those fields, so they must
 * be set before the task executes. A text watcher keeps a character count under the feedback field
 * in step with its length.
 */
package com.travel.woqu.module.mine.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.util.DeviceUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.activity.RootActivity;

public class FeedbackActivity extends RootActivity implements IBgProcessCallback{
	
	/**
	 * contact starts as an empty string, and content stays null until the first accepted submit.
	 */
	private String contact = "",content;
	private View rootView;
	private TextView countHint;
	private EditText editText, contactEdit;
	private CBgProcessTask optTask = null;
	
	@Override
	public View initBody(Bundle savedInstanceState) {
		if(this.rootView == null){
			if(this.rootView == null){
				setTitle(R.string.feedback);
				addLeftBtn( getBackBtnBg(), -1);
				addRightBtn( -1,  R.string.submit_feedback);
				this.rootView = ViewHelper.loadXmlForView(this, R.layout.activity_feedback);
			}	
			contactEdit = (EditText) this.rootView.findViewById(R.id.edit_contact);
			editText = (EditText) this.rootView.findViewById(R.id.edit_feedback);
			countHint = (TextView) this.rootView.findViewById(R.id.count_hint);
			// Starts the counter at 0 before the watcher is attached.
			countHint.setText(getString(R.string.feedback_hint_count,0));	
			optimizeEdit();
			return this.rootView;
		}else{
			return this.rootView;
		}
	}
	
	@Override
	public void onClickRightBtn() {
		String content = editText.getText().toString();
		String contact = contactEdit.getText().toString();
		// Only content is required, and an empty contact is sent as it is.
		if(TextUtils.isEmpty(content)){
			ViewHelper.showToast(this, R.string.no_feedback_hint);
		}else{
			this.content = content;
			this.contact = contact;
			submitFeedback();
		}
	}
		
	private void optimizeEdit(){
		editText.addTextChangedListener(new TextWatcher(){
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {							
				// Example: typing "hello" passes length 5 into the count string.
				countHint.setText(getString(R.string.feedback_hint_count,s.length()));		     
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
	}
	
	
	private void submitFeedback(){
		// The task stays in optTask until onPostExecute clears it.
		optTask = new CNetProcessTask(this, REQCODE_SUBMIT, getString(R.string.subsctibe_user),this);
        optTask.execute();     	
	}
	
	@Override
	public void dispose() {

	}

	@Override
	public Object doInBackground(int reqCode, Object... params) {
		// Runs off the main thread, and the token and user ID are read from the base activity at
		// send time.
		return UserService.submitFeedback(getToken(), getUserID(), content, contact, DeviceUtil.getAppVersion(this), DeviceUtil.getOSVersion(), DeviceUtil.getDeviceName());
	}

	
	@Override
	public void onPreExecute(int reqCode) {	
		
	}
	
	@Override
	public void onProgressUpdate(int reqCode, Object... values) {

	}

	@Override
	public void onPostExecute(int reqCode, Object result) {
		// Only REQCODE_SUBMIT is handled, and other codes just clear optTask.
		switch(reqCode){
		case REQCODE_SUBMIT:
			respFeedback(result);
			break;
		}
		optTask = null;
	}

	private void respFeedback(Object result) {
		boolean isSuccess = false;
		String tip = null;
		if (result instanceof RespBase) {
			RespBase resp = (RespBase) result;
			if (resp != null && resp.isSuccess()) {
				isSuccess = true;
				tip = getString(R.string.submit_feedback_success);
				// finish() closes the screen, but the success toast below is still shown.
				finish();
			} else {
				tip = resp.getMsg();
			}
		}
		// A failed response without a message, or a result that is not a RespBase, gets the
		// generic failure text.
		if (!isSuccess && TextUtils.isEmpty(tip)) {
			tip = getString(R.string.submit_feedback_failure);
		}
		ViewHelper.showToastIfNotEmpty(this, tip);
	}
	
	@Override
	public void onRespCancel(int reqCode) {
	}

	/**
	 * Request code shared by submitFeedback and onPostExecute to match the task with its response.
	 */
	private final int REQCODE_SUBMIT = 0x2a;

}
