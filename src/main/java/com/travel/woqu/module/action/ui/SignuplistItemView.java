/*
 * One row of a signup list: it inflates the row layout once, fills avatar, name, status and signup
 * time from a SignupManageItem, and opens the signer's profile when the avatar is tapped.
 * getItemView must run before refreshView, because it stores the Context that refresh uses for
 * colours and that onClick uses to start pages. refresh in turn stores the item that onClick
 * reads.
 */
package com.travel.woqu.module.action.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.SignupManageItem;
import com.travel.woqu.module.common.ToPageHelper;
import com.travel.woqu.util.DateUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.img.CCycleImageView;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.listview.IFillAdapterItem;
import com.travel.woqu.util.ui.activity.BaseActivity;

/**
 * 报名管理Item
 */
public class SignuplistItemView implements IFillAdapterItem, View.OnClickListener {
    /** 父 */
    private Context context = null;
    /** 根节点 */
    private View rootView = null;
    /** 头像 */
    private CCycleImageView faceIV = null;
    /** 名称 */
    private TextView nameTv = null;
    /** 时间 */
    private TextView timeTv = null;
    /** 状态 */
    private TextView statusTv = null;
    /** 当前的信息 */
    private SignupManageItem signupInfo;

    @Override
    public View getItemView(Context context, int flag) {
        // Views are built once per holder; later calls return the cached root, and the Context
        // saved on the first call is kept.
        if (rootView == null) {
            this.context = context;
            rootView = ViewHelper.loadXmlForView(context, R.layout.signuplist_item);
            faceIV = (CCycleImageView) rootView.findViewById(R.id.signuplistitem_face);
            nameTv = (TextView) rootView.findViewById(R.id.signuplistitem_name);
            timeTv = (TextView) rootView.findViewById(R.id.signuplistitem_time);
            statusTv = (TextView) rootView.findViewById(R.id.signuplistitem_status);
            faceIV.setOnClickListener(this);
        }

        return rootView;
    }

    @Override
    public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
        // A null adapter, an out-of-range position or an item of another type leaves the row
        // showing its previous data.
        if (base != null && position >= 0 && base.getCount() > position && base.getItem(position) instanceof SignupManageItem) {
            SignupManageItem info = (SignupManageItem) base.getItem(position);
            refresh(info);
        }
    }

    @Override
    public void onItemClick(CBaseAdapter adapter, int position, long id) {

    }

    /** 刷新 */
    private void refresh(SignupManageItem info) {
        if (info != null) {
            signupInfo = info;
            ViewHelper.showImage(info.getFaceUrl(), faceIV);
            nameTv.setText(StringUtil.nullToEmpty(info.getUserName()));
            // Approved signups show the success text in one colour; every other status shows the
            // pending text in another.
            if (info.isSuccess()) {
                statusTv.setText(R.string.signup_status_success);
                statusTv.setTextColor(context.getResources().getColor(R.color.C19AD6A));
            } else {
                statusTv.setText(R.string.signup_status_ARRPOVEING);
                statusTv.setTextColor(context.getResources().getColor(R.color.CFB5D24));
            }

            // The signup time is shown as the interval text returned by DateUtil.getIntervalTime.
            timeTv.setText(DateUtil.getIntervalTime(info.getSignUpTime()));
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public void onClick(View view) {
        if (view == faceIV) {
            // Nothing happens until refresh has stored an item, or when the Context is not a
            // BaseActivity.
            if (signupInfo != null && context instanceof BaseActivity) {
                if (!((BaseActivity) context).isLogined()) {
                    ViewHelper.showToast(context, R.string.login_first);
                } else {
                    // The uid is turned into a string by concatenation before being passed on.
                    ToPageHelper.toUserProfile((BaseActivity)context, ""+signupInfo.getUid());
                }
            }
        }
    }
}
