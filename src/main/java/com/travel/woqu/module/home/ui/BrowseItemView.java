/*
 * Fills one list row with an action item and handles the row's taps. getItemView builds the row
 * layout once per instance and keeps its child views. refreshView then binds whatever item sits at
 * the given index, so one instance shows different items over time. A tap on the row opens a
 * detail screen chosen by the item's official flag, with the position offset decided by the tab
 * that BrowseActivity stores in shared preferences. The like button starts a network task whose
 * callbacks on this same object send the like or unlike request and then update the item and its
 * icon.
 */
package com.travel.woqu.module.home.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.ui.ActionDetailActivity;
import com.travel.woqu.module.action.ui.DetailActivity;
import com.travel.woqu.module.home.bean.ActionItem;
import com.travel.woqu.module.home.bean.HomeTab;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.listview.IFillAdapterItem;
import com.travel.woqu.util.ui.activity.BaseActivity;
import com.travel.woqu.util.ui.activity.RootActivity;

public class BrowseItemView implements IFillAdapterItem, View.OnClickListener, IBgProcessCallback{
    // ///////////////////////////////
    // 参数
    // ///////////////////////////////
    private static int REQUEST_LIKE = 0x2a;
    private static int REQUEST_UNLIKE = 0x18;
    
    // ///////////////////////////////
    // UI控件
    // ///////////////////////////////
    private Context context = null;
    private View rootView = null;
    private TextView titleTV = null;
    private TextView signupTV = null;
    private TextView viewsTV = null;
    private TextView positionTv = null;
    private TextView distanceTv = null;
    private ImageView picIv = null;
    private ImageView likeBtn = null;
    
    /**
     * The item currently bound to this row, replaced on every refresh.
     */
    private ActionItem actionItem;
    /** The item whose like button was tapped; the row may be rebound before the request ends. */
    private ActionItem likeItem;
    /**
     * Holds the most recent like task; each call to like replaces it.
     */
    private CBgProcessTask likeTask;
    
    @Override
    public View getItemView(Context context, int index) {
        // The context passed here is kept for later use, so onClick, readCurrentTab and the like
        // callbacks need getItemView to have run first; onClick and jump2ActionDetail also cast it
        // to BaseActivity.
        if (rootView == null) {
            this.context = context;
            rootView = ViewHelper.loadXmlForView(context, R.layout.home_browseitem);
            titleTV = (TextView) rootView.findViewById(R.id.browseitem_title);
            signupTV = (TextView) rootView.findViewById(R.id.browseitem_signup);
            viewsTV = (TextView) rootView.findViewById(R.id.browseitem_views);
            positionTv = (TextView) rootView.findViewById(R.id.browseitem_position);
            distanceTv = (TextView) rootView.findViewById(R.id.browseitem_distance);
            picIv = (ImageView) rootView.findViewById(R.id.browseitem_pic);
            likeBtn = (ImageView) rootView.findViewById(R.id.like_btn);
            likeBtn.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void refreshView(int index, ViewGroup parent, BaseAdapter adapter) {
        // The index must be within the adapter's range and the item must be an ActionItem;
        // otherwise the row keeps showing its previous contents.
        if ((adapter != null) && (adapter.getCount() > index) && (index >= 0)) {
            Object object = adapter.getItem(index);
            if (object instanceof ActionItem) {
                ActionItem item = (ActionItem) adapter.getItem(index);
                refresh(item);
            }
        }
    }
    
    /**
     * 展示数据
     * 
     * @param item 数据实体
     */
    private void refresh(ActionItem item) {
        if (item != null) {
            // A tap on the like button acts on this field; a request already sent keeps its own
            // item in likeItem.
            this.actionItem = item;
            // 标题
            titleTV.setText(StringUtil.nullToEmpty(actionItem.getTitle()));
            // 报名数
            String actionSignup = context.getString(R.string.home_home_signup,
                    actionItem.getSignupCount() + "");
            signupTV.setText(actionSignup);
            // 浏览量
            String actionView = context.getString(R.string.home_home_views,
                    actionItem.getHot() + "");
            viewsTV.setText(actionView);
            // 地址
            positionTv.setText(StringUtil.nullToEmpty(actionItem.getPosition()));
            // 距离
            distanceTv.setText(StringUtil.nullToEmpty(actionItem.getDistance()));
            // 图片
            String picUrl = StringUtil.nullToEmpty(actionItem.getPicUrl());
            ViewHelper.showImage(picUrl, picIv, ViewHelper.getDefaultActionImgOptions());

            // 是否已赞
            if(actionItem.getIsFav() == 0){
            	likeBtn.setImageResource(R.drawable.unlike_action);
            }else{
            	likeBtn.setImageResource(R.drawable.like_action);
            }
        }
    }
    
    @Override
    public void onItemClick(CBaseAdapter adapter, int position, long id) {
        // On the hot tab the list position is one ahead of the adapter index, so position 1 maps
        // to item 0 and position 0 is ignored. On the other tabs position and index match.
        if (readCurrentTab() == HomeTab.INDEX_HOT.ordinal()) {// 热门从1开始
            if ((adapter != null) && position >= 1
                    && position <= adapter.getCount()) {
                ActionItem item = (ActionItem) adapter.getItem(position - 1);
                jump2ActionDetail(item);
            }
        } else {// 本周，附近从0开始
            if ((adapter != null) && position >= 0
                    && position < adapter.getCount()) {
                ActionItem item = (ActionItem) adapter.getItem(position);
                jump2ActionDetail(item);
            }
        }
    }
    
    /**
     * 读取当前标签
     */
    private int readCurrentTab(){
    	SharedPreferences pref = context.getSharedPreferences(HotActivity.CURRENT_TAB, Context.MODE_PRIVATE);
    	// Reads the tab ordinal that BrowseActivity writes under the same preference file and key;
    	// with nothing stored it returns 0, which is the hot tab's ordinal.
    	return pref.getInt(HotActivity.CURRENT_TAB, 0);
    }
    
    /**
     * 跳转活动详情
     * 
     * @param item
     */
    private void jump2ActionDetail(ActionItem item) {
    	Intent intent;
    	// Official items (flag 1) open DetailActivity and all others open ActionDetailActivity;
    	// both receive the whole item under KEY_ACTION_ITEM.
    	if(item.getOfficial() == 1){
    		// 活动详情
    		intent = new Intent(context, DetailActivity.class);
    		intent.putExtra("KEY_ACTION_ITEM", item);
    	}else{
        	intent = new Intent(context, ActionDetailActivity.class);
        	intent.putExtra("KEY_ACTION_ITEM", item);
    	}
        JumpHelper.jump((BaseActivity) context, intent, false);
    }
    
    @Override
    public void dispose() {
        
    }
	
	@Override
	public void onClick(View v) {
		if(v == likeBtn){
			// A user who is not logged in only gets a toast. Otherwise the current isFav flag
			// decides between like and unlike, so each tap toggles the state.
			if (((BaseActivity) context).isLogined()) {
				if(actionItem.getIsFav() == 0){
					// 点赞活动
					like(actionItem,true);
				}else{
					// 取消赞活动
					like(actionItem,false);
				}
			}else{
		        ViewHelper.showToast(context, R.string.login_first);
			}
		}
	}
	
	/**
	 * 处理点赞
	 * 
	 * @param item
	 * @param isLike
	 *            是否赞的动作
	 */
	public void like(ActionItem item, boolean isLike) {
		// The background step reads likeItem, so it is fixed here before the task starts; a second
		// tap before the first request ends replaces it.
		likeItem = item;
			if(isLike){
				likeTask = new CNetProcessTask(context, REQUEST_LIKE, this, null);
			} else {
				likeTask = new CNetProcessTask(context, REQUEST_UNLIKE, this, null);
			}
			likeTask.execute();
	}
	
	@Override
	public Object doInBackground(int requestCode, Object... params) {
		// Sends the like or unlike request for likeItem with the logged-in user's id and token; an
		// unknown request code returns null.
		if (requestCode == REQUEST_LIKE) {
			// 活动点赞
			return ActionService.like(likeItem.getId(),
					((RootActivity)context).getUserID(), ((RootActivity)context).getToken());
		} else if (requestCode == REQUEST_UNLIKE) {
			// 活动取消赞
			return ActionService.unlike(likeItem.getId(),
					((RootActivity)context).getUserID(), ((RootActivity)context).getToken());
		}
		return null;
	}

	@Override
	public void onPreExecute(int requestCode) {
		
	}

	@Override
	public void onPostExecute(int requestCode, Object result) {
		if (requestCode == REQUEST_LIKE) {
			respLike(result, true);
		} else if (requestCode == REQUEST_UNLIKE) {
			respLike(result, false);
		}
	}
	
	/**
	 * 处理赞响应
	 *
	 * @param object
	 * @param isLike
	 */
	private void respLike(Object object, boolean isLike) {
		boolean isOK = false;
		// Only a RespBase reporting success counts; null or any other result is treated as a
		// failure and shows the failure text.
		if (object instanceof RespBase) {
			RespBase respBase = (RespBase) object;
			isOK = respBase.isSuccess();
		}
		String tip = null;
		if (isOK) {
			if (isLike) {
				tip = context.getResources().getString(R.string.like_success);

				// The item flag and icon change only after the server confirms; on failure both
				// stay as they were. The icon changes only while the row still shows that item.
				likeItem.setIsFav(1);
				if (likeItem == actionItem) {
					likeBtn.setImageResource(R.drawable.like_action);
				}
			} else {
				tip = context.getResources().getString(R.string.unlike_success);

				likeItem.setIsFav(0);
				if (likeItem == actionItem) {
					likeBtn.setImageResource(R.drawable.unlike_action);
				}
			}
		} else {
			if (isLike) {
				tip = context.getResources().getString(R.string.like_failure);
			} else {
				tip = context.getResources().getString(R.string.unlike_failure);
			}
		}
		// Every branch above sets a text, so one toast follows each like or unlike response.
		ViewHelper.showToastIfNotEmpty(context, tip);
	}

	@Override
	public void onRespCancel(int requestCode) {
		
	}

	@Override
	public void onProgressUpdate(int requestCode, Object... values) {
		
	}
}
