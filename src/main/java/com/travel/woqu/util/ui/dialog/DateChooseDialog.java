/*
 * Shows an Android DatePickerDialog and passes the picked date, with the request code, to an
 * ICallback. showDateChooseDialog closes any earlier dialog, then takes its start date from
 * dataParam if given, else from birthday, else from today moved by beforeDate years. onDateSet
 * turns the picked fields into a Date and stores it in birthday. It then hands the Date to the
 * callback once.
 */
package com.travel.woqu.util.ui.dialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.travel.woqu.module.mine.ui.bean.DateParam;
import com.travel.woqu.util.img.ICallback;
import com.travel.woqu.util.ui.activity.BaseActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器 用户任意产生日期范围的选择
 */
public class DateChooseDialog implements android.app.DatePickerDialog.OnDateSetListener {
	private DatePickerDialog dateDialog = null;
	private BaseActivity context = null;
	private Date birthday = null;
	private ICallback callback = null;
	private int reqCode = 0;
	/**
	 * Number of years added to the current date when no birthday is given. Negative values go
	 * back: -18 starts the picker 18 years before today, with the same month and day.
	 */
	private int beforeDate = 0;
	private static final int BEFORE_20YEAR = 0;

	private String title = null;
	
	/**
	 * When set, this wins over birthday and beforeDate in showDateChooseDialog.
	 */
	private DateParam dataParam;

	public DateChooseDialog(BaseActivity context,String title,int reqCode,DateParam dataParam,ICallback callback) {
		this.context = context;
		this.dataParam = dataParam;
		this.callback = callback;
		this.reqCode = reqCode;
		this.title = title;
	}
	
	public DateChooseDialog(BaseActivity context,String title,int reqCode,Date birthday,ICallback callback) {
		this.context = context;
		this.birthday = birthday;
		this.callback = callback;
		this.reqCode = reqCode;
		this.title = title;
	}
	

	/**
	 * beforeDate only matters while birthday is null.
	 */
	public DateChooseDialog(BaseActivity context,String title,int reqCode,Date birthday,ICallback callback,int beforeDate) {
		this.context = context;
		this.birthday = birthday;
		this.callback = callback;
		this.reqCode = reqCode;
		this.title = title;
		this.beforeDate = beforeDate;
		
	}

	public void showDateChooseDialog() {
		// Drops the previous dialog so this object holds only one at a time.
		closeDialog();

		DateParam temp = null;
		if(dataParam == null){
			temp = getDateParam();
		}else{
			temp = dataParam;
		}
		
		// monthOfYear is zero-based, as Calendar.MONTH is, which is what DatePickerDialog expects.
		dateDialog = new DatePickerDialog(context, this, temp.year, temp.monthOfYear, temp.dayOfMonth);
		dateDialog.setTitle(title);
		dateDialog.show();
	}

	private DateParam getDateParam() {

		int year = -1, monthOfYear = -1, dayOfMonth = -1;

		// The -1 values never reach the result, because exactly one of the two branches below
		// fills all three fields.
		boolean useDefalutDate = true;

		if (birthday != null) {
			Calendar cal = Calendar.getInstance();

			cal.setTime(birthday);
			useDefalutDate = false;

			year = cal.get(Calendar.YEAR);
			monthOfYear = cal.get(Calendar.MONTH);
			dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		}
		
		if(useDefalutDate) {
			Calendar calendar = Calendar.getInstance();
			// Calendar.add keeps the date valid: moving from Feb 29 to a non-leap year gives Feb
			// 28.
			calendar.add(Calendar.YEAR, beforeDate);
			year = calendar.get(Calendar.YEAR);
			monthOfYear = calendar.get(Calendar.MONTH);
			dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		}

		return new DateParam(year, monthOfYear, dayOfMonth);

	}

	public void closeDialog() {
		// Cancels only a showing dialog whose activity is still alive, but always drops the
		// reference.
		if (dateDialog != null && dateDialog.isShowing()
				&& context != null && !context.isFinishing()) {
			dateDialog.cancel();
		}
		dateDialog = null;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		if (callback != null) {
			Calendar cal = Calendar.getInstance();
			// Only year, month and day are replaced, so the Date keeps the current time of day
			// from getInstance.
			cal.set(year, monthOfYear, dayOfMonth);
			// Saving the pick means a later showDateChooseDialog without dataParam opens on it.
			birthday = cal.getTime();

			callback.callback(reqCode, birthday);

			// Clearing the callback makes it fire at most once per instance; later picks neither
			// call back nor update birthday.
			callback = null;
		}
	}

}
