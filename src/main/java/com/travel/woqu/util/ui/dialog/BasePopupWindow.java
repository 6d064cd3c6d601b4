/*
 * Wraps an Android PopupWindow that fills the screen, takes focus and closes on outside touches.
 * Subclasses supply a content view and its size limits. setContentView places that view inside a
 * semi-transparent framework layout, and taps on that layout dismiss the popup. Every dismissal
 * reaches onDismiss, which notifies the optional callback with code 80000.
 */
package com.travel.woqu.util.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.travel.woqu.R;
import com.travel.woqu.util.img.ICallback;
import com.travel.woqu.util.ui.activity.BaseActivity;

public abstract class BasePopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

	public PopupWindow popupWindow = null;
	public BaseActivity context = null;
	public ICallback callback = null;
    private LinearLayout rootView = null;

	public BasePopupWindow(BaseActivity context, ICallback callback) {
		this.context = context;
		this.callback = callback;
		// The PopupWindow is built at once, so popupWindow is non-null for the life of this
		// object.
		initial();
	}

	/**
 	*@Description： 初始化
 	*@参数说明：  void
	 */

	private void initial() {
		popupWindow = new PopupWindow(context);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
	}
	
	/**
	*@Description： 设置PopupWindow背景
	*@参数说明：  void
	 */
	public void setBackground(int bg) {
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(bg));
	}
	
	/**
	*@Description： 检测设置最大值合法性
	*@参数说明：  boolean
	 */
	private boolean checkMax(int max){
	    // Accepts positive pixel sizes and the MATCH_PARENT (-1) and WRAP_CONTENT (-2) constants.
	    // Zero and other negative values are rejected, and the default size is kept.
	    if(max > 0 || max == LinearLayout.LayoutParams.MATCH_PARENT || max == LinearLayout.LayoutParams.WRAP_CONTENT){
	        return true;
	    }
	    return false;
	}
	

	/**
	*@Description： 设置显示内容
	*@参数说明：  void
	 */
	public void setContentView(View view) {
        if (popupWindow != null) {
            // A new wrapper is inflated on every call, so calling again replaces the earlier
            // content instead of adding to it.
            rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fw_base_popupwindow, null);
            int width = LinearLayout.LayoutParams.MATCH_PARENT;
            int height  = LinearLayout.LayoutParams.WRAP_CONTENT;
            
            // The defaults are full width and content height. For example, getMaxHeight()
            // returning 0 keeps WRAP_CONTENT, while 400 makes the view 400 px tall.
            if(checkMax(getMaxHeight())){
                height = getMaxHeight();
            }
            if(checkMax(getMaxWidth())){
                width = getMaxWidth();
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            		width,
            		height);
            rootView.addView(view,lp);
            // Taps on the wrapper outside the child view land here and close the popup; taps that
            // the child consumes do not.
            rootView.setClickable(true);
        	rootView.setOnClickListener(this);
            // Alpha 150 of 255 dims the wrapper's background. The layout must define a background,
            // or getBackground returns null.
            rootView.getBackground().setAlpha(150);
            popupWindow.setContentView(rootView);
        }
	}
	
	/**
	*@Description： View点击事件监听
	*@参数说明：  void 
	 */
	@Override
    public void onClick(View v) {
        if(v == rootView ){
            dismiss();
        }
    }
	
	/**
	 * 隐藏PopupWindow
	 */
	public void dismiss() {
		// Skipped while the activity is finishing, and in that case onDismiss and the callback do
		// not run.
		if (context != null && !context.isFinishing() && popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	/**
 	*@Description：是否正在显示 
 	*@参数说明：  boolean
	 */
	public boolean isShowing(){
		return popupWindow.isShowing();
	}

	/**
	*@Description： 显示PopupWindow
	*@参数说明：  void
	 */
	public void show(View parent) {
		// Anchored just below parent.
		popupWindow.showAsDropDown(parent);
	}
	

	@Override
	public void onDismiss() {
		if (callback != null) {
			callback.callback(80000);
		}
	}
	
	/**
	*@Description： 获取PopupWindow内容View
	*@参数说明：  View
	 */
	public abstract View initUI();
	
	
	public abstract int getMaxWidth();
	
	public abstract int getMaxHeight();

	
}
