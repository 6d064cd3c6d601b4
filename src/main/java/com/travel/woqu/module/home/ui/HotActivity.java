/*
 * Shows the hot list of action items with an auto-advancing image slideshow above it. reload takes
 * the tab index from a HomeActivity parent and runs the first query once. doInBackground works out
 * the page and fetches data only for the hot tab. onPostExecute merges the items, replaces the
 * slideshow images and steps the page back if the request failed. A single-thread scheduler posts
 * a message every 5 seconds, and the handler moves the pager forward, wrapping back to the first
 * image. Tapping a slide opens TopicActivity with that ImgInfo.
 */
package com.travel.woqu.module.home.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.ImgInfo;
import com.travel.woqu.module.action.ui.TopicActivity;
import com.travel.woqu.module.home.bean.ActionItem;
import com.travel.woqu.module.home.bean.HomeTab;
import com.travel.woqu.module.service.GGService;
import com.travel.woqu.module.service.bean.RespGG;
import com.travel.woqu.recyclingpageadapter.RecyclingPagerAdapter;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.ui.MergeAdapter;
import com.travel.woqu.util.ui.activity.BaseHotActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HotActivity extends BaseHotActivity implements ViewPager.OnPageChangeListener{

	private View rootView = null;
	private CBaseAdapter adapter = null;
	private ArrayList<ActionItem> actionItemList = null;
	private ArrayList<ImgInfo> topicItemList = null;
	private boolean isLoaded = false;
	private int currentTab = -1;
	private int totalPage = -1;
	/**
	 * One-based number of the page last requested. It is decremented when a request fails, so a
	 * retry asks for the same page again.
	 */
	private int currentPage = 0;
	public static final String CURRENT_TAB = "current_tab_index";
	
	private MyPagerAdapter pagerAdapter;
	private static final int TIME_SPAN = 6000;
	private boolean isAutoPlay = true;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Index of the slide on screen. Both user swipes (through onPageSelected) and the timer
	 * handler update it.
	 */
	private int currentItem = 0;
	private View headerView;
	private MergeAdapter mergeAdapter;
	
	public HotActivity()
	{
		// Starts empty; each successful response replaces it with that response's topic list.
		topicItemList = new ArrayList<ImgInfo>();
	}
	
	@Override
	public View initBody(Bundle savedInstanceState) {
		// The one-time view setup runs only when rootView is still null.
		if (rootView == null) {
			getWindow().getDecorView().setTag(this);
			rootView = super.initBody(savedInstanceState);
			setTitleLayoutVisible(false);
			footerView.setNoContentText(getString(R.string.home_home_actionempty));
			
			listView.setBackgroundColor(getResources().getColor(R.color.WHITE));
			listView.setDivider(getResources().getDrawable(R.drawable.main_list_divider));
			// actionItemList is still null here; the adapter receives real data through changeData
			// after the first successful response.
			adapter = new CBaseAdapter(this, actionItemList, BrowseItemView.class, listView, true);
			adapter.setScrollCallback(this);
			
			// listener is a field initializer, so it is already set by the time initBody runs.
			pagerAdapter = new MyPagerAdapter(this,this.listener);
			viewPager.setAdapter(pagerAdapter);

			indicator.setViewPager(viewPager);
	        // Listening through the indicator keeps currentItem in step with user swipes.
	        indicator.setOnPageChangeListener(this);
		}
		// Runs on every initBody call, not only the first; startPlay stops the executor it replaces.
		startPlay();
		return rootView;
	}
	
	@Override
	public void reload() {
		// The tab index comes from a HomeActivity parent. Without one, currentTab stays -1 and
		// doInBackground returns null. It is saved on every selection, as BrowseItemView reads it.
		if (getParent() instanceof HomeActivity) {
			currentTab = ((HomeActivity) getParent()).getCurrentTab();
			writeCurrentTab();
		}
		// isLoaded is set before the query, so only the first reload starts a query; later calls
		// only update and store the tab index.
		if (!isLoaded) {
			isLoaded = true;
			query(null, false, true);
		}
	}

	private void writeCurrentTab() {
		// CURRENT_TAB serves as both the preferences file name and the key. commit writes the
		// value synchronously.
		SharedPreferences pref = getSharedPreferences(CURRENT_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(CURRENT_TAB, currentTab);
		editor.commit();
	}

	private void startPlay() {
        if (scheduledExecutorService != null) {
            stopPlay();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after 1 second, then one every 5 seconds. Each tick runs on the
        // executor thread and only posts a message to the handler.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 5, TimeUnit.SECONDS);
    }

    private void stopPlay() {
        // shutdown stops further ticks, but a message already posted can still be handled.
        scheduledExecutorService.shutdown();
    }

	@Override
	public void dispose() {
		stopPlay();
	}
    
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
        currentItem = arg0;
        // Keeps the timer going from the page the user swiped to.
        indicator.setCurrentItem(arg0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	private void refreshTopicList(List<ImgInfo> imageList) {
		pagerAdapter.changeList(imageList);
	}
	@Override
	protected Object doInBackground(int reqCode, String lastTime,
			boolean isLoadMore) {
		if (isLoadMore) {
			// For example, page 1 loads, a load-more asks for page 2 and fails (back to 1), and a
			// retry asks for 2 again. If the count ever falls to 0 or below, a load-more resets it
			// to 1.
			currentPage++;
			if(currentPage <= 0)
			{
				currentPage = 1;
			}
		} else {
			currentPage = 1;
		}
		float longitude = getJingDu();
		float latitude = getWeiDu();
		// When either coordinate is 0 a location update is requested, but this query still goes
		// ahead with the current values.
		if(longitude == 0 || latitude == 0)
		{
			this.requestLocation();
		}
		// Any other tab yields null, which onPostExecute treats as a failure and reports with the
		// default tip.
		return currentTab == HomeTab.INDEX_HOT.ordinal() ? GGService.getActionList(getUserID(), getToken(), ""+currentPage, longitude, latitude, true) : null;
	}

	@Override
	protected ArrayList onPostExecute(int reqCode, Object result,
			boolean isLoadMore, boolean isClearAll) {
		boolean isSuccess = false;
		ArrayList<ActionItem> tempList = null;
		ArrayList<ImgInfo> topicList = null;
		String tip = null;
		// Results that are not RespGG, including null, count as a failure.
		if (result instanceof RespGG) {
			RespGG resp = (RespGG) result;
			if (resp.isSuccess()) {
				totalPage = resp.getTotalPage();
				isSuccess = true;
				tempList = resp.getActionList();
				topicList = resp.getTopicList();
			}else
			{
				tip = resp.getMsg();
			}
		}
		
		if (isSuccess) {
			actionItemList = (ArrayList<ActionItem>) CListUtil.filter(actionItemList);
			// A refresh empties the list before adding the new items, so page 1 replaces the old
			// contents while a load-more appends to them.
			if (!isLoadMore) {
				CListUtil.clear(actionItemList);
			}
			if(!CListUtil.isEmpty(tempList))
			{
				actionItemList.addAll(tempList);
			}
			
			adapter.changeData(actionItemList);
			this.topicItemList = topicList;
			refreshTopicList(topicItemList);
		}else {
			if (StringUtil.isEmpty(tip)) {
				tip = getString(R.string.get_data_failure);
			}
		}
		if(!isSuccess)
		{
			currentPage--;
		}
		if(!StringUtil.isEmpty(tip))
		{
			ViewHelper.showToast(this, tip);
		}
		// tempList is cleared only after its items have been copied into actionItemList, which is
		// the list returned.
		if(tempList != null)tempList.clear();
		return actionItemList;
	}

	
	@Override
	protected void onPreExecute() {

	}
	
	private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
            // Only posts a message; the page change itself happens in handleMessage.
            handler.obtainMessage().sendToTarget();
            }
        }

    }
	
	private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        	currentItem++;
            // Wraps to the first slide. With 3 topics, index 2 becomes 3, which equals the size,
            // so it resets to 0.
            if (currentItem == topicItemList.size()) {
            	currentItem = 0;
            }
            viewPager.setCurrentItem(currentItem);
        };

    };
    
    private SlideClickListener listener = new SlideClickListener()
    {
    	@Override
    	public void onSlideClicked(ImgInfo imgInfo) {
    		Intent intent = new Intent(HotActivity.this,TopicActivity.class);
    		intent.putExtra("topic_info", imgInfo);
    		HotActivity.this.startActivity(intent);
    	}
    };
    
    public interface SlideClickListener
    {
    	public void onSlideClicked(ImgInfo imgInfo);
    }
	
    /**
     * Feeds the slideshow pages. getCount is the list size and getPosition takes the position
     * modulo that size, so pages 0 to size-1 map to images 0 to size-1.
     */
    private class MyPagerAdapter extends RecyclingPagerAdapter 
    {
    	private List<ImgInfo> imgList = null;
    	private SlideClickListener mClick;
    	private Context context = null;
    	public MyPagerAdapter(Context context,SlideClickListener mClick)
    	{
    		this.context = context;
    		this.mClick = mClick;
    		imgList = new ArrayList<ImgInfo>();
    	}
    	public void changeList(List<ImgInfo> imgList)
    	{
    		// The list is run through CListUtil.filter before it is stored, and then the pager is
    		// told to redraw.
    		this.imgList = CListUtil.filter(imgList);
    		this.notifyDataSetChanged();
    	}
		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {  
	        ViewHolder holder;  
	  
	        if (view == null) {  
	            // Only a newly created view gets a click listener bound to its ImgInfo; both new
	            // and recycled views have their image loaded below.
	            holder = new ViewHolder();  
	            // 先调用创建ImageView的函数，再将生成的新的ImageView放入视图中去  
	            view = holder.imageView = createImageView(imgList.get(getPosition(position)));
	            view.setTag(holder);  
	        } else {  
	            holder = (ViewHolder)view.getTag();  
	        }  
	  
	        // 加载图片  
	        ViewHelper.showImage(StringUtil.nullToEmpty(imgList.get(getPosition(position)).getThumbUrl()), holder.imageView);  
	        return view;  
	    }
		private int getPosition(int position) {
			return position % imgList.size();
		}
		
		private ImageView createImageView(final ImgInfo imgInfo)
		{
			// The view is inflated from the photo layout and tagged with its ImgInfo; its image is
			// loaded here and again in getView.
			ImageView iv = (ImageView)ViewHelper.loadXmlForView(this.context,R.layout.pb_actdetail_photo);
			iv.setTag(imgInfo);
			iv.setOnClickListener(new View.OnClickListener() {
	    		@Override
				public void onClick(View v) {
	    			MyPagerAdapter.this.mClick.onSlideClicked(imgInfo);
				}
	    	});
			ViewHelper.showImage(StringUtil.nullToEmpty(imgInfo.getThumbUrl()), iv);
			return iv;
		}
		private class ViewHolder {  
	        ImageView imageView;  
	    }
	}  
    
}
