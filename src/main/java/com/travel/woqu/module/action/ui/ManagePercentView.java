/*
 * Wraps one ring chart plus a legend laid out two entries per row. The root layout's first child
 * holds the ring image, and each later child is a PercentLineView row tagged with its holder.
 * refresh draws the ring, then reuses existing rows, adds missing ones and hides surplus ones, so
 * rows are never removed.
 */
package com.travel.woqu.module.action.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.ActionManageRingUtil;
import com.travel.woqu.module.action.bean.RingInfo;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;

import java.util.ArrayList;

public class ManagePercentView {
	private LinearLayout rootView = null;
	private ImageView percentIv = null;
	private RingInfo firstInfo = null;
	private RingInfo secInfo = null;
	private ArrayList<RingInfo> thirdRingsList = null;
	private String centerText = null;
	private Context context = null;
	
	public ManagePercentView(Context context) {
		this.context = context;
		rootView = (LinearLayout)ViewHelper.loadXmlForView(context, R.layout.manage_percent);
		percentIv = (ImageView)rootView.findViewById(R.id.managepercent_img);
		// The ring stays hidden until the first refresh supplies data.
		percentIv.setVisibility(View.GONE);
		
		// ManageActionView reads this tag back to refresh a reused chart view.
		rootView.setTag(this);
	}
	
	public View getRootView() {
		return rootView;
	}

	/**
	 * Pairs ring entries into rows: entries 0 and 1 share row 1, entries 2 and 3 share row 2.
	 * Example: five entries need 3 rows, the last one holding only a left item.
	 */
	public void refresh(RingInfo firstInfo, RingInfo secInfo, ArrayList<RingInfo> thirdRingsList, String centerText) {
		this.firstInfo = firstInfo;
		this.secInfo = secInfo;
		this.thirdRingsList = thirdRingsList;
		this.centerText = centerText;
		
		//..Ring
		percentIv.setVisibility(View.VISIBLE);
		percentIv.setImageBitmap(ActionManageRingUtil.getRingBitmap(context, firstInfo, secInfo, thirdRingsList, centerText));
		
		//..percent desc
		int existRow = rootView.getChildCount() - 1;
		int needRow = 0;
		if(!CListUtil.isEmpty(thirdRingsList)) {
			for(int i=0; i<thirdRingsList.size(); i++) {
				if(i%2 == 0) {
					needRow ++;
					RingInfo leftRingInfo = thirdRingsList.get(i);
					RingInfo rightRingInfo = null;
					if(i+1 < thirdRingsList.size()) {
						rightRingInfo = thirdRingsList.get(i+1);
					}
					
					PercentLineView lineView = null;
					// Row number needRow sits at child index needRow because the image occupies
					// index 0.
					if(existRow >= needRow) {
						lineView = (PercentLineView)rootView.getChildAt(needRow).getTag();
					}
					else {
						lineView = new PercentLineView();
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						rootView.addView(lineView.getLineView(), lp);
					}
					
					lineView.refresh(leftRingInfo, rightRingInfo);
				}
			}
		}
		
		//..hide the rows no longer needed (row views start after the ring image)
		if(existRow > needRow) {
			for(int i=needRow+1; i<=existRow; i++) {
				PercentLineView lineView = (PercentLineView)rootView.getChildAt(i).getTag();
				lineView.setHide();
			}
		}
	}
	
	/**
	 * One legend row with a left and a right cell, each a colour swatch and a label; it starts
	 * hidden and tags its layout with itself so refresh can find it again.
	 */
	class PercentLineView {
		private View lineLayout = null;
		private LinearLayout leftLayout = null;
		private LinearLayout rightLayout = null;
		private View leftBgView = null;
		private View rightBgView = null;
		private TextView leftPercentTv = null;
		private TextView rightPercentTv = null;
		
		public PercentLineView() {
			lineLayout = ViewHelper.loadXmlForView(context, R.layout.manage_percent_line);
			leftLayout = (LinearLayout)lineLayout.findViewById(R.id.manage_layoutleft);
			rightLayout = (LinearLayout)lineLayout.findViewById(R.id.manage_layoutright);
			leftBgView = lineLayout.findViewById(R.id.manage_bg_left);
			rightBgView = lineLayout.findViewById(R.id.manage_bg_right);
			leftPercentTv = (TextView)lineLayout.findViewById(R.id.manage_text_left);
			rightPercentTv = (TextView)lineLayout.findViewById(R.id.manage_text_right);
			
			lineLayout.setVisibility(View.GONE);
			lineLayout.setTag(this);
		}
		
		public View getLineView() {
			return lineLayout;
		}
		
		public void setHide() {
			lineLayout.setVisibility(View.GONE);
		}
		
		public void refresh(RingInfo leftInfo, RingInfo rightInfo) {
			if(leftInfo == null && rightInfo == null) {
				lineLayout.setVisibility(View.GONE);
			}
			else {
				lineLayout.setVisibility(View.VISIBLE);
				refreshItem(leftInfo, leftLayout, leftBgView, leftPercentTv, true);
				refreshItem(rightInfo, rightLayout, rightBgView, rightPercentTv, false);
			}
		}
		
		/**
		 * A missing right item is made INVISIBLE so it keeps its space in the row, while a missing
		 * left item is GONE.
		 */
		private void refreshItem(RingInfo ringInfo, LinearLayout layout, View bgView, TextView txtTv, boolean isLeft) {
			if(ringInfo == null) {
				if(!isLeft) {
					layout.setVisibility(View.INVISIBLE);
				}
				else {
					layout.setVisibility(View.GONE);
				}
			}
			else {
				layout.setVisibility(View.VISIBLE);
				bgView.setBackgroundColor(ringInfo.getColor());
				txtTv.setText(StringUtil.nullToEmpty(ringInfo.getDesc()));
			}
		}
	}
}
