/*
 * Builds and fills one row of the user search results and opens that user's profile on tap.
 * getItemView inflates the row once and caches its name and picture views. refreshView writes the
 * adapter's UserItem at a position into those views. onItemClick checks that someone is logged in
 * before opening the profile. The context kept by the first getItemView call is reused for the
 * toast and the profile jump.
 */
package com.travel.woqu.module.category.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.woqu.R;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.common.ToPageHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.listview.IFillAdapterItem;
import com.travel.woqu.util.ui.activity.BaseActivity;

public class SearchUserItemView implements IFillAdapterItem{

	
	private Context context = null;
	private View rootView = null;
	
	private TextView userNameTv = null;
	private ImageView picIv = null;
	private UserItem userItem = null;
	
	@Override
	public View getItemView(Context context, int flag) {
		
		if (rootView == null) {
			this.context = context;
			rootView = ViewHelper.loadXmlForView(context, R.layout.search_user_item);
			userNameTv = (TextView)rootView.findViewById(R.id.user_name);
			picIv = (ImageView)rootView.findViewById(R.id.user_head_img);
		}

		return rootView;
	}

	@Override
	public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
		// Ignores a null adapter, out-of-range positions and items that are not UserItem.
		if (base == null || base.getCount() <= position || position < 0) {
			return;
		}

		if (base.getItem(position) instanceof UserItem) {
			UserItem item = (UserItem) base.getItem(position);
			refresh(item);
		}
	}
	
	private void refresh(UserItem item){
		if (item == null) {
			return;
		}
		
		this.userItem = item;
		
		// Both values pass through nullToEmpty, so a missing name or picture URL never reaches the
		// views as null.
		userNameTv.setText(StringUtil.nullToEmpty(userItem.getUsername()));
		ViewHelper.showImage(StringUtil.nullToEmpty(userItem.getHead()), picIv, ViewHelper.getDefaultActionImgOptions());
	}
	
	@Override
	public void dispose() {
		
	}

	@Override
	public void onItemClick(CBaseAdapter adapter, int position, long id) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		
		// With no logged-in user, a short toast asks the user to log in and no page opens.
		if (CApplication.getInstance().getUserInfo() == null) {
			Toast.makeText(context, "请您先登陆", Toast.LENGTH_SHORT).show();
		} else {
			UserItem item = (UserItem)adapter.getItem(position);
			jump2UserProfile(item);
		}
		
	}
	
	private void jump2UserProfile(UserItem item) {
		// The numeric uid becomes a string by concatenation, so 42 becomes "42"; the context must
		// be a BaseActivity or the cast throws.
		ToPageHelper.toUserProfile((BaseActivity)context, item.getUid()+"");
	}

}
