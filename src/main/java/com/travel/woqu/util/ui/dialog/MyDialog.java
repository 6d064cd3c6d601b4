package com.travel.woqu.util.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * CAlertDialog with the positive button named first and a cancel button that can be added.
 */
public abstract class MyDialog extends CAlertDialog {

    /**
     * @param positiveBtn	正按钮
     * @param negativeBtn	负按钮
     */
    public MyDialog(Context context, String title, String msg, String positiveBtn,
            String negativeBtn) {
        super(context, title, msg, negativeBtn, positiveBtn);
    }

    /**
     * 取消按钮：取代负按钮，点击后回调 onRespNegative
     */
    public void addCancelButton(String cancelBtn) {
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelBtn, this);
    }
}
