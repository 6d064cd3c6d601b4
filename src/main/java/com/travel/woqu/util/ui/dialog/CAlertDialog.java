/*
 * Wraps an AlertDialog built from plain strings and sends its buttons and its cancel to the
 * overridable hooks onRespNegative, onRespPositive and onRespCancel. The overloaded constructors
 * all lead into the seven-argument one, defaulting the icon to -1, the positive text to null and
 * cancelable to true. show and close act on the single dialog created in the constructor.
 */
package com.travel.woqu.util.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 项目描述：自定义提示操作对话框
 * 
 */
public class CAlertDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    //自定义对话框
    private AlertDialog.Builder alertDialogBuilder = null;
    /**
     * Set to null by close, after which show does nothing for this instance.
     */
    protected AlertDialog alertDialog = null;

    //视图所属上下文环境
    private Context context = null;

    /**
     * 构造函数
     * @param context	上下文环境
     * @param icon		图标
     * @param title		标题
     * @param msg		信息
     * @param negativeBtn	负按钮
     * @param positiveBtn	正按钮
     * @param cancelable	是否可以取消
     */
    public CAlertDialog(Context context, int icon, String title, String msg, String negativeBtn,
            String positiveBtn, boolean cancelable) {

        this.context = context;

        alertDialogBuilder = new AlertDialog.Builder(context);
        // Only positive resource ids set an icon, so the -1 used by the shorter constructors means
        // no icon.
        if (icon > 0 ) {
            alertDialogBuilder.setIcon(icon);
        }
        // A null title becomes an empty string, so a title is always set.
        alertDialogBuilder.setTitle(title == null ? "" : title);
        if (!TextUtils.isEmpty(msg)) {
            alertDialogBuilder.setMessage(msg);
        }
        // A button with null or empty text is left off the dialog. For example, the five-argument
        // form passes a null positive text, which gives a one-button dialog.
        if (!TextUtils.isEmpty(negativeBtn)) {
            alertDialogBuilder.setNegativeButton(negativeBtn, this);
        }
        if (!TextUtils.isEmpty(positiveBtn)) {
            alertDialogBuilder.setPositiveButton(positiveBtn, this);
        }
        this.alertDialog = this.alertDialogBuilder.create();
        this.alertDialog.setCancelable(cancelable);
        // The cancel listener is attached only for cancelable dialogs, so onRespCancel never runs
        // for the others.
        if (cancelable) {
            this.alertDialog.setOnCancelListener(this);
        }
    }

    public CAlertDialog(Context context, String title, String msg, String negativeBtn) {
        this(context, -1, title, msg, negativeBtn);
    }

    public CAlertDialog(Context context, int icon, String title, String msg, String negativeBtn) {
        this(context, icon, title, msg, negativeBtn, null);
    }

    public CAlertDialog(Context context, String title, String msg, String negativeBtn,
            String positiveBtn) {
        this(context, -1, title, msg, negativeBtn, positiveBtn);
    }

    /**
     * 构造函数
     * @param context
     * @param icon
     * @param title
     * @param msg
     * @param negativeBtn
     * @param positiveBtn
     */
    public CAlertDialog(Context context, int icon, String title, String msg, String negativeBtn,
            String positiveBtn) {
        this(context, icon, title, msg, negativeBtn, positiveBtn, true);

    }

    //====================================================
    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The hook runs before the dialog is dismissed. Any other button id only dismisses it.
        if (which == AlertDialog.BUTTON_NEGATIVE) {
            onRespNegative();
        } else if (which == AlertDialog.BUTTON_POSITIVE) {
            onRespPositive();
        }
        dialog.dismiss();
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        onRespCancel();
    }

    /**
     * 显示
     */
    public void show() {
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
    *@Description：关闭 
    *@参数说明：  void
     */
    public void close() {
        // Dismisses only when the context is an Activity that is not finishing; otherwise both the
        // dialog and the reference are kept.
        if (alertDialog != null && context instanceof Activity) {
            if (!((Activity) context).isFinishing()){
                alertDialog.dismiss();
                alertDialog = null;
            }
        }
    }

    //--------------------------------------

    /**
     * 负面响应回调
     */
    public void onRespNegative() {};

    /**
     * 正面响应回调
     */
    public void onRespPositive() {};
    
    /**
     * 取消响应回调
     */
    public void onRespCancel() {};
}
