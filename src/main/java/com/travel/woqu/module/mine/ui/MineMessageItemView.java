package com.travel.woqu.module.mine.ui;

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

/**
 * 我的订阅列表的一行：点名字进入个人主页，按钮关注/取消关注（由MineSubscribeActivity发请求）
 */
public class MineMessageItemView implements IFillAdapterItem, View.OnClickListener {
	private Context context = null;
	private View rootView = null;
	private TextView userNameTv = null;
	private ImageView picIv = null;
	private Button subscribeBtn;
	private UserItem userItem = null;

	@Override
	public View getItemView(Context context, int flag) {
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
		if (base != null && base.getCount() > position && position >= 0 && base.getItem(position) instanceof UserItem) {
			refresh((UserItem) base.getItem(position));
		}
	}

	private void refresh(UserItem userItem) {
		if (userItem != null) {
			this.userItem = userItem;
			userNameTv.setText(StringUtil.f(userItem.getUsername()));
			ViewHelper.showImage(StringUtil.f(userItem.getHead()), picIv, ViewHelper.getDefaultActionImgOptions());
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
	public void onClick(View v) {
		if (userItem == null) {
			return;
		}
		if (v == userNameTv && context instanceof BaseActivity) {
			ToPageHelper.toUserProfile((BaseActivity) context, "" + userItem.getUid());
		} else if (v == subscribeBtn && context instanceof MineSubscribeActivity) {
			((MineSubscribeActivity) context).subscribeUser(userItem);
		}
	}
}
