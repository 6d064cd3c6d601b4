/*
 * Draws the avatars of an action's joined users in a row, followed by a "more" image that opens
 * the signup list. Each call to refreshJoinList rebuilds the whole row, and one click handler
 * serves every view, telling avatars apart by their UserSummaryInfo tag.
 */
package com.travel.woqu.module.action.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.UserSummaryInfo;
import com.travel.woqu.module.common.ToPageHelper;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.DPUtil;
import com.travel.woqu.util.img.CCycleImageView;

import java.util.ArrayList;

public class JoinView implements View.OnClickListener {

	private ActionDetailActivity parent = null;
	private LinearLayout rootLayout = null;
	private ArrayList<UserSummaryInfo> joinList = null;
	private ImageView moreView = null;
	/**
	 * Stays -1 until refreshJoinList runs; the more button acts only for positive IDs.
	 */
	private int actionID = -1;

	public JoinView(ActionDetailActivity parent, LinearLayout rootLayout) {
		this.parent = parent;
		this.rootLayout = rootLayout;
	}

	public void refreshJoinList(ArrayList<UserSummaryInfo> joinList, int actionID) {
		this.actionID = actionID;

		// Clears the old row so that repeated refreshes do not stack views.
		rootLayout.removeAllViews();

		// Each view is a 45dp square with a 5dp right margin.
		int width = DPUtil.dip2px(parent, 45);

		if (!CListUtil.isEmpty(joinList)) {
			// Stored only when non-empty, so an empty list keeps the earlier value.
			this.joinList = joinList;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
			lp.rightMargin = DPUtil.dip2px(parent, 5);
			for (UserSummaryInfo userInfo : joinList) {
				rootLayout.addView(createCycleImageView(userInfo), lp);
			}
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
		lp.rightMargin = DPUtil.dip2px(parent, 5);
		// The more button is added even when the list is empty and is always the last view in the
		// row.
		rootLayout.addView(createDetailView(), lp);
	}

	private View createDetailView() {
		// Each refresh makes a new button and replaces the field, so the identity check in onClick
		// matches the button currently shown.
		moreView = new ImageView(parent);
		moreView.setImageResource(R.drawable.icon_face_more);

		moreView.setOnClickListener(this);
		return moreView;
	}

	private CCycleImageView createCycleImageView(UserSummaryInfo userInfo) {
		CCycleImageView iv = new CCycleImageView(parent);
		iv.setFirstCycle(3, parent.getResources().getColor(R.color.WHITE), true);

		iv.setTag(userInfo);
		// The default avatar is set before the remote face image is requested.
		iv.setImageResource(R.drawable.mine_default_avatar);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ViewHelper.showImage(userInfo.getFaceUrl(), iv);

		iv.setOnClickListener(this);
		return iv;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof UserSummaryInfo) {
			// avatar clicks are not handled
		} else if (v == moreView) {
			if (actionID > 0) {
				ToPageHelper.toSignupList(parent, false, actionID);
			}
		}
	}
}
