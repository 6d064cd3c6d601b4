/*
 * Tab indices of the search screen; their ordinals are used as tab positions.
 */
package com.travel.woqu.module.category.ui;

public enum SearchActivityTab {
	INDEX_ACTION,
	INDEX_USER,
}
