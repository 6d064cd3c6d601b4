/*
 * Wraps the special-hint item layout; the constructor inflates it at once, so getRootView returns
 * the inflated view from construction on.
 */
package com.travel.woqu.module.action.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.util.img.ICallback;

/**
 * 理由
 */
public class SpecialHintItemView {
    /** 根节点 */
    private LinearLayout rootView = null;
    /** 父 */
    private Context context = null;
    /** 回调 */
    private ICallback callback = null;

    public SpecialHintItemView(Context context, ICallback callback) {
        this.context = context;
        this.callback = callback;
        initUI();
    }

    /** 初始化UI */
    private void initUI() {
        rootView = (LinearLayout) ViewHelper.loadXmlForView(context, R.layout.pb_specialhint_item);
        // The root is tagged with this object so code holding only the view can get back to it.
        rootView.setTag(this);
    }
    
    /** 获取RootView */
    public View getRootView() {
        return rootView;
    }


}
