/*
 * Long-press handler that toasts a TextView's text through IToast and ignores other views;
 * returning false leaves the event unconsumed.
 */
package com.travel.woqu.util.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.travel.woqu.util.ui.IToast;

public class LongClickListener implements android.view.View.OnLongClickListener {
	private IToast toast = null;

	public LongClickListener(IToast toast) {
		this.toast = toast;
	}

	@Override
	public boolean onLongClick(View v) {
		if (v instanceof TextView) {
			toast.toastShow(((TextView) v).getText().toString());
		}
		return false;
	}

}
