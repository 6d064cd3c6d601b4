/*
 * Inflates an extra-info section for the publish screen and hands its child container to
 * PublishActivity, which fills it through addExtendChilds. The parent places the section on screen
 * by taking getRootView.
 */
package com.travel.woqu.module.action.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;

public class PbExtendsView implements View.OnClickListener {
    
    private View rootView = null;
    
    private View summaryView = null;
    
    private LinearLayout extendChildLayout = null;
    
    private PublishActivity parent;
    
    public PbExtendsView(PublishActivity parent) {
        this.parent = parent;
        
        initUI();
    }
    
    private void initUI() {
        rootView = ViewHelper.loadXmlForView(parent, R.layout.pb_extendinfo);
        summaryView = rootView.findViewById(R.id.pbextend_summary);
        extendChildLayout = (LinearLayout) rootView.findViewById(R.id.pbextend_childlayout);
        
        rootView.setOnClickListener(this);
        
        // Called from inside the constructor, so PublishActivity must be ready to add children at
        // that point.
        parent.addExtendChilds(extendChildLayout);
    }
    
    @Override
    public void onClick(View view) {
    }

    public View getRootView() {
        return rootView;
    }
}
