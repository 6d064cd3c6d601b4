package com.travel.woqu.util.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.travel.woqu.R;

/**
 * 项目描述： 确认提示Dialog类
 *
 */
public class CTipDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

    /**构造函数
     * @param context	上下文环境	：	创建此提示框的Activity环境引用
     * @param confirmMsg	确认提示文本	：	此提示框的提示文本内容
     * 
     */
    public CTipDialog(Context context, int confirmMsg) {
        super(context);
        super.setMessage(confirmMsg);
        // Not cancelable, so only the OK button closes it and calls confirm.
        super.setCancelable(false);
        super.setPositiveButton(R.string.alert_dialog_ok, this);
    }

    /**构造函数
     * @param context	上下文环境	：	创建此提示框的Activity环境引用
     * @param confirmMsg	确认提示文本	：	此提示框的提示文本内容
     * 
     */
    public CTipDialog(Context context, String confirmMsg) {
        super(context);
        super.setMessage(confirmMsg);
        super.setCancelable(false);
        super.setPositiveButton(R.string.alert_dialog_ok, this);
    }

    /**
     * 确认
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        confirm();
    }

    /**确认
     * 
     */
    public void confirm() {
    };
}
