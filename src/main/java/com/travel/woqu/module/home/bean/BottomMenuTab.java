package com.travel.woqu.module.home.bean;

/**
 * The ordinals 0 to 4 are the bottom tab positions, so reordering shifts every index.
 */
public enum BottomMenuTab {
    INDEX_HOME,// 首页
    INDEX_CATEGORY,// 发现
    INDEX_PUBLISH,//发布
    INDEX_SUBSCRIBE,//消息
    INDEX_MINE;// 我
}
