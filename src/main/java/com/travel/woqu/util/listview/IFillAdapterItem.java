package com.travel.woqu.util.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.travel.woqu.util.bgtask.IDispose;

/**
 * CBaseAdapter creates one instance per row view by reflection and keeps it as the view's tag.
 * refreshView runs each time that view is bound to a position, possibly a different one.
 */
public interface IFillAdapterItem extends IDispose {
	/**
	 * 得到一个item项的视图View对象
	 * 
	 * @param context
	 *            Context对象
	 * @param flag
	 *            区分item项显示方式的标志
	 * @return View对象
	 */
	public View getItemView(Context context, int flag);

	/**
	 * 刷新item项的视图View对象
	 * 
	 * @param position
	 *            第几项
	 * @param parent
	 *            ViewGroup对象
	 * @param adapter
	 *            BaseAdapter对象
	 */
	public void refreshView(int position, ViewGroup parent, BaseAdapter adapter);

	/**
	 * 点击Item项中的响应事件
	 * 
	 * @param adapter
	 *            CBaseAdapter对象
	 * @param position
	 *            第几项
	 * @param id
	 *            item项的id
	 */
	public void onItemClick(CBaseAdapter adapter, int position, long id);

}
