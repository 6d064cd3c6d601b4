/*
 * Keeps the parent's click handling and runs it first; a tap on the subscribe button, inside
 * MineSubscribeActivity and with a user bound, is then passed to that activity's subscribeUser.
 */
package com.travel.woqu.module.mine.ui;

import android.view.View;

import com.travel.woqu.module.subscribe.ui.SubscribeUserItemView;

/**
 * 我的订阅列表的一行：与SubscribeUserItemView相同，关注/取消关注由MineSubscribeActivity发请求
 */
public class MineMessageItemView extends SubscribeUserItemView {

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == subscribeBtn && context instanceof MineSubscribeActivity && userItem != null) {
			((MineSubscribeActivity) context).subscribeUser(userItem);
		}
	}
}
