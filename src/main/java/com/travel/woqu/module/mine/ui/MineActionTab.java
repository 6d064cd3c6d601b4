/*
 * Two tabs whose ordinals select created or attended actions.
 */
package com.travel.woqu.module.mine.ui;

public enum MineActionTab{
	INDEX_CREATE,INDEX_ATTEND;
}
