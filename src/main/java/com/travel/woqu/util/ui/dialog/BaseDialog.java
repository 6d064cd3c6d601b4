/*
 * Base dialog tied to a BaseActivity: it applies the shared dialog style and registers itself as
 * its own dismiss listener, so subclasses react through onRespDismiss. It ignores cancel and
 * dismiss once the activity is null or finishing.
 */
package com.travel.woqu.util.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import com.travel.woqu.R;
import com.travel.woqu.util.ui.activity.BaseActivity;

/**
 * 
 * 项目描述：自定义基础Dialog，继承自系统原生Dialog，是所有Dialog的基类
 *
 */
public class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {

    //系統上下文環境
    public BaseActivity context = null;

    /**构造函数
     * @param context	上下文环境
     */
    public BaseDialog(BaseActivity context) {
        super(context, R.style.dialog_style);
        this.context = context;
        setOnDismissListener(this);
    }

    @Override
    public void cancel() {
        // Skipped while the owning activity is finishing. Closing the dialog during teardown then
        // does nothing, and no dismiss callback follows.
        if (context != null && !context.isFinishing()) {
            super.cancel();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#dismiss()
    */
    @Override
    public void dismiss() {
        if (context != null && !context.isFinishing()) {
            super.dismiss();
        }
    }


    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
    */

    @Override
    public void onDismiss(DialogInterface dialog) {
        onRespDismiss();
    }

    /**当dialog消失的时候执行一些操作
     * 
     */
    public void onRespDismiss() {};
}
