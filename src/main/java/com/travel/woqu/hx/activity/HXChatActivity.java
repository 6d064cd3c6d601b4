/*
 * Shows the chat with one user and sends text to them. initBody builds the view once, reads the
 * other user's chat name from the intent and, when it is present, fills the list from the chat
 * manager's stored messages with that user. Each MessageItemView row puts a message on the right
 * when its sender is the current chat user and on the left otherwise. A send click trims the
 * input, sends it, clears the box and reloads the whole list; a send failure shows a toast and
 * keeps the text.
 */
package com.travel.woqu.hx.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.listview.IFillAdapterItem;
import com.travel.woqu.util.ui.activity.RootActivity;

import java.util.ArrayList;

/**
 * 与一个用户的环信聊天：消息列表、输入框和发送按钮。extra "userId" 为对方环信用户名，"nickname" 为标题
 */
public class HXChatActivity extends RootActivity {

	private View rootView = null;
	private ListView listView = null;
	private EditText inputEt = null;
	private View sendView = null;
	private CBaseAdapter adapter = null;
	/** 对方的环信用户名 */
	private String toUser = null;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// Guarded so that repeated calls return the same view instead of building another.
		if (rootView == null) {
			toUser = getIntent().getStringExtra("userId");
			setTitle(StringUtil.nullToEmpty(getIntent().getStringExtra("nickname")));
			addLeftBtn(getBackBtnBg(), -1);
			rootView = ViewHelper.loadXmlForView(this, R.layout.hx_chat);
			listView = (ListView) rootView.findViewById(R.id.hx_chat_list);
			inputEt = (EditText) rootView.findViewById(R.id.hx_chat_input);
			sendView = rootView.findViewById(R.id.hx_chat_send);
			sendView.setOnClickListener(this);
			adapter = new CBaseAdapter(this, null, MessageItemView.class, listView);

			// Without a peer the list stays empty after the tip, and sendMessage refuses to send
			// as well.
			if (StringUtil.isEmpty(toUser)) {
				ViewHelper.showParamErrorTip(this);
			} else {
				refreshMessages();
			}
		}
		return rootView;
	}

	private void refreshMessages() {
		// Copied into a new list, so the adapter holds its own list rather than the chat
		// manager's.
		ArrayList<EMMessage> messages = new ArrayList<EMMessage>(EMChatManager.getInstance().getMessages(toUser));
		// The list's transcript mode keeps the newest message in view.
		adapter.changeData(messages);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sendView) {
			sendMessage();
		}
	}

	private void sendMessage() {
		String text = inputEt.getText().toString().trim();
		// Whitespace-only input is empty after trim and is not sent.
		if (StringUtil.isEmpty(text) || StringUtil.isEmpty(toUser)) {
			return;
		}
		try {
			EMChatManager.getInstance().sendTextMessage(toUser, text);
			// Cleared only after a successful send, so after a failure the same text can be sent
			// again.
			inputEt.setText("");
			refreshMessages();
		} catch (EaseMobException e) {
			ViewHelper.showToast(this, R.string.hx_send_failure);
		}
	}

	@Override
	public void dispose() {
	}

	/**
	 * 一条消息：自己发的靠右，对方发的靠左
	 */
	public static class MessageItemView implements IFillAdapterItem {
		private View rootView = null;
		private TextView leftTv = null;
		private TextView rightTv = null;

		@Override
		public View getItemView(Context context, int flag) {
			if (rootView == null) {
				rootView = ViewHelper.loadXmlForView(context, R.layout.hx_chat_item);
				leftTv = (TextView) rootView.findViewById(R.id.hx_chat_item_left);
				rightTv = (TextView) rootView.findViewById(R.id.hx_chat_item_right);
			}
			return rootView;
		}

		@Override
		public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
			// Rows with a position out of range, or an item that is not an EMMessage, keep what
			// they showed.
			if (base != null && position >= 0 && base.getCount() > position && base.getItem(position) instanceof EMMessage) {
				EMMessage msg = (EMMessage) base.getItem(position);
				// A message counts as mine only when its sender equals the current chat user
				// exactly.
				boolean isMine = msg.from.equals(EMChatManager.getInstance().getCurrentUser());
				TextView shown = isMine ? rightTv : leftTv;
				// The unused side is GONE, not INVISIBLE, so it takes no space in a reused row.
				TextView hidden = isMine ? leftTv : rightTv;
				shown.setText(msg.text);
				shown.setVisibility(View.VISIBLE);
				hidden.setVisibility(View.GONE);
			}
		}

		@Override
		public void onItemClick(CBaseAdapter adapter, int position, long id) {
		}

		@Override
		public void dispose() {
		}
	}
}
