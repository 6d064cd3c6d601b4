/*
 * Hosts a ManageActionView inside a pull-to-refresh activity for one action, taking the action ID
 * and pay type from the intent extras. initBody runs its setup once, creates the view on
 * swipeLayout and starts a query, and each pull repeats the query. getContentView needs
 * manageView, so it relies on initBody having run first.
 */
package com.travel.woqu.module.action.ui;

import android.os.Bundle;
import android.view.View;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.util.ui.activity.Pull2RefreshViewGroupActivity;

public class ManageActionActivity extends Pull2RefreshViewGroupActivity {
	public static final String KEY_ACTIONID = "KEY_ACTIONID";
	public static final String KEY_PAYTYPE = "KEY_PAYTYPE";
	private View rootView = null;
	private ManageActionView manageView = null;
	private int actionID = -1;
	private int payType = -1;

	@Override
	public View initBody(Bundle savedInstanceState) {
		if (rootView == null) {
			// Runs before swipeLayout is handed to ManageActionView below.
			rootView = super.initBody(savedInstanceState);

			this.setTitle(R.string.actionmanage_title);
			this.addLeftBtn(getBackBtnBg(), -1);

			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				actionID = bundle.getInt(KEY_ACTIONID, -1);
				payType = bundle.getInt(KEY_PAYTYPE, -1);
			}

			// Unlike FootmarkActivity, it goes on after the tip and passes -1 to ManageActionView,
			// which still queries.
			if (actionID == -1) {
				ViewHelper.showParamErrorTip(this);
			}

			manageView = new ManageActionView(this, this.swipeLayout, actionID, payType);

			startQuery();
		}

		return rootView;
	}

	private void startQuery() {
		// The null check covers a refresh that comes before initBody has created manageView.
		if (manageView != null) {
			manageView.query();
		}
	}

	@Override
	public void onRefresh() {
		startQuery();
	}

	@Override
	public View getContentView() {
		return manageView.getRootView();
	}

	@Override
	public void dispose() {

	}

}
