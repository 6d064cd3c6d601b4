/*
 * Home screen that hosts three tabs, hot, this week and nearby, each backed by a child activity.
 * initTabArea builds the tab layout once, pairing the tab entries from initTabList with the child
 * classes by position, and onCreate then selects the hot tab. Child BrowseActivity instances call
 * getCurrentTab to learn which tab they serve. The back action is passed up to a HomeFrameActivity
 * parent when there is one.
 */
package com.travel.woqu.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.travel.woqu.R;
import com.travel.woqu.module.home.bean.HomeTab;
import com.travel.woqu.util.ui.tab.BaseTabActivity;
import com.travel.woqu.util.ui.tab.TabInfo;
import com.travel.woqu.util.ui.tab.TabLayout;

import java.util.ArrayList;

public class HomeActivity extends BaseTabActivity implements ViewPager.OnPageChangeListener {
	// ///////////////////////////////
	// UI控件
	// ///////////////////////////////
    private TabLayout tabLayout = null;
    private ArrayList<Class> childList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Assigned before super.onCreate, so any use of it while the base class sets up already
    	// sees 0.
    	tabAlign = 0;
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setTag(this);

        setTitleLayoutVisible(false);
        setCurrentTab(HomeTab.INDEX_HOT.ordinal());
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void back() {
        if (getParent() instanceof HomeFrameActivity) {
        	HomeFrameActivity fatherActivity = (HomeFrameActivity)getParent();
        	fatherActivity.back();
        }else{
            super.back();
        }
    }
    
    @Override
    public void onPageSelected(int position){
    	
    }
    
    @Override
    public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels){
    	
    }
    
    @Override
    public void onPageScrollStateChanged(int state){
    	
    }

    public void changeTabTip(int tabIndex, int num) {
        if (tabLayout != null) {
            tabLayout.setTabTip(tabIndex, num);
        }
    }
    
    @Override
    public int getCurrentTab(){
    	// Depends on tabLayout, which exists only once initTabArea has run.
    	return tabLayout.getCurrentTab();
    	
    }

    @Override
    public TabLayout initTabArea(Bundle savedInstanceState) {
        if (tabLayout == null) {
            // Entry order must follow initTabList: HotActivity for the hot tab, and the same
            // BrowseActivity class for both this week and nearby, which then tell themselves apart
            // through getCurrentTab.
            childList = new ArrayList<Class>();
            childList.add(HotActivity.class);
            childList.add(BrowseActivity.class);
            childList.add(BrowseActivity.class);
            
            tabLayout = new TabLayout(this, initTabList(), HomeTabView.class, savedInstanceState, childList, true, 0);
        }
        return tabLayout;
    }

    @Override
    public void onPreCickTab(TabInfo tabInfo) {

    }

    private ArrayList<TabInfo> initTabList() {
        ArrayList<TabInfo> tabList = new ArrayList<TabInfo>();
        // Each tab's id is its HomeTab ordinal, and only the hot tab is created with the true
        // flag.
        tabList.add(TabLayout.createTabInfo(this, -1, true,
                HomeTab.INDEX_HOT.ordinal(), R.string.home_home_tab_hot, -1));
        tabList.add(TabLayout.createTabInfo(this, -1, false,
                HomeTab.INDEX_TSWK.ordinal(), R.string.home_home_tab_thisweek, -1));
        tabList.add(TabLayout.createTabInfo(this, -1, false,
                HomeTab.INDEX_NEARBY.ordinal(), R.string.home_home_tab_nearby, -1));
        return tabList;
    }
    
    @Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data); 
    }
}
