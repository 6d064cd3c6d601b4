/*
 * Two-page search screen, with actions and users, inside a SlidePageView, with a tab label and
 * divider for each page. A label click snaps the slider to its page. The slider's scroll listener
 * then reports the page to changeTabState, which recolours the labels, swaps the dividers and
 * records currentTab. Both lists use adapters built from the context alone.
 */
package com.travel.woqu.module.category.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.module.category.adapter.ActionListAdapter;
import com.travel.woqu.module.category.adapter.UserListAdapter;
import com.travel.woqu.util.ui.activity.RootActivity;

public class CategorySearchActivity extends RootActivity {
    private View rootView=null;
    private TextView tvAction;
    private TextView tvUser;
    private TextView tvDivideAction;
    private TextView tvDivideUser;
    private ListView lvActionList;
    private ListView lvUserList;
    private SlidePageView slideView;
    /**
     * 0 for the action page, 1 for the user page. onClick uses it to skip snapping to the page
     * already shown.
     */
    private int currentTab=0;

    @Override
    public View initBody(Bundle savedInstanceState) {
        if(rootView==null){
            getWindow().getDecorView().setTag(this);
            setTitleLayoutVisible(false);
            rootView= LayoutInflater.from(this).inflate(R.layout.category_search_activity, null);
        }
        // Runs on every initBody call, so listeners and new adapters are set again even when
        // rootView is reused.
        initView();
        return rootView;
    }

    private void initView() {
        tvAction= (TextView) rootView.findViewById(R.id.txtAction);
        tvUser= (TextView) rootView.findViewById(R.id.txtUser);
        tvAction.setOnClickListener(this);
        tvUser.setOnClickListener(this);
        tvDivideAction= (TextView) rootView.findViewById(R.id.divideAction);
        tvDivideUser= (TextView) rootView.findViewById(R.id.divideUser);
        lvActionList= (ListView) rootView.findViewById(R.id.actionList);
        lvUserList= (ListView) rootView.findViewById(R.id.userList);
        lvActionList.setAdapter(new ActionListAdapter(this));
        lvUserList.setAdapter(new UserListAdapter(this));
        slideView= (SlidePageView) rootView.findViewById(R.id.slideView);
        slideView.setOnScrollToScreen(new SlidePageView.OnScrollToScreenListener() {
            @Override
            public void doAction(int whichScreen) {
                changeTabState(whichScreen);
            }
        });
    }

    /**
     * Only screens 0 and 1 restyle the tabs. Any other index is stored but leaves the labels as
     * they were.
     */
    protected void changeTabState(int whichScreen) {
        currentTab=whichScreen;
        if(whichScreen==0){
            tvAction.setTextColor(getResources().getColor(R.color.c_tab_txt_selected));
            tvUser.setTextColor(getResources().getColor(R.color.c_tab_txt));
            tvDivideAction.setVisibility(View.VISIBLE);
            tvDivideUser.setVisibility(View.INVISIBLE);
        }else if(whichScreen==1){
            tvUser.setTextColor(getResources().getColor(R.color.c_tab_txt_selected));
            tvAction.setTextColor(getResources().getColor(R.color.c_tab_txt));
            tvDivideUser.setVisibility(View.VISIBLE);
            tvDivideAction.setVisibility(View.INVISIBLE);
        }
    }

    public void reload(){
        super.reload();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==tvAction){
            // A click only snaps the slider. currentTab and the tab colours change once the slider
            // reports the new screen.
            if(currentTab==1){
                slideView.snapToScreen(0);
            }
        }else  if(v==tvUser){
            if(currentTab==0){
                slideView.snapToScreen(1);
            }
        }
    }

    @Override
    public void dispose() {

    }
}
