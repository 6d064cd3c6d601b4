/*
 * Base screen that puts a shared title bar above a body view supplied by each subclass. onCreate
 * sets the framework root layout as the content and appends the result of initBody after it. The
 * other methods change the title text, the bar's visibility and background, and the left and right
 * option buttons. Those buttons are set up through addOptBtns, where -1 means "none" for the icon
 * or the text. A single onClick sends taps on them to overridable hooks such as onClickLeftBtn,
 * onClickRightBtn, onClickSecRightBtn, onRightSecBtnClicked and onRight3rdBtnClicked. A
 * message-count refresh can be requested through the inherited handler, and handleMessage turns it
 * into a call to refreshMsgCount.
 */
package com.travel.woqu.util.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.woqu.R;

import roboguice.inject.InjectView;

public abstract class RootActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.root_left_btns) private ImageView leftBtn = null;

    @InjectView(R.id.root_right_btns) private ImageView rightBtn = null;
    @InjectView(R.id.right_sec_btn) private ImageView rightSecBtn = null;
    @InjectView(R.id.right_3rd_btn) private ImageView right3rdBtn = null;

    @InjectView(R.id.root_title) private TextView titleView = null;

    /**
     * Not injected: it is assigned in onCreate from the inflated layout, then reused as the
     * container view and as a background target.
     */
    private LinearLayout rootLayout = null;
    @InjectView(R.id.root_title_layout) private RelativeLayout titleLayout = null;

    @InjectView(R.id.root_right_btns_layout) private View rightBtnLayout = null;
    @InjectView(R.id.root_right_txt) private TextView rightTxtTV = null;

    @InjectView(R.id.root_left_txt) private TextView leftTxtTv = null;
    @InjectView(R.id.root_left_btns_layout) private View leftBtnLayout = null;

    /**
     * Tag value that isAddMsgBtn2Right compares, ignoring case, with the tag on the right button.
     */
    private static final String TAG_MSG = "msg";

    /**
     * The what code sent on the inherited handler to ask for refreshMsgCount; handleMessage checks
     * for it.
     */
    private static final int MSG_REFRESH_NEWMSG = 1000000;

    /**
     * When true, hideAllOptBtns hides both button groups. When false it does nothing, and only
     * forceHideAllOptBtns hides them.
     */
    public boolean isHideTitleOptBtns = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root layout becomes the content before initBody runs, so the body is added after the
        // children the root layout already has.
        rootLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fw_root_layout, null);
        this.setContentView(rootLayout);

        View view = initBody(savedInstanceState);
        // A null body is allowed and leaves only the root layout on screen; otherwise the body
        // fills the remaining width and height.
        if (view != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(view, lp);
        }
    }

    /**
     * 初始化主体内容
     * 
     * @param savedInstanceState
     * @return
     */
    public abstract View initBody(Bundle savedInstanceState);

    /**
     * @see android.app.Activity#setTitle(int)
     */
    @Override
    public void setTitle(int title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public int getActionBarHeight() {
        return getResources().getDimensionPixelSize(R.dimen.m90dip);
    }

    public View getTitleLayout() {
        return titleLayout;
    }

    public void setTitleLayoutBg(int colorRes) {
        titleLayout.setBackgroundResource(colorRes);
        // The same resource also goes on the root layout, so the area behind the body matches the
        // bar.
        rootLayout.setBackgroundResource(colorRes);
    }

    public void setTitleLayoutVisible(boolean isVisible) {
        if (titleLayout != null) {
            if (isVisible)
                titleLayout.setVisibility(View.VISIBLE);
            else {
                titleLayout.setVisibility(View.GONE);
            }
        }
    }

    public View getContainerView() {
        return rootLayout;
    }

    public void setTitleGravity(int gravity) {
        if (titleView != null) {
            titleView.setGravity(gravity);
        }
    }

    public void setTitleBg(int bg) {
        if (titleLayout != null) {
            titleLayout.setBackgroundResource(bg);
        }
    }

    /**
     * Same effect as setTitleLayoutVisible: GONE removes the bar's space as well as hiding it.
     */
    public void enableTitle(boolean enabled) {
        if (titleLayout != null) {
            if (enabled) {
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
        }
    }

    public void addLeftBtn(int icon) {
        // Icon only: passing -1 as the text hides the left text view.
        addOptBtns(icon, leftBtn, leftBtnLayout, -1, null);
    }

    public void addLeftBtn(int icon, int secTxt) {
        addOptBtns(icon, leftBtn, leftBtnLayout, secTxt, null);
    }

    public void removeLeftBtn() {
        hideOptBtn(leftBtnLayout);
    }

    public void removeRightBtn() {
        hideOptBtn(rightBtnLayout);
    }

    public void addRightBtn(int icon, int txt) {
        addOptBtns(icon, rightBtn, rightBtnLayout, txt, null);
    }

    /**
     * All three right buttons share rightBtnLayout and rightTxtTV, so the text passed here
     * replaces any text an earlier right button set.
     */
    public void addRightSecBtn(int icon, int txt) {
        addOptBtns(icon, rightSecBtn, rightBtnLayout, txt, null);
    }

    public void addRight3rdBtn(int icon, int txt) {
        addOptBtns(icon, right3rdBtn, rightBtnLayout, txt, null);
    }

    public ImageView getLeftBtn() {
        return leftBtn;
    }

    public ImageView getRightBtn() {
        return rightBtn;
    }

    public void forceHideAllOptBtns() {
        hideOptBtn(leftBtnLayout);
        hideOptBtn(rightBtnLayout);
    }

    public void hideAllOptBtns() {
        if (isHideTitleOptBtns) {
            forceHideAllOptBtns();
        }
    }

    private void hideOptBtn(View btn) {
        if (btn != null) {
            // INVISIBLE keeps the space the group takes in the bar. addOptBtns, by contrast, uses
            // GONE when both the icon and the text are -1.
            btn.setVisibility(View.INVISIBLE);
        }
    }

    private void addOptBtns(int icon, ImageView target, View btnLayout, int secTxtRes,
            Object tag) {

        // -1 is the "none" value. With both set to -1 the whole group disappears; for example,
        // addOptBtns(-1, rightBtn, rightBtnLayout, -1, null) hides the right icons and text
        // together.
        if (icon == -1 && secTxtRes == -1) {
            btnLayout.setVisibility(View.GONE);
            return;
        }

        btnLayout.setVisibility(View.VISIBLE);
        if (icon != -1) {
            target.setImageResource(icon);
            target.setVisibility(View.VISIBLE);
            // Selection is reset because onClick flips it on every tap, so a button added again
            // starts unselected.
            target.setSelected(false);

            target.setOnClickListener(this);
            // Callers here always pass null, so adding a button clears any tag it had. Until a
            // String tag is set again, isAddMsgBtn2Right reports false.
            target.setTag(tag);
        } else {
            target.setVisibility(View.GONE);
        }
        TextView txtTx = null;
        // The text view is picked by which layout was passed: leftBtnLayout selects leftTxtTv and
        // rightBtnLayout selects rightTxtTV.
        if (btnLayout == leftBtnLayout) {
            txtTx = leftTxtTv;
        } else if (btnLayout == rightBtnLayout) {
            txtTx = rightTxtTV;
        }
        if (secTxtRes != -1) {
            txtTx.setVisibility(View.VISIBLE);
            // The text view is clickable too and goes through the same onClick as the icon.
            txtTx.setOnClickListener(this);

            txtTx.setText(secTxtRes);
        } else {
            txtTx.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickRightBtn() {};

    @Override
    public void onClick(View v) {
        boolean isSelected = v.isSelected();
        // Every tap flips the tapped view's selected state before the hook runs, so selector
        // drawables can show it as a toggle.
        v.setSelected(!isSelected);
        if (v == leftBtn || v == leftTxtTv) {
            onClickLeftBtn();
        } else if (v == rightBtn) {
            onClickRightBtn();
        } else if (v == rightTxtTV) {
            // When the main right icon is on screen (isShown also needs visible ancestors), the
            // text counts as a second action; otherwise it stands in for the right button. For
            // example, addRightBtn(-1, txt) hides rightBtn, so tapping the text calls
            // onClickRightBtn.
            if (rightBtn.isShown()) {
                onClickSecRightBtn();
            } else {
                onClickRightBtn();
            }
        } else if (v == rightSecBtn) {
            onRightSecBtnClicked();
        } else if (v == right3rdBtn) {
            onRight3rdBtnClicked();
        }
    }

    public void addMsgBtn2Right() {
        refreshMsgCount();
    }

    public boolean isAddMsgBtn2Right() {
        boolean isMsgBtn = false;
        // True only when the right group is on screen and rightBtn carries a String tag equal to
        // "msg", ignoring case. A null or non-String tag gives false.
        if (rightBtnLayout != null && rightBtn != null && rightBtnLayout.isShown()
                && rightBtn.getTag() instanceof String) {
            String tag = (String) rightBtn.getTag();
            isMsgBtn = TAG_MSG.equalsIgnoreCase(tag);
        }
        return isMsgBtn;
    }

    @Override
    public void onClickLeftBtn() {
        this.back();
    }

    public void refreshMsgCountByHandler() {
        // Posts a message instead of calling directly, so refreshMsgCount runs when the inherited
        // handler delivers it. Nothing happens while that handler is null.
        if (handler != null) {
            handler.sendEmptyMessage(MSG_REFRESH_NEWMSG);
        }
    }

    /**
     * Empty hook here, for subclasses that show a message count. It is reached from
     * addMsgBtn2Right and from handleMessage.
     */
    public void refreshMsgCount() {}

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_REFRESH_NEWMSG) {
            refreshMsgCount();
        }
        // Every message, including the refresh code, is still passed on to the superclass.
        return super.handleMessage(msg);
    }

    public void addBackBtn2Left() {
        // Puts the back icon and the home_back text on the left. A tap on either reaches
        // onClickLeftBtn, which calls back().
        addLeftBtn(getBackBtnBg(), R.string.home_back);
    }

    public int getBackBtnBg() {
        return R.drawable.sel_icon_back;
    }

    public int getCloseBtnBg() {
        return R.drawable.sel_icon_close;
    }

    public int getAddBtnBg() {
        return R.drawable.icon_add;
    }

    public int getPublishText() {
        return R.string.home_tab_publish;
    }

}
