/*
 * Hosts two tabs of action lists, created and attended, each backed by MineActionListActivity.
 * initTabArea builds the TabLayout once, with labels chosen by the "isMyIndex" preference, and
 * onCreate then selects the created tab. On each tab click the current tab index is saved under
 * "current_tab", and MineActionItemView reads it to decide which status text a row shows. Back
 * presses go to a HomeFrameActivity parent when there is one.
 */
package com.travel.woqu.module.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.travel.woqu.R;
import com.travel.woqu.module.home.bean.HomeTab;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.util.ui.tab.BaseTabActivity;
import com.travel.woqu.util.ui.tab.TabInfo;
import com.travel.woqu.util.ui.tab.TabLayout;

import java.util.ArrayList;

public class MineActionActivity extends BaseTabActivity implements ViewPager.OnPageChangeListener {
    
	private View rootView;
	private TabLayout tabLayout = null;
	private ArrayList<Class> childList = null;
	
	@Override
	public View initBody(Bundle savedInstanceState) {
		if(rootView == null){
			setTitle(R.string.my_action);
			addLeftBtn(getBackBtnBg());
			setTitleLayoutVisible(false);
			rootView = super.initBody(savedInstanceState);
		}
		return rootView;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so any use of it during that call already sees 0.
		tabAlign = 0;
        super.onCreate(savedInstanceState);
        // Tags the decor view with this activity, so code holding only the view can reach it.
        getWindow().getDecorView().setTag(this);
        setCurrentTab(MineActionTab.INDEX_CREATE.ordinal());
    }
	
	@Override
	public void dispose() {

	}
	
	/**
	 * Does nothing until initTabArea has created the tab layout.
	 */
	public void changeTabTip( int tabId, int tabTip ){
		if( null != tabLayout ){
			tabLayout.setTabTip( tabId, tabTip );
		}
	}
	
	private boolean readIndexPref(){
    	// Defaults to true when the flag was never written.
    	return getSharedPreferences("isMyIndex", 0).getBoolean("isMyIndex",true);
    }
	
	@Override
	public int getCurrentTab() {
		// Relies on initTabArea having run, since tabLayout is null before that.
		return tabLayout.getCurrentTab();
	}

	@Override
	public TabLayout initTabArea(Bundle savedInstanceState) {
		if(tabLayout == null){
			// Both tabs use the same list activity class and differ only in position and label.
			childList = new ArrayList<Class>();
			childList.add(MineActionListActivity.class);
			childList.add(MineActionListActivity.class);
			tabLayout = new TabLayout(this, initTabList(), MineActionTabView.class, savedInstanceState, childList, true, 0);
		}
		return tabLayout;
	}
	
	/**
	 * Stores getCurrentTab(): a header tap moves the pager first and arrives here through
	 * onPageSelected, so that is already the tapped tab. commit writes synchronously.
	 */
	@Override
	public void onPreCickTab(TabInfo ti) {
		if( ti != null ){
			SharedPreferences preferences = getSharedPreferences("current_tab",0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("current_tab",
                    getCurrentTab());
            editor.commit();
		}
	}
	
	private ArrayList<TabInfo> initTabList(){
        ArrayList<TabInfo> tabList = new ArrayList<TabInfo>();
        // True selects the "mine" labels and false the "ta" labels, while the tab IDs reuse the
        // HomeTab ordinals either way.
        if(readIndexPref()){
        	tabList.add(TabLayout.createTabInfo(this, -1, true, HomeTab.INDEX_HOT.ordinal(), R.string.action_mine_create, -1));
        	tabList.add(TabLayout.createTabInfo(this, -1, false, HomeTab.INDEX_TSWK.ordinal(), R.string.action_mine_attend, -1));
        }else{
        	tabList.add(TabLayout.createTabInfo(this, -1, true, HomeTab.INDEX_HOT.ordinal(), R.string.action_ta_create, -1));
        	tabList.add(TabLayout.createTabInfo(this, -1, false, HomeTab.INDEX_TSWK.ordinal(), R.string.action_ta_attend, -1));
        }
        return tabList;
    }
	

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

   	public void back(){
   		// Inside a HomeFrameActivity the frame handles back, and otherwise the inherited behaviour
   		// runs.
   		if( getParent() instanceof HomeFrameActivity ){
   			((HomeFrameActivity)getParent()).back();
   		}else{
   			super.back();
   		}
   	}
}
