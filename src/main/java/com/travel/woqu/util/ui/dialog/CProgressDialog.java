/*
 * Wraps a MyProgressDialog with title, message and cancel handling. The constructor stores the
 * texts and builds the dialog. Later title and message changes are saved in fields and posted to a
 * Handler made in initDialog, so the dialog is updated on the thread that built it. show rebuilds
 * the dialog after close, close dismisses and drops it, and cancel uses the dialog's cancel path
 * so that responseCancel runs.
 */
package com.travel.woqu.util.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.ui.activity.BaseActivity;

/**
 * 项目描述： 对话框组件类
 *
 */
public abstract class CProgressDialog {

    /**
     * Message codes for the internal handler; each one names the stored field to copy into the
     * dialog.
     */
    private final int CHANGE_TITLE = 1;//改变title
    private final int CHANGE_MESSAGE = 2;//改变msg

    //对话框组件商
    private MyProgressDialog dialog = null;

    //上下文环境
    private Context context = null;

    private String title = null;//标题
    private String message = null;//对话框提示信息

    private boolean cancelable = true;//是否可取消

    /**
     * Made with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * running initDialog, and that thread must have one.
     */
    private Handler handler = null;

    /**构造函数
     * @param context	上下文环境
     */
    public CProgressDialog(Context context) {
        // Passes an empty message with a null title, and initDialog skips both, so neither text is
        // set.
        this(context, "");
    }

    /**构造函数
     * @param context 上下文环境
     * @param cancelable 是否可取消
     */
    public CProgressDialog(Context context, boolean cancelable) {
        // Title "" and message null, so neither is set on the dialog.
        this(context, "", null, cancelable);
    }

    /**构造函数
     * @param context 上下文环境
     * @param msg	对话框提示信息
     */
    public CProgressDialog(Context context, String msg) {
        this(context, null, msg);
    }

    /**构造函数
     * @param context
     * @param title
     * @param msg
     */
    public CProgressDialog(Context context, String title, String msg) {
        this(context, title, msg, true);
    }

    /**构造函数
     * @param context
     * @param title
     * @param msg
     * @param cancelable
     */
    public CProgressDialog(Context context, String title, String msg, boolean cancelable) {

        this.context = context;
        this.title = title;
        this.message = msg;
        this.cancelable = cancelable;
        initDialog();
    }

    /** 初始化对话框
     * 
     */
    private void initDialog() {
        //通过消息更新标题和提示信息
        handler = new Handler() {
            /* (non-Javadoc)
             * @see android.os.Handler#dispatchMessage(android.os.Message)
            */
            @Override
            public void dispatchMessage(Message msg) {
                // The field is read when the message is delivered, so several quick changes show
                // only the latest value.
                switch (msg.what) {
                case CHANGE_TITLE:
                    if (dialog != null) {
                        dialog.setTitle(title);
                    }
                    break;
                case CHANGE_MESSAGE:
                    if (dialog != null) {
                        dialog.setMessage(message);
                    }
                    break;
                default:
                    break;
                }
            };
        };

        //创建对话框对象
        dialog = new MyProgressDialog(context, "");
        // Null or empty texts are skipped here, so that part of the dialog is left unset.
        if (!StringUtil.isEmpty(title)) {
            dialog.setTitle(title);//设置标题
        }
        if (!StringUtil.isEmpty(message)) {
            dialog.setMessage(message);//设置提示信息
        }
        dialog.setCancelable(cancelable);//设置能够被其他地方取消
        // Touches outside never close the dialog. Only the back key can, and only when cancelable
        // is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                responseCancel();
            }
        });

    }

    //===========================

    /**改变标题
     * @param title
     */
    public void setTitle(String title) {
        // Empty text is ignored and the current title stays. Otherwise the field changes now and
        // the dialog changes when the handler runs.
        if (!StringUtil.isEmpty(title)) {
            this.title = title;
            //发消息改变title
            this.handler.sendEmptyMessage(CHANGE_TITLE);
        }
    }

    /**改变消息
     * @param msg
     */
    public void setMessage(String msg) {
        if (!StringUtil.isEmpty(msg)) {
            this.message = msg;
            //发消息改变msg
            this.handler.sendEmptyMessage(CHANGE_MESSAGE);
        }
    }

    /*
     * 设置消息提示内容
     */
    public void setMessage(int msgID) {
        String msg = StringUtil.getStringByID(context, msgID);
        setMessage(msg);
    }

    /**
     * 显示访问
     */
    public void show() {
        if (!(((BaseActivity) context).isFinishing())) {
            // After close has dropped the dialog, a new one is built with the last stored title,
            // message and cancelable flag, along with a new handler.
            if (dialog == null) {
                initDialog();
            }
            dialog.show();
        }
    }

    /**是否正在显示
     * @return
     */
    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return dialog.isShowing();
        }
        return false;
    }

    /**进度对话框取消(关闭)回调
     * 
     */
    public void responseCancel() {
    };

    /**
     * 关闭对话框
     */
    public void close() {
        if (dialog != null && dialog.isShowing()) {
            if (context != null && !((Activity) context).isFinishing()) {
                dialog.dismiss();
            }
        }
        // Cleared even when nothing was dismissed. After this, isShowing returns false and cancel
        // does nothing until show builds the dialog again.
        dialog = null;
    }

    /**
     * 取消(关闭)对话框(允许回调cancel时间处理方法)
     */
    public void cancel() {
        // Uses cancel rather than dismiss so that the cancel listener fires and responseCancel
        // runs. Unlike close, it keeps the dialog for later show calls.
        if (dialog != null && dialog.isShowing()) {
            if (!((Activity) context).isFinishing()) {
                dialog.cancel();
            }

        }
    }
}
