/*
 * Builds one detail row from a layout, with a left icon, a title, an optional subtitle and an
 * optional right icon. The constructor stores the settings and inflates the row at once, so the
 * getters and setters can be used right away. A click on the whole row or on the right icon goes
 * to one shared listener, which passes a distinct code and this item to the callback.
 */
package com.travel.woqu.module.action.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.img.ICallback;

public class ActDetailItemView implements View.OnClickListener {
	/** 右边图标回调 */
	public static final int CALLBACK_RIGHT_ICON = 32244;
	public static final int CALLBACK_ROOT_VIEW = 32243;

	private Context context = null;
	private ICallback callback = null;

	private View rootView = null;
	private ImageView leftIconIv = null;
	private ImageView rightIconIv = null;
	private TextView titleTv = null;
	private TextView subTitleTv = null;

	/**
	 * The value -1 in these int fields means "not given": no right icon, or keep the layout's own
	 * subtitle color.
	 */
	private int leftIcon = -1;
	private String titile = null;
	private String subTitle = null;
	private int subTitleColor = -1;
	private int righticon = -1;

	public ActDetailItemView(Context context, int lefticon, String title,
			String subTitle, int subTitleColor, int righticon, ICallback callback) {
		this.context = context;
		this.leftIcon = lefticon;
		titile = title;
		this.subTitle = subTitle;
		this.subTitleColor = subTitleColor;
		this.righticon = righticon;
		this.callback = callback;
		initUI();
	}

	public ActDetailItemView(Context context, int lefticon, String title,
			String subTitle, int righticon, ICallback callback) {
		// Passes -1 as the color, so the subtitle keeps the color set in the layout.
		this(context, lefticon, title, subTitle, -1, righticon, callback);
	}

	private void initUI() {

		rootView = ViewHelper.loadXmlForView(context, R.layout.actdetal_item);
		leftIconIv = (ImageView) rootView.findViewById(R.id.actdetailitem_lefticon);
		rightIconIv = (ImageView) rootView.findViewById(R.id.actdetailitem_righticon);
		titleTv = (TextView) rootView.findViewById(R.id.actdetailitem_title);
		subTitleTv = (TextView) rootView.findViewById(R.id.actdetailitem_subtitle);

		leftIconIv.setImageResource(leftIcon);
		rootView.setOnClickListener(this);

		// With no right icon, the icon is removed from the layout and gets no listener, so only
		// row clicks reach the callback.
		if (righticon == -1) {
			rightIconIv.setVisibility(View.GONE);
		} else {
			rightIconIv.setVisibility(View.VISIBLE);
			rightIconIv.setImageResource(righticon);
			rightIconIv.setOnClickListener(this);
		}
		if (subTitleColor != -1) {
			subTitleTv.setTextColor(subTitleColor);
		}
		setTitle(titile);
		setSubTitle(subTitle);
	}
	
	/**
	 * Makes the left icon a square of m80dip pixels on each side and asks for a new layout before
	 * loading the image from the URL into it.
	 */
	public void loadAvatar(String faceUrl) {
		int wh = context.getResources().getDimensionPixelSize(R.dimen.m80dip);
		ViewGroup.LayoutParams params = leftIconIv.getLayoutParams();
		params.height = wh;
		params.width = wh;
		leftIconIv.requestLayout();
		ViewHelper.showImage(faceUrl, leftIconIv);
	}
	
	public void setTitle(String title) {
		// A null title is shown as empty text, so the TextView never gets null.
		titleTv.setText(StringUtil.nullToEmpty(title));
	}

	public void setSubTitle(String subTitle) {
		// An empty subtitle uses GONE, not INVISIBLE, so it takes no space in the row.
		if (StringUtil.isEmpty(subTitle)) {
			subTitleTv.setVisibility(View.GONE);
		} else {
			subTitleTv.setVisibility(View.VISIBLE);
			subTitleTv.setText(subTitle);
		}
	}

	/**
	 * Both arguments are dimension resource IDs, not pixel values. Top and right padding are set
	 * to 0, and any earlier padding is replaced. Each call returns the same view instance.
	 */
	public View getRootView(int leftPaddingID, int bottomPaddingID) {
		int leftPadding = context.getResources().getDimensionPixelSize(leftPaddingID);
		int bottomPadding = context.getResources().getDimensionPixelSize(bottomPaddingID);
		rootView.setPadding(leftPadding, 0, 0, bottomPadding);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// One listener serves both views, so the clicked view is matched by reference.
		if (v == rootView) {
			if (callback != null) {
				callback.callback(CALLBACK_ROOT_VIEW, this);
			}
		} else if (v == rightIconIv) {
			if (callback != null) {
				callback.callback(CALLBACK_RIGHT_ICON, this);
			}
		}
	}
}
