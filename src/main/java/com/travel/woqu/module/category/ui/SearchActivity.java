/*
 * Hosts the search screen: a top bar with a back button, text field and search button above two
 * tabs whose pages are SearchActionActivity and SearchUserActivity. The page that last called
 * setSearchListener is kept in a static field and receives every query typed here, so each page
 * registers itself when it becomes active. Tapping the search button, or releasing Enter in the
 * text field, sends the text to that page if it is not blank. Blank text shows a toast instead.
 */
package com.travel.woqu.module.category.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.travel.woqu.R;
import com.travel.woqu.util.SoftInputUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.ui.tab.BaseTabActivity;
import com.travel.woqu.util.ui.tab.TabInfo;
import com.travel.woqu.util.ui.tab.TabLayout;

import java.util.ArrayList;

public class SearchActivity extends BaseTabActivity implements ViewPager.OnPageChangeListener {

	private ImageView backBtn;
	private EditText searchEt;
	private ImageView searchTv;
	 
	private TabLayout tabLayout = null;
	private ArrayList<Class>childList = null;
	
	/**
	 * Static: the last registered page until another page replaces it, or until its screen is
	 * destroyed.
	 */
	private static ISearch iSeach;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// tabs at the top
		tabAlign = 0;
		super.onCreate(savedInstanceState);

		getWindow().getDecorView().setTag(this);
		
		setTitleLayoutVisible(false);
		addLeftBtn(getBackBtnBg(), R.string.home_back);
		
		// Ordinal 0, the actions tab, is current when the screen opens.
		this.setCurrentTab(SearchActivityTab.INDEX_ACTION.ordinal());
		
		initView();
	}
	
	private void initView(){
		backBtn = (ImageView) findViewById(R.id.back_btn);
		// Both buttons route to onClick below.
		backBtn.setOnClickListener(this);
		searchTv = (ImageView)findViewById(R.id.searchBtn);
		searchTv.setOnClickListener(this);
		searchEt = (EditText)findViewById(R.id.searchEt);
		searchEt.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// search once per Enter press, not on both key down and key up
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					// Sending Enter through the search button keeps validation and dispatch in one
					// place; returning false leaves the event to the EditText's default handling.
					searchTv.performClick();
				}
				return false;
			}
		});
	}
	
	@Override
	public void dispose() {
		// Clears the static listener only when it is a child page hosted by this screen, so a
		// listener registered from elsewhere survives.
		if (iSeach instanceof Activity && ((Activity) iSeach).getParent() == this) {
			iSeach = null;
		}
	}
	
	public void changeTabTip(int tabIndex, int count) {
		if (tabLayout != null) {
			tabLayout.setTabTip(tabIndex, count);
		}
	}
	
	public void hideSoftKeyboard() {
		 SoftInputUtil.hideSoftInput(SearchActivity.this, searchEt);
	}
	
	@Override
	public int getCurrentTab(){
		// Valid only after initTabArea has created the layout.
		return tabLayout.getCurrentTab();
	}

	@Override
	public TabLayout initTabArea(Bundle savedInstanceState) {
		// Created once. The order of childList must match the SearchActivityTab ordinals, so index
		// 0 is the action page and index 1 the user page.
		if(tabLayout == null){
			childList = new ArrayList<Class>();
			childList.add(SearchActionActivity.class);
			childList.add(SearchUserActivity.class);
			
			tabLayout = new TabLayout(this, initTabList(), SearchActionTabView.class, savedInstanceState, childList,  true, 0);
		}
		return tabLayout;
	}

	@Override
	public void onPreCickTab(TabInfo tabInfo) {
		
	}
	
	private ArrayList<TabInfo> initTabList() {
		ArrayList<TabInfo> tabList = new ArrayList<TabInfo>();
		// Only the action tab starts selected, matching setCurrentTab in onCreate.
		tabList.add(TabLayout.createTabInfo(this, -1, true, SearchActivityTab.INDEX_ACTION.ordinal(),  R.string.action, -1));
		tabList.add(TabLayout.createTabInfo(this, -1, false, SearchActivityTab.INDEX_USER.ordinal(), R.string.user, -1));
		return tabList;
	}
	
	@Override
	protected View getTopView(){
		return LayoutInflater.from(this).inflate(R.layout.search_top_view, null);
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) { }

	@Override
	public void onPageScrollStateChanged(int arg0) {}
	
	 /**
	  * The last caller wins; dispose is the only place here that clears it.
	  */
	 public static void setSearchListener(ISearch isearch){
		 iSeach = isearch;
	 }
	 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v == searchTv) {
			// Whitespace-only text counts as empty, so "   " shows the empty-search toast.
			if(!StringUtil.isEmptyAndBlank(searchEt.getText().toString())){
				// With no registered page, the query is dropped without feedback.
				if(iSeach != null){
					iSeach.search(searchEt.getText().toString());
				}
			}else{
				Toast.makeText(this, R.string.search_empty_tip, Toast.LENGTH_LONG).show();
			}
		}else if(v == backBtn){
			back();
		}
		
	}
}
