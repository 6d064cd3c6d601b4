/*
 * Shows a topic web page: the body is inflated from a layout, then the topic passed in the
 * launching intent gives the window title and the address the web view loads.
 */
package com.travel.woqu.module.action.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.ImgInfo;
import com.travel.woqu.util.ui.activity.RootActivity;

/**
 * Desc :话题网页
 */
public class TopicWebActivity extends RootActivity {

    /**
     * Intent extra key under which the launcher puts a serializable ImgInfo.
     */
    public static final String TOPIC_WEB_INFO="topic_web_info";
    private View rootView;
    private WebView topicContent;
    private ImgInfo imgInfo;

    @Override
    public View initBody(Bundle savedInstanceState) {
        rootView = ViewHelper.loadXmlForView(this, R.layout.activity_topic_web);
        topicContent= (WebView) rootView.findViewById(R.id.topic_content);

        // Runs after the web view lookup, since loading the page needs it.
        initData();

        return rootView;
    }

    private void initData(){
        // The intent must carry this extra, or imgInfo is null here.
        imgInfo= (ImgInfo) getIntent().getSerializableExtra(TOPIC_WEB_INFO);
        setTitle(imgInfo.getTitle());
        topicContent.loadUrl(imgInfo.getWebsite());//网页
    }

    @Override
    public void dispose() {

    }
}
