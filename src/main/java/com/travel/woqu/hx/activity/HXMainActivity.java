/*
 * Lists the chat conversations and opens a chat when one is tapped. Each onResume reloads the
 * conversation names from the chat manager, shows them at once and, when there are any, runs a
 * background request that maps those names to user records. When the answer is a Map it replaces
 * users and the list is redrawn, so each row's label comes from nameOf instead of the raw chat
 * name. ConversationItemView rows reach nameOf through the hosting activity and show the last
 * stored message with its time as formatted by DateUtil.getIntervalTime.
 */
package com.travel.woqu.hx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.category.ui.HXUserItem;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.util.DateUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.listview.IFillAdapterItem;
import com.travel.woqu.util.ui.activity.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的私信：环信会话列表，最新的在前，对方以用户名显示（环信用户名即手机号）；点击进入与该用户的聊天
 */
public class HXMainActivity extends RootActivity implements IBgProcessCallback {

	private View rootView = null;
	private ListView listView = null;
	private View emptyView = null;
	private CBaseAdapter adapter = null;
	/**
	 * The names last shown; doInBackground joins this same list, so the lookup matches what the
	 * adapter displays.
	 */
	private ArrayList<String> userNames = new ArrayList<String>();
	/** 手机号 → 用户 */
	private Map<String, HXUserItem> users = new HashMap<String, HXUserItem>();

	@Override
	public View initBody(Bundle savedInstanceState) {
		if (rootView == null) {
			setTitle(R.string.hx_main_title);
			addLeftBtn(getBackBtnBg(), -1);
			rootView = ViewHelper.loadXmlForView(this, R.layout.hx_main);
			listView = (ListView) rootView.findViewById(R.id.hx_conversation_list);
			emptyView = rootView.findViewById(R.id.hx_conversation_empty);
			adapter = new CBaseAdapter(this, null, ConversationItemView.class, listView, true);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back from a chat may have added or reordered conversations.
		userNames = new ArrayList<String>(EMChatManager.getInstance().getConversationUserNames());
		adapter.changeData(userNames);
		// Toggled on every resume, so the empty view reappears once no conversation is left.
		emptyView.setVisibility(userNames.isEmpty() ? View.VISIBLE : View.GONE);
		if (!userNames.isEmpty()) {
			// Request code 0 is the only request this page makes, and onPostExecute does not check
			// it.
			new CNetProcessTask(this, 0, null, this).execute();
		}
	}

	/** 该环信用户（手机号）的用户名，未知时为手机号 */
	private String nameOf(String mobile) {
		HXUserItem user = users.get(mobile);
		// Falls back to the chat name when the map has no record for it or the record's name is
		// empty, as happens for every row before the first answer.
		return user == null || StringUtil.isEmpty(user.getUsername()) ? mobile : user.getUsername();
	}

	@Override
	public Object doInBackground(int reqCode, Object... params) {
		// All names go in one request, comma-separated: names a and b are sent as "a,b".
		return UserService.getNameByMobile(getToken(), getUserID(), TextUtils.join(",", userNames));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(int reqCode, Object result) {
		// Any result that is not a Map leaves users and the shown list unchanged.
		if (result instanceof Map) {
			users = (Map<String, HXUserItem>) result;
			// Redrawn with the same names so that every row calls nameOf again against the new
			// map.
			adapter.changeData(userNames);
		}
	}

	@Override
	public void onPreExecute(int reqCode) {
	}

	@Override
	public void onProgressUpdate(int reqCode, Object... values) {
	}

	@Override
	public void onRespCancel(int reqCode) {
	}

	@Override
	public void dispose() {
	}

	/**
	 * 一个会话：对方用户名、最后一条消息及时间
	 */
	public static class ConversationItemView implements IFillAdapterItem {
		private Context context = null;
		private View rootView = null;
		private TextView nameTv = null;
		private TextView msgTv = null;
		private TextView timeTv = null;
		private String userName = null;

		@Override
		public View getItemView(Context context, int flag) {
			if (rootView == null) {
				// The context must be the hosting HXMainActivity, since refreshView and
				// onItemClick cast it to reach nameOf.
				this.context = context;
				rootView = ViewHelper.loadXmlForView(context, R.layout.hx_conversation_item);
				nameTv = (TextView) rootView.findViewById(R.id.hx_conversation_name);
				msgTv = (TextView) rootView.findViewById(R.id.hx_conversation_msg);
				timeTv = (TextView) rootView.findViewById(R.id.hx_conversation_time);
			}
			return rootView;
		}

		@Override
		public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
			if (base != null && position >= 0 && base.getCount() > position && base.getItem(position) instanceof String) {
				// Remembered for onItemClick, which opens the chat with the name this row last
				// showed.
				userName = (String) base.getItem(position);
				nameTv.setText(((HXMainActivity) context).nameOf(userName));
				List<EMMessage> messages = EMChatManager.getInstance().getMessages(userName);
				// A conversation without stored messages shows blank text and time.
				if (messages.isEmpty()) {
					msgTv.setText("");
					timeTv.setText("");
				} else {
					// The last element of the stored list is taken as the newest message.
					EMMessage last = messages.get(messages.size() - 1);
					msgTv.setText(last.text);
					timeTv.setText(DateUtil.getIntervalTime(last.time));
				}
			}
		}

		@Override
		public void onItemClick(CBaseAdapter adapter, int position, long id) {
			if (userName != null) {
				Intent intent = new Intent(context, HXChatActivity.class);
				intent.putExtra("userId", userName);
				// The chat's title is the same resolved name the row shows.
				intent.putExtra("nickname", ((HXMainActivity) context).nameOf(userName));
				context.startActivity(intent);
			}
		}

		@Override
		public void dispose() {
		}
	}
}
