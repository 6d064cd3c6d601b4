package com.travel.woqu.util.listview;

/**
 * CBaseAdapter's implementation posts the refresh through its Handler, so callers need not be on
 * the main thread.
 */
public interface IDataChangedCallback {
	/**
	 * 告诉ListView，数据有变了
	 */
	public void notifyListViewDataChanged(Object obj);
}
