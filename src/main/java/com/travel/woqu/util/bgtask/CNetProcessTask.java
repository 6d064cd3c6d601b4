/*
 * Adds network checks around CBgProcessTask. Before the callback's background work runs, it checks
 * for an active network and a non-empty root URL, and it turns a failure into an error code. Codes
 * travel through publish to onProgressUpdate, which shows a toast and records the code instead of
 * forwarding it. onPostExecute then hands the callback an ErrorInfo in place of the result, so
 * callbacks must check for that type.
 */
package com.travel.woqu.util.bgtask;

import android.app.Dialog;
import android.content.Context;

import com.travel.woqu.R;
import com.travel.woqu.common.Constants;
import com.travel.woqu.util.DeviceUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.exception.NetExceptionCode;
import com.travel.woqu.util.exception.custom.HttpException;
import com.travel.woqu.util.ui.activity.BaseActivity;

public class CNetProcessTask extends CBgProcessTask {

    /**
     * No message and not cancelable, so only the custom dialog is shown.
     */
    public CNetProcessTask(Context context, int reqCode, IBgProcessCallback callback, Dialog customDialog) {
        super(context, reqCode, null, false, callback, customDialog);
    }

    public CNetProcessTask(Context context, int reqCode, String waitingMsg, IBgProcessCallback callback) {
        super(context, reqCode, waitingMsg, true, callback, null);
    }

    public CNetProcessTask(Context context, int reqCode, String waitingMsg, boolean cancelable, IBgProcessCallback callback, Dialog customDialog) {
        super(context, reqCode, waitingMsg, cancelable, callback, customDialog);
    }

    public CNetProcessTask(Context context, IBgProcessCallback callback, Dialog customDialog) {
        super(context, 0, null, false, callback, customDialog);
    }

    /**
     * Goes through the four-argument base constructor, so the built-in dialog is cancelable.
     */
    public CNetProcessTask(Context context, String waitingMsg, IBgProcessCallback callback) {
        super(context, 0, waitingMsg, callback);
    }

	/**
	 * -1 means no error; every code handled here is positive, and onPostExecute relies on that.
	 */
	private int errorCode = -1;

	/**
	 * When false, toasts are skipped, but the error code is still recorded and ErrorInfo is still
	 * delivered.
	 */
	private boolean showTip = true;

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    @Override
    protected void onPreExecute() {
        this.errorCode = -1;
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object obj = null;

        boolean hasNetWork = DeviceUtil.hasActiveNetwork(this.context);

        if (!hasNetWork) {
            // The callback's doInBackground is not called on this path, so the result stays null
            // and is replaced by ErrorInfo.
            this.publish(NetExceptionCode.NOT_NET);
        } else {

            // 域名不可用
            boolean rootAvilude = !StringUtil.isEmpty(Constants.getRootUrl());
            if (!rootAvilude) {
                this.publish(NetExceptionCode.ROOTURL_NOTAVILUDE);
            } else {
                try {

                    obj = super.doInBackground(params);

                } catch (Throwable cause) {
                    // Only an HttpException with a positive status publishes a code; any other
                    // Throwable is swallowed, and the callback receives null.
                    if (cause instanceof HttpException) {
                        int statusCode = ((HttpException) cause).getStatusCode();
                        // 服务器停机
                        if (statusCode > 0) {
                            this.publish(NetExceptionCode.ROOTURL_NOTAVILUDE);
                        }
                    }
                }
            }
        }
        return obj;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // 是否统一显示异常提示信息
        if (values != null && values.length == 1 && (values[0] instanceof Integer)) {
            // For example, publish(NOT_NET) arrives as a one-element array holding 1000002;
            // getException returns the no-network text, so errorCode becomes 1000002 and the
            // callback's onProgressUpdate is not called. Any other shape, or an Integer with no
            // text such as 5, goes to the callback, and a callback that publishes a known code on
            // its own is intercepted too.
            int exceptionCode = ((Integer) values[0]).intValue();
            String exceptionText = getException(exceptionCode);
            if (exceptionText != null) {
                this.errorCode = exceptionCode;
                showToast(exceptionText);
                return;
            }
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Object obj) {
        // ErrorInfo replaces the result whenever a code was recorded; the base class still skips
        // delivery after a cancel.
        super.onPostExecute(this.errorCode > 0 ? new ErrorInfo(this.errorCode) : obj);
    }

    public String getException(int exceptionCode) {
        // Returns null for codes it does not handle, for example ExceptionCode.CONNECTION_ERROR
        // 100000, which differs from NetExceptionCode.CONNECTION_ERROR 1000004.
        String text = null;
        switch (exceptionCode) {
            case NetExceptionCode.NOT_NET: // 无网络
                text = this.context.getString(R.string.unavailable_net_tip);
                break;
            case NetExceptionCode.ROOTURL_NOTAVILUDE: // 域名不可用
                text = this.context.getString(R.string.cannot_connect_server);
                break;
            case NetExceptionCode.STATUS_CODE_ERROR:
            case NetExceptionCode.PARSE_JSON_ERROR:
            case NetExceptionCode.CLIENT_PROTOCOL:
            case NetExceptionCode.CONNECTION_ERROR:
                // These codes append the number; for example, PARSE_JSON_ERROR yields the failure
                // text followed by 1000006.
                text = this.context.getString(R.string.get_data_failure) + exceptionCode;
                break;
        }
        return text;
    }

    public void showToast(int resId) {
        // Non-positive ids are ignored; the string overload still applies the showTip check.
        if (resId > 0 && this.context instanceof BaseActivity) {
            this.showToast(this.context.getString(resId));
        }
    }

    public void showToast(String text) {
        if (!showTip) {
            return;
        }

        // Only a BaseActivity context can show the toast; with any other context nothing happens.
        if (!StringUtil.isEmpty(text) && this.context instanceof BaseActivity) {
            BaseActivity baseACtivity = (BaseActivity) this.context;
            baseACtivity.toastShowByHandler(text);
        }
    }

    /**
     * Passed to onPostExecute in place of the result and carries the code recorded by
     * onProgressUpdate.
     */
    public static class ErrorInfo {
        private int errorCode = -1;

        public ErrorInfo(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }
}
