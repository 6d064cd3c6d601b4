/*
 * Date and time picker dialog that starts from a given moment, or from now when none is given, and
 * reports the picked moment through an ICallback. The constructor loads the start moment into a
 * Calendar, sets the title and puts a single confirm button on the negative slot. It then builds
 * the pickers from the cdatetime layout. Pressing that button reads both pickers and passes a Date
 * along with the caller's callbackCode.
 */
package com.travel.woqu.util.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.img.ICallback;
import com.travel.woqu.util.ui.activity.BaseActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * 项目描述： 自定义日期时间选择器对话框
 * 
 */
public class CDateTimeChooseDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final int BTN_OK = 234;
    private Context context = null;
    private ICallback callback = null;
    private Date date = null;
    //内容视图容器
    private DatePicker datePicker = null;
    private TimePicker timePicker = null;
    private Calendar calendar;
    //根视图
    private View rootView = null;

    /**
     * Sent back as the first argument of callback.callback, so one handler can tell several
     * pickers apart.
     */
    private int callbackCode = 0;

    /**构造函数
     * @param context
     * @param title
     * @param btn
     * @param date
     * @param callback
     */
    public CDateTimeChooseDialog(BaseActivity context, int callbackCode, int title, String btn,
            Date date,
            ICallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.date = date;
        this.callbackCode = callbackCode;
        // A null date falls back to the current time.
        if (date == null) {
            this.date = new Date();
        }

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTime(this.date);

        this.setTitle(title);
        // The confirm text sits on the negative button slot, and onClick responds only to
        // BUTTON_NEGATIVE. A null label becomes empty.
        this.setButton(DialogInterface.BUTTON_NEGATIVE, StringUtil.nullToEmpty(btn), this);
        initUI();
    }

    /**构造函数
     * @param context
     * @param callbackCode
     * @param date
     * @param callback
     */
    public CDateTimeChooseDialog(BaseActivity context, int callbackCode, Date date,
            ICallback callback) {
        this(context, callbackCode, R.string.dialog_choosetime_title, context
                .getString(R.string.alert_dialog_ok), date, callback);
    }

    /**
     * 初始化UI
     * 
     */

    @SuppressWarnings("deprecation")
    private void initUI() {
        rootView = ViewHelper.loadXmlForView(context, R.layout.cdatetime);
        this.setView(rootView);

        datePicker = (DatePicker) rootView.findViewById(R.id.ctime_date);
        timePicker = (TimePicker) rootView.findViewById(R.id.ctime_time);

        // DatePicker months are zero-based like Calendar.MONTH, so the value passes through
        // unchanged. No change listener is set.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);

        // 24-hour mode keeps hours in the range 0-23, matching HOUR_OF_DAY.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_NEGATIVE) {
            // Clearing focus makes the pickers commit any value still being typed into their
            // fields before it is read.
            datePicker.clearFocus();
            timePicker.clearFocus();

            // Seconds and milliseconds are not set, so they keep the values of the moment the
            // button is pressed.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, datePicker.getYear());
            cal.set(Calendar.MONTH, datePicker.getMonth());
            cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
            cal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            cal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
            if (callback != null) {
                callback.callback(callbackCode, cal.getTime());
            }
        }
    }

}
