/*
 * Fills one row of a fan list: getItemView inflates the fans_item layout once and caches it, and
 * refreshView shows the user name and head image of the UserItem at the given adapter position.
 */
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
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.listview.IFillAdapterItem;

public class FanItemView implements IFillAdapterItem ,View.OnClickListener {

	private Context context = null;
	private View rootView = null;
	private TextView userNameTv = null;
	private ImageView picIv = null;
	private Button subscribeBtn;

	private UserItem userItem = null;

	@Override
	public View getItemView(Context context, int itemViewType) {
		// Later calls return the cached view and ignore the context passed in.
		if (rootView == null) {
			this.context = context;
			rootView = ViewHelper.loadXmlForView(context, R.layout.fans_item);
			userNameTv = (TextView) rootView.findViewById(R.id.user_name);
			picIv = (ImageView) rootView.findViewById(R.id.headPic);
		}
		return rootView;
	}

	
	@Override
	public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
		// If the position is out of range or the item there is not a UserItem, the row keeps
		// whatever it showed before.
		if ((base != null) && (base.getCount() > position) && position >= 0)	{
			if(base.getItem(position) instanceof UserItem) {
				UserItem info = (UserItem) base.getItem(position);
				refresh(info);
			}
		}
	}

	private void refresh(UserItem userItem) {
		if(userItem == null) {
			return;
		} else {
			this.userItem = userItem;
			// A null name or image URL becomes "", so the text view shows blank and the loader
			// gets a string.
			userNameTv.setText(StringUtil.nullToEmpty(this.userItem.getUsername()));
			ViewHelper.showImage(StringUtil.nullToEmpty(this.userItem.getHead()), picIv, ViewHelper.getDefaultActionImgOptions());
		}
	}

	
	@Override
	public void onItemClick(CBaseAdapter owner, int position, long id) {
		
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

}
