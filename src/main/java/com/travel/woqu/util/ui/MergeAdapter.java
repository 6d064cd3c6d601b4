package com.travel.woqu.util.ui;

/**
 * Only declared as the type of an unused field in HotActivity; nothing is merged yet.
 */
public class MergeAdapter {
}
