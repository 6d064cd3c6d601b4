/*
 * Row view for the subscription list: it inflates subscribe_user_item once, binds a UserItem to
 * the name, head picture and button, and forwards clicks. The name opens the user's profile and
 * the button calls back into SubscribeActivity.subscribeUser, which later redraws the rows through
 * the adapter so the button reflects the new flag.
 */
package com.travel.woqu.module.subscribe.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.category.ui.UserItem;
import com.travel.woqu.module.common.ToPageHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.listview.IFillAdapterItem;
import com.travel.woqu.util.ui.activity.BaseActivity;

public class SubscribeUserItemView implements IFillAdapterItem, View.OnClickListener {
	protected Context context = null;
	private View rootView = null;
	private TextView userNameTv = null;
	private ImageView picIv = null;
	protected Button subscribeBtn;
	protected UserItem userItem = null;
	@Override
	public View getItemView(Context context, int flag) {
		// Inflates and looks up child views only on the first call; the cached rootView is
		// returned afterwards.
		if (rootView == null) {
			this.context = context;
			rootView = ViewHelper.loadXmlForView(context, R.layout.subscribe_user_item);
			userNameTv = (TextView) rootView.findViewById(R.id.user_name);
			picIv = (ImageView) rootView.findViewById(R.id.headPic);
			subscribeBtn = (Button) rootView.findViewById(R.id.attention);
			subscribeBtn.setOnClickListener(this);
			userNameTv.setOnClickListener(this);
		}
		return rootView;
	}

	@Override
	public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
		// Binds only when the position is within the adapter's range and its item is a UserItem;
		// otherwise the row keeps its previous content.
		if (base != null && base.getCount() > position && position >= 0 && base.getItem(position) instanceof UserItem) {
			final UserItem item = (UserItem) base.getItem(position);
			refresh(item);
		}
	}

	private void refresh(UserItem userItem) {
		if (userItem != null) {
			this.userItem = userItem;
			userNameTv.setText(StringUtil.nullToEmpty(this.userItem.getUsername()));
			ViewHelper.showImage(StringUtil.nullToEmpty(this.userItem.getHead()), picIv, ViewHelper.getDefaultActionImgOptions());
			// Subscribed users get the cancel label and background, others the subscribe ones.
			if (userItem.isSubscribe()) {
				subscribeBtn.setText(R.string.attention_cancel);
				subscribeBtn.setBackgroundResource(R.drawable.attention_cancel_bg);
			} else {
				subscribeBtn.setText(R.string.attention);
				subscribeBtn.setBackgroundResource(R.drawable.attention_button_bg);
			}
		}
	}
	@Override
	public void onItemClick(CBaseAdapter adapter, int position, long id) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public void onClick(View arg0) {
		// Requires a bound userItem and a context that is a BaseActivity; the cast fails
		// otherwise.
		if (arg0 == userNameTv) {
			ToPageHelper.toUserProfile((BaseActivity) context, "" + userItem.getUid());
		}
		if (arg0 == subscribeBtn) {
			if (context instanceof SubscribeActivity && this.userItem != null) {
				((SubscribeActivity) context).subscribeUser(this.userItem);
			}
		}
	}

}
