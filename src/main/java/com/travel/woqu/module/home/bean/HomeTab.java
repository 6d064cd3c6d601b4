package com.travel.woqu.module.home.bean;

/**
 * Ordinals are the tab indices used by HomeActivity and stored by BrowseActivity; reordering
 * changes them all.
 */
public enum HomeTab {
    INDEX_HOT,// 热门
    INDEX_TSWK, // 本周
    INDEX_NEARBY; // 附近
}
