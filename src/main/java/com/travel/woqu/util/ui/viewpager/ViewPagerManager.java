/*
 * Hosts a list of child activity classes as ViewPager pages: each class is started inside a
 * LocalActivityManager, and the decor view of its window becomes a page. The constructor creates
 * the manager, filters the class list and builds the adapter, and every later call works on the
 * views made there. Index lookups read a page view's tag, replaceView swaps one page in place, and
 * the dispatch methods forward resume calls. dispose clears both lists and destroys all child
 * activities, after which the index lookups return null.
 */
package com.travel.woqu.util.ui.viewpager;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.bgtask.IDispose;
import com.travel.woqu.util.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：ViewPager 管理相关的基类 
 * @功能描述：初始化 ViewPager、Adapter，以及调用ViewPager相关的方法
 */
public class ViewPagerManager implements IDispose {
	/**
	 * Extra under which each child's intent carries its page index.
	 */
	public static final String KEY_INDEX_FLAG = "FLAG_INDEX";
	private BaseActivity context = null;
	private ViewPager viewPager = null;
	private LocalActivityManager localActivityManager = null;
	private ArrayList<Class> childList = null;
	private ArrayList<View> childViewList = null;
	private ViewPagerAdapter viewPagerAdapter = null;
	
	public ViewPagerManager(BaseActivity context, ViewPager viewPager, Bundle savedInstanceState, ArrayList<Class> childList) {
		this.context = context;
		this.viewPager = viewPager;
		localActivityManager = new LocalActivityManager(context, true);	// 单一模式：同一时间只有一个子Activity处于resumed状态
		// dispatchCreate runs before initViewPager starts any child, so the manager is already
		// created when the children are launched.
		localActivityManager.dispatchCreate(savedInstanceState);
		this.childList = (ArrayList<Class>) CListUtil.filter(childList);
		initViewPager();
	}
	
	private void initViewPager(){
		if(this.viewPager != null){
			parseChildList();
			viewPagerAdapter = new ViewPagerAdapter(childViewList);
			viewPager.setAdapter(viewPagerAdapter);
		}
	}
	
	private void parseChildList() {
		childViewList = new ArrayList<View>(0);
		// For a class list A, B, pages 0 and 1 get intents with FLAG_INDEX 0 and 1 and manager ids
		// "0" and "1", so page order follows list order.
		for(int i = 0; i < this.childList.size(); i++){
			Intent targetIntent = new Intent(context, childList.get(i));
			targetIntent.putExtra(KEY_INDEX_FLAG, i);
			childViewList.add(getView(""+i, targetIntent));
		}
	}
	
	private View getView(String key, Intent targetIntent) {
		return localActivityManager != null ? localActivityManager.startActivity(key, targetIntent).getDecorView() : null;
	}
	
	/**
	 * getActivityByIndex：根据索引号得到对应的Activity
	 */
	public BaseActivity getActivityByIndex(int index) {
		if( childViewList != null &&
				index >= 0 && index < childViewList.size() ) {
			// The Activity is found through the page view's tag; an index out of range, a missing
			// list or a tag of another type gives null.
			Object obj = childViewList.get(index).getTag();
			if(obj instanceof BaseActivity)
				return (BaseActivity)obj;
		}
		return null;
	}
	
	/**
	 * getCurrentTabActivity：得到当前Tab对应的Activity
	 */
	public BaseActivity getCurrentTabActivity() {
		if(viewPager != null) 
			return getActivityByIndex(viewPager.getCurrentItem());
		return null;
	}
	
	/**
	 * Returns the field itself, not a copy, and null after dispose.
	 */
	public ArrayList<View> getChildenViews(){
		return childViewList;
	}
	
	/**
	 * dispatchAllOnresume：调用所有Acitivty的onresume方法
	 */
	public void dispatchAllOnresume(){
		if( localActivityManager != null )
			localActivityManager.dispatchResume();
	}
	
	/**
	 * dispatchOnresume：调用当前Acitivty的onresume方法
	 */
	public void dispatchOnresume(int index) {
		if( childViewList != null &&
				index >= 0 && index < childViewList.size() ) {
			Object obj = childViewList.get(index).getTag();
			if(obj instanceof BaseActivity)
				((BaseActivity)obj).onResume();
		}
	}
	
	/**
	 * replaceView：更换“对应的标签”上的Activity
	 */
	public void replaceView(int tabIndex, Class targetClass) {
		if(viewPagerAdapter != null && targetClass != null &&
				tabIndex >= 0 && tabIndex < viewPagerAdapter.getCount() ) {
			// The adapter's own list is edited in place: with three pages and tabIndex 1, the view
			// at 1 is removed and the new child's view is inserted at 1, so pages 0 and 2 stay
			// where they were.
			List<View> listViews = viewPagerAdapter.getViewList();
			listViews.remove(tabIndex);
			Intent targetIntent = new Intent(context, targetClass);
			targetIntent.putExtra(KEY_INDEX_FLAG, tabIndex);
			
			// The id is the same string parseChildList gave this slot, so the new child takes over
			// that slot's id in the activity manager.
			listViews.add(tabIndex, getView(""+tabIndex, targetIntent));

			//重新加载数据
			int currentItem = viewPager.getCurrentItem();
			viewPagerAdapter.changeList(listViews);
			viewPager.setAdapter(viewPagerAdapter);
			viewPagerAdapter.notifyDataSetChanged();
			// setAdapter goes back to page 0 without telling the listener; return to the shown page
			viewPager.setCurrentItem(currentItem, false);
		}
	}
	
	/**
	 * @功能描述：回收变量占用的内存空间
	 */
	@Override
	public void dispose() {
		CListUtil.clear(childList);
		childList = null;
		CListUtil.clear(childViewList);
		childViewList = null;
		if(localActivityManager != null) {
			localActivityManager.removeAllActivities();	// 销毁所有Activity。这会调用其子Activity的各种onPause、onStop、onDestroy方法！！！
			localActivityManager = null;
		}
	}
}
