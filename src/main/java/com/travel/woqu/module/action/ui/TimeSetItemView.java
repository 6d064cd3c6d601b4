/*
 * Shows a start-time and an end-time field. Tapping either one records which was tapped and calls
 * the callback with code 30000 and this object. The receiver reads isStartTime() to know which
 * field to fill with setStartTime or setEndTime.
 */
package com.travel.woqu.module.action.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.util.img.ICallback;

/**
 * 时间设置
 */
public class TimeSetItemView implements View.OnClickListener {
    /** 根节点 */
    private RelativeLayout rootView = null;
    /** 父 */
    private Context context = null;
    /** 回调 */
    private ICallback callback = null;
    /** 选择的是否是开始时间 */
    private boolean isStartTime;
    /** 开始时间 */
    private TextView startTimeTv;
    /** 结束时间 */
    private TextView endTimeTv;

    public TimeSetItemView(Context context, ICallback callback) {
        this.context = context;
        this.callback = callback;
        // Before any tap, the item reports the start time as selected.
        isStartTime = true;
        initUI();
    }

    /** 初始化UI */
    private void initUI() {
        rootView = (RelativeLayout) ViewHelper.loadXmlForView(context, R.layout.pb_timeset_item);
        startTimeTv = (TextView) rootView.findViewById(R.id.sub_content_1);
        startTimeTv.setOnClickListener(this);
        endTimeTv = (TextView) rootView.findViewById(R.id.sub_content_2);
        endTimeTv.setOnClickListener(this);
        rootView.setTag(this);
    }
    
    /** 获取RootView */
    public View getRootView() {
        return rootView;
    }

    /**
     * 是否是起始点
     */
    public boolean isStartTime() {
        return isStartTime;
    }

    /**
     * 设置开始时间
     */
    public void setStartTime(String startTime) {
        // Setting a value also switches the field to the normal text colour.
        startTimeTv.setTextColor(context.getResources().getColor(R.color.text_color));
        startTimeTv.setText(startTime);
    }

    /**
     * 设置结束时间
     */
    public void setEndTime(String endTime) {
        endTimeTv.setTextColor(context.getResources().getColor(R.color.text_color));
        endTimeTv.setText(endTime);
    }
    @Override
    public void onClick(View v) {
        // Only the two fields have this listener, so any other id is the end-time field.
        if (v.getId() == R.id.sub_content_1) {
            // The flag is set before the callback so the receiver sees which field was tapped.
            isStartTime = true;
            callback.callback(30000, this);
        } else {
            isStartTime = false;
            callback.callback(30000, this);
        }
    }
}
