package com.travel.woqu.util.listview;

import android.widget.ListView;

/**
 * ListView滚动到顶部或者底部的回调
 * 
 *
 */
public interface IScrollCallback {
    /**
     * 滚动到底部时
     * 
     * @param listView 滚动的ListView对象
     */
    void scroll2Bottom(ListView listView);

    /**
     * 滚动到顶部时
     * 
     * @param listView 滚动的ListView对象
     * @param firstVisibleItem 第一个可见项的位置
     */
    void scroll2Top(ListView listView, int firstVisibleItem);
}
