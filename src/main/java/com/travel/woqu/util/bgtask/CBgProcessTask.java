/*
 * Runs a callback's work on an AsyncTask and passes reqCode to every stage, so one callback can
 * serve several requests. A waiting dialog wraps the run. It is the caller's custom dialog if one
 * is given, otherwise a built-in CProgressDialog, but only when a non-empty message was given. The
 * dialog is shown in onPreExecute and closed in onPostExecute or dispose. A cancel sets isCanceled
 * and calls onRespCancel; after that, progress and result callbacks are dropped, though this class
 * never calls cancel on the task itself.
 */
package com.travel.woqu.util.bgtask;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.travel.woqu.util.ui.dialog.CProgressDialog;

/**
 * 后台执行操作类，对AsyncTask异步操作类的封装，通过该类提供waitingDialog功能
 */
public class CBgProcessTask extends AsyncTask<Object, Object, Object>
        implements DialogInterface.OnCancelListener, IDispose, IPublishCallback {

    // 等待框对象
    private CProgressDialog waitingDialog = null;
    /**
     * When non-null it takes precedence: the built-in dialog is never shown and refreshWaitingMsg
     * does nothing.
     */
    private Dialog customDialog = null;// 客户自定义等待框

    // 等待中界面显示的信息
    private String waitingMsg = null;

    /**
     * Public so that CNetProcessTask can check the network and load strings with it.
     */
    public Context context = null;

    /**
     * 任务请求标识
     */
    private int reqCode = 0;

    /**
     * 后台任务回调函数
     */
    public IBgProcessCallback callback = null;

    /**
     * 是否支持返回事件
     */

    private boolean cancelable = true;

    /**
     * Fixed by the constructor and checked before every use of the built-in dialog.
     */
    private boolean isShowWaitingDialog = false;

    /**
     * Set by either cancel path and cleared in onPreExecute; checked before progress and results
     * are forwarded.
     */
    private boolean isCanceled = false;

    public CBgProcessTask(Context context, int reqCode, String waitingMsg,
                          boolean cancelable, IBgProcessCallback callback,
                          Dialog customDialog) {
        this.context = context;
        this.reqCode = reqCode;
        this.waitingMsg = waitingMsg;
        this.callback = callback;
        this.cancelable = cancelable;
        this.customDialog = customDialog;

        // For example, the message "Loading" with a null custom dialog enables the built-in
        // dialog; an empty or null message, or any custom dialog, disables it.
        if (customDialog == null && !TextUtils.isEmpty(waitingMsg)) {
            this.isShowWaitingDialog = true;
        } else {
            this.isShowWaitingDialog = false;
        }

        // Built eagerly so it exists before execute; showWaitingDialog rebuilds it if
        // closeWaitingDialog has discarded it.
        initWaitingDialog();
    }


    public CBgProcessTask(Context context,
                          String waitingMsg, IBgProcessCallback callback) {
        // Uses reqCode 0 and a cancelable built-in dialog.
        this(context, 0, waitingMsg, callback);
    }

    public CBgProcessTask(Context context, int reqCode,
                          String waitingMsg, IBgProcessCallback callback) {
        this(context, reqCode, waitingMsg, true, callback, null);
    }

    public CBgProcessTask(Context context, int reqCode,
                          IBgProcessCallback callback, Dialog customDialog) {
        // No message and not cancelable, so only the custom dialog, if any, is shown.
        this(context, reqCode, null, false, callback, customDialog);
    }

    public CBgProcessTask(Context context, IBgProcessCallback callback,
                          Dialog customDialog) {
        this(context, 0, null, false, callback, customDialog);
    }

    /**
     * 刷新等待框消息内容
     *
     * @param updateMsg
     */
    public void refreshWaitingMsg(String updateMsg) {

        // Only the built-in dialog can be updated; with a custom dialog this returns without
        // storing the text.
        if (!(this.customDialog == null && this.isShowWaitingDialog)) {
            return;
        }

        // If the dialog is not showing, the new text is dropped and waitingMsg keeps the old
        // value.
        if (this.waitingDialog != null && this.waitingDialog.isShowing()) {
            this.waitingMsg = updateMsg;
            this.waitingDialog.setMessage(updateMsg);
        }
    }

    /**
     * 显示等待框操作
     */
    public void showWaitingDialog() {

        if (this.customDialog != null) {

            if (this.customDialog.isShowing()) {
                return;
            }

            this.customDialog.show();
        } else {

            if (!isShowWaitingDialog) {
                return;
            }

            // Recreates the built-in dialog after an earlier close set it to null.
            initWaitingDialog();

            if (!this.waitingDialog.isShowing()) {
                this.waitingDialog.show();
            }
        }
    }

    public void closeWaitingDialog() {
        if (this.customDialog != null) {

            if (this.customDialog.isShowing()) {
                // The custom dialog is only dismissed and kept, so it can be shown again.
                this.customDialog.dismiss();
            }

        } else {
            if (this.waitingDialog != null && this.waitingDialog.isShowing()) {
                this.waitingDialog.close();
                // Discarded so that the next show builds a fresh dialog with the current message.
                this.waitingDialog = null;
            }
        }
    }

    /**
     * 初始化waitingDialog信息
     */
    private void initWaitingDialog() {
        if (this.waitingDialog == null && isShowWaitingDialog) {
            this.waitingDialog = new CProgressDialog(this.context,
                    this.cancelable) {
                @Override
                public void responseCancel() {
                    // Same effect as onCancel: later progress and result callbacks are suppressed.
                    CBgProcessTask.this.isCanceled = true;
                    if (CBgProcessTask.this.callback != null) {
                        CBgProcessTask.this.callback
                                .onRespCancel(CBgProcessTask.this.reqCode);
                    }
                }
            };
            this.waitingDialog.setMessage(waitingMsg);
        }
    }

    @Override
    public final void publish(Object... params) {
        if (params != null) {
            publishProgress(params);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Runs on the worker thread; with no callback the result is null.
        return this.callback != null ? this.callback.doInBackground(
                this.reqCode, params) : null;
    }

    @Override
    protected void onPreExecute() {
        // Cleared before the dialog appears, so only a cancel made during this run blocks
        // callbacks.
        this.isCanceled = false;
        showWaitingDialog();
        if (this.callback != null) {
            this.callback.onPreExecute(this.reqCode);
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (this.callback != null && !this.isCanceled) {
            this.callback.onProgressUpdate(this.reqCode, values);
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        // The callback receives the result before the dialog closes; after a cancel the callback
        // is skipped, but the dialog still closes.
        if (this.callback != null && !this.isCanceled) {
            this.callback.onPostExecute(this.reqCode, obj);
        }
        closeWaitingDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.isCanceled = true;
        if (this.callback != null) {
            this.callback.onRespCancel(this.reqCode);
        }
    }

    /**
     * Reports the dialog-driven flag, which is separate from AsyncTask's own isCancelled.
     */
    public final boolean isCanceled() {
        return this.isCanceled;
    }

    @Override
    public void dispose() {
        // Only closes the waiting dialog; it does not cancel the task.
        closeWaitingDialog();
    }
}
