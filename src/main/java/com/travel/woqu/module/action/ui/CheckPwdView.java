/*
 * Handles a password form inside a view owned by ActionDetailActivity. Submitting an empty field
 * shows an inline error. Otherwise the keyboard is hidden and the text is handed to the parent's
 * doCheckPwd. setVisibile shows or hides the form's container.
 */
package com.travel.woqu.module.action.ui;

import android.view.View;
import android.widget.EditText;

import com.travel.woqu.R;
import com.travel.woqu.util.SoftInputUtil;
import com.travel.woqu.util.StringUtil;

public class CheckPwdView implements View.OnClickListener{

	private View rootView = null;
	private ActionDetailActivity parent = null;
	private EditText pwdEt = null;
	private View submitView = null;
	private View checkRootView = null;
	public CheckPwdView(ActionDetailActivity parent, View rootView)
	{
		this.parent = parent;
		this.rootView = rootView;
		initUI();
	}
	
	private void initUI()
	{
		// This container is what setVisibile toggles; it is looked up inside the rootView passed
		// in.
		this.checkRootView = rootView.findViewById(R.id.checkpwd_home);
		this.pwdEt = (EditText)rootView.findViewById(R.id.checkpwd_pwd);
		this.submitView = rootView.findViewById(R.id.checkpwd_submit);
		this.submitView.setOnClickListener(this);
	}
	
	public void setVisibile(boolean isShow)
	{
		if(isShow)
		{
			checkRootView.setVisibility(View.VISIBLE);
		}else{
			checkRootView.setVisibility(View.GONE);
		}
	}
	
	
	private void doCheckPwd()
	{
		if(StringUtil.isEmpty(pwdEt))
		{
			this.pwdEt.requestFocus();
			this.pwdEt.setError(parent.getString(R.string.pbitem_secret_hint3));
		}else{
			// The keyboard is hidden before the check is handed to the parent.
			SoftInputUtil.hideSoftInput(parent, pwdEt);
			parent.doCheckPwd(this.pwdEt.getText().toString());
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == this.submitView)
		{
			doCheckPwd();
		}		
	}
}
