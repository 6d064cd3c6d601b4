/*
 * Progress dialog whose message is set once at construction; the caller shows and dismisses it.
 */
package com.travel.woqu.util.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框（CProgressDialog 使用）
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }
}
