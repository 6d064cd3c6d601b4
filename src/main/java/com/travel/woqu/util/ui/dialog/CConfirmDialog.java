package com.travel.woqu.util.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 项目描述： 确认提示Dialog类
 *
 */
public abstract class CConfirmDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

    /**构造函数
     * @param context	上下文环境	：	创建此提示框的Activity环境引用
     * @param confirmMsg	确认提示文本	：	此提示框的提示文本内容
     * @param yes		确认事件文本	：	此确认操作的文本描述
     * @param no		取消事件文本	：	此取消操作的操作文本描述 
     */
    public CConfirmDialog(Context context, int confirmMsg, int yes, int no) {
        super(context);
        super.setMessage(confirmMsg);
        // Not cancelable, so the back key cannot close it. The user must pick one of the two
        // buttons.
        super.setCancelable(false);
        super.setPositiveButton(yes, this);
        super.setNegativeButton(no, this);
    }

    /**构造函数
     * @param context	上下文环境	：	创建此提示框的Activity环境引用
     * @param confirmMsg	确认提示文本	：	此提示框的提示文本内容
     * @param yes		确认事件文本	：	此确认操作的文本描述
     * @param no		取消事件文本	：	此取消操作的操作文本描述 
     */
    public CConfirmDialog(Context context, String confirmMsg, int yes, int no) {
        super(context);
        super.setMessage(confirmMsg);
        super.setCancelable(false);
        super.setPositiveButton(yes, this);
        super.setNegativeButton(no, this);
    }

    /**
     * 确认
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the pressed button constant, positive or negative.
        doResponse(which);
    }

    /**确认回调
     * @param which
     */
    public abstract void doResponse(int which);
}
