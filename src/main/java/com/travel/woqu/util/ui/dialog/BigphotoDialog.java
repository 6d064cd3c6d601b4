/*
 * Dialog that loads the image at a URL into an OptImageView and shows it at full width and nearly
 * full height. A tap on the image, or a load-failure callback, cancels the dialog. The dismissal
 * that follows releases the image view through onRespDismiss.
 */
package com.travel.woqu.util.ui.dialog;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.travel.woqu.R;
import com.travel.woqu.util.DeviceUtil;
import com.travel.woqu.util.img.ICallback;
import com.travel.woqu.util.img.OptImageView;
import com.travel.woqu.util.ui.activity.BaseActivity;

/**
 * 项目描述： 爆照对话框
 * 
 */
public class BigphotoDialog extends BaseDialog implements View.OnClickListener, ICallback {

    /**
     * Pixels taken off the screen height: a display 1920 px tall gives an image area 1720 px high.
     */
    private final int HEIGHT_MARGIN = 200;
    //根视图
    private View rootView = null;
    //是否已关闭
    private boolean isDismiss = false;
    //图片访问路径
    private String url = null;

    //显示爆照信息
    private OptImageView imgView = null;

    public BigphotoDialog(BaseActivity context, String url) {
        super(context);
        this.url = url;

        initUI();
    }

    /**
     * 初始化UI
     * 
     */
    private void initUI() {

        // Registers this dialog as the load callback, so a failed load can close it.
        imgView = new OptImageView(getContext(), this.url, this, R.drawable.default_icon);
        DisplayMetrics dm = DeviceUtil.getCurrentDisplayMetrics(context);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dm.widthPixels,
                dm.heightPixels - HEIGHT_MARGIN);
        lp.gravity = Gravity.CENTER;
        rootView = imgView.getImageView();
        imgView.loadImage();

        rootView.setOnClickListener(this);

        this.setContentView(rootView, lp);
    }

    @Override
    public void onRespDismiss() {
        // Runs whenever the dialog actually closes, including after a tap or a failed load, so the
        // image view is released on every path.
        imgView.dispose();

        isDismiss = true;
    }

    @Override
    public void onClick(View v) {
        if (v == rootView) {
            this.cancel();
        }
    }

    @Override
    public void callback(int callbackType, Object... params) {
        if (OptImageView.CALLBACK_LOAD_FAILURE == callbackType) {
            this.cancel();
        }
    }
}
