/*
 * Extends the sign-up row so that a leader can approve a pending sign-up by tapping its status.
 * Each row view remembers the item and adapter it last showed in refreshView. A click on the
 * status of an unapproved item runs a network task, whose background step sends that item's apply
 * id for approval. On success the item is marked approved in place and the adapter redraws; either
 * way, a toast reports the outcome.
 */
package com.travel.woqu.module.action.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.SignupManageItem;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.activity.BaseActivity;

/**
 * 报名管理Item：在报名列表行的基础上，领队点击"待审核"状态即通过该报名（applylist/verify.json）
 */
public class SignupManageItemView extends SignuplistItemView implements IBgProcessCallback {
    /** 审核请求 */
    private static final int REQCODE_APPROVE = 0x2301;
    /** 父 */
    private Context context = null;
    /** 状态 */
    private View statusView = null;
    /** 当前的信息 */
    private SignupManageItem signupInfo = null;
    /** 所在列表的适配器 */
    private BaseAdapter adapter = null;

    @Override
    public View getItemView(Context context, int flag) {
        View rootView = super.getItemView(context, flag);
        // The status view is wired only on the first call, which also stores the context used
        // later for the task, the strings and the toasts.
        if (statusView == null) {
            this.context = context;
            statusView = rootView.findViewById(R.id.signuplistitem_status);
            statusView.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
        super.refreshView(position, parent, base);
        // The position and type are checked before use; if a check fails, signupInfo and adapter
        // keep whatever they held before.
        if (base != null && position >= 0 && base.getCount() > position && base.getItem(position) instanceof SignupManageItem) {
            signupInfo = (SignupManageItem) base.getItem(position);
            adapter = base;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only a pending sign-up can be approved.
        if (view == statusView && signupInfo != null && !signupInfo.isSuccess() && context instanceof BaseActivity) {
            new CNetProcessTask(context, REQCODE_APPROVE, context.getString(R.string.signup_approving), this).execute();
        }
    }

    @Override
    public Object doInBackground(int reqCode, Object... params) {
        // The cast holds because onClick starts the task only when context is a BaseActivity.
        BaseActivity activity = (BaseActivity) context;
        return ActionService.approveSignup(activity.getUserID(), activity.getToken(), signupInfo.getApplyId(), true);
    }

    @Override
    public void onPreExecute(int reqCode) {
    }

    @Override
    public void onProgressUpdate(int reqCode, Object... progress) {
    }

    @Override
    public void onPostExecute(int reqCode, Object result) {
        String tip = null;
        if (result instanceof RespBase) {
            RespBase resp = (RespBase) result;
            if (resp.isSuccess()) {
                // Changing the shared item rather than this view's widgets lets the adapter redraw
                // the row as approved, even after the row view is reused.
                signupInfo.setStatus(SignupManageListActivity.STATUS_APPROVED);
                adapter.notifyDataSetChanged();
                tip = context.getString(R.string.signup_approve_success);
            } else {
                tip = resp.getMsg();
            }
        }
        // This also covers a reply that is not a RespBase.
        if (StringUtil.isEmpty(tip)) {
            tip = context.getString(R.string.signup_approve_failure);
        }
        ViewHelper.showToast(context, tip);
    }

    @Override
    public void onRespCancel(int reqCode) {
    }
}
