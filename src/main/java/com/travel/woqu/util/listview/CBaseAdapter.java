/*
 * Generic ListView adapter that builds each row from a view-item class created by reflection and
 * stored in the row's tag, then lets that item fill the row and handle its clicks. The constructor
 * attaches itself to the ListView as adapter, scroll listener and, optionally, click listener, and
 * creates a Handler so refresh requests can be replayed on the constructing thread. Scroll events
 * are turned into scroll2Top and scroll2Bottom calls on an optional IScrollCallback, and an
 * isScrolling flag is exposed.
 */
package com.travel.woqu.util.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.bgtask.IDispose;

import java.util.ArrayList;

/**
 * 为ListView封装的适配器,后续可继承此类。
 * <p>
 * 默认加载刷新的数据条数为10条,如果条数大于或等于10,触发scroll2Bottom
 * <p>
 * 每个Item视图在listView都可以被重用。如果需要响应listview滚动到顶部或者底部，需要设置IScrollCallback
 *
 */
public class CBaseAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, IDispose, Handler.Callback, IDataChangedCallback {
	private static final String TAG = "TAG_CBaseAdapter";
	private static final int MSG_REFRESH = 100;

	private ArrayList data = null;
	private boolean isScrolling = false;
	private static final int DEFAULT_PAGE = 10;
	private Class viewItemClass = null;
	private ListView listView = null;
	/**
	 * Stays null unless item clicks are enabled in the constructor or getSelectedItems has run;
	 * while it is null, add and remove calls are ignored.
	 */
	private ArrayList selectedList = null;
	private Context context = null;
	private Handler handler = null;
	private int flag = 0;
	private Object tag = null;

	private IScrollCallback scrollCallback = null;

	public void setScrollCallback(IScrollCallback callback) {
		this.scrollCallback = callback;
	}

	public ArrayList getSelectedItems() {
		if (selectedList == null) {
			selectedList = new ArrayList(0);
		}
		// A shallow copy is returned, so callers can change it without altering the adapter's own
		// selection.
		return (ArrayList) selectedList.clone();
	}

	public void addSeletectedItem(Object object) {
		// Null objects and items already present by equals are skipped, so each selected item
		// appears once.
		if (selectedList != null && object != null) {
			if (!selectedList.contains(object)) {
				selectedList.add(object);
			}
		}
	}

	public void removeSelectedItem(Object object) {
		if (selectedList != null && object != null) {
			selectedList.remove(object);
		}
	}

	public void clearSelectedItems() {
		if (this.selectedList != null) {
			this.selectedList.clear();
		}
	}

	/**
	 * 切换数据源
	 * 
	 * @param list
	 */
	public void changeData(ArrayList list) {
		data = (ArrayList) CListUtil.filter(list);
		super.notifyDataSetChanged();
	}

	/**
	 * 通过发送Handler消息的方式来通知数据有变
	 * 
	 */
	public void notifyDataChangeByHandler() {
		// The refresh is posted to the handler created in the constructor, so it runs later on
		// that thread's looper rather than in the caller's thread.
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	/**
	 * 是不是滚动中
	 * 
	 * @return true, 滚动中, false vice versa
	 */
	public boolean isScrolling() {
		return this.isScrolling;
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            Context对象
	 * @param data
	 *            数据集合
	 * @param viewItemClass
	 *            每个item项的视图类，实现IFillAdapterItem的类
	 * @param listView
	 *            要与本适配器绑定的ListView对象
	 * @param listenItemClick
	 *            是否要响应item项的点击事件
	 * @param viewItemFlag
	 *            viewItemClass中的flag
	 */
	public CBaseAdapter(Context context, ArrayList data, Class viewItemClass,
			ListView listView, boolean listenItemClick, int viewItemFlag) {
		this.context = context;
		this.data = (ArrayList) CListUtil.filter(data);
		this.viewItemClass = viewItemClass;
		this.listView = listView;
		// Handler(Callback) binds to the constructing thread's Looper, so the adapter must be
		// built on a thread that has one, normally the UI thread.
		handler = new Handler(this);
		this.flag = viewItemFlag;
		if (this.listView != null) {
			this.listView.setOnScrollListener(this);
			this.listView.setAdapter(this);
			this.listView.setClickable(listenItemClick);
			if (listenItemClick) {
				this.listView.setOnItemClickListener(this);
				selectedList = new ArrayList(0);
			}
		}
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            Context对象
	 * @param data
	 *            数据集合
	 * @param viewItemClass
	 *            每个item项的视图类，实现IFillAdapterItem的类
	 * @param listView
	 *            要与本适配器绑定的ListView对象
	 */
	public CBaseAdapter(Context context, ArrayList data, Class viewItemClass,
			ListView listView) {
		this(context, data, viewItemClass, listView, false);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            Context对象
	 * @param data
	 *            数据集合
	 * @param viewItemClass
	 *            每个item项的视图类，实现IFillAdapterItem的类
	 * @param listView
	 *            要与本适配器绑定的ListView对象
	 * @param listenItemClick
	 *            是否要响应item项的点击事件
	 */
	public CBaseAdapter(Context context, ArrayList data, Class viewItemClass,
			ListView listView, boolean listenItemClick) {
		this(context, data, viewItemClass, listView, listenItemClick, 0);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built only when the ListView offers no recycled view; the class needs a
		// no-arg constructor and must implement IFillAdapterItem, otherwise convertView stays null
		// and null is returned.
		if (convertView == null && viewItemClass != null) {
			try {
				Object item = viewItemClass.newInstance();
				if (item instanceof IFillAdapterItem) {
					convertView = ((IFillAdapterItem) item).getItemView(context,
							flag);
					// Keeping the item as the tag lets recycled views and onItemClick reach the
					// same item again.
					convertView.setTag(item);
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
		if (convertView != null) {
			if (convertView.getTag() instanceof IFillAdapterItem) {
				((IFillAdapterItem) convertView.getTag()).refreshView(position,
						parent, this);
			}
		}
		return convertView;
	}

	private void checkScroll2Bottom(AbsListView view) {
		// Fires only for lists of at least DEFAULT_PAGE rows whose last row is visible: with 12
		// rows and last visible position 11 it fires, with 8 rows never. Since onScroll repeats,
		// it may fire many times while the bottom stays in view.
		if (view.getCount() >= DEFAULT_PAGE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& view.getCount() > 0 && scrollCallback != null) {
			scrollCallback.scroll2Bottom(listView);
		}
	}

	private void checkScroll2Top(AbsListView view, int firstVisibleItem) {
		if (scrollCallback != null) {
			scrollCallback.scroll2Top(listView, firstVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// scroll2Top is sent on every scroll event with the current first visible position,
		// leaving the callback to decide whether the top is reached.
		checkScroll2Top(view, firstVisibleItem);
		checkScroll2Bottom(view);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// FLING falls through into TOUCH_SCROLL, so both states set isScrolling to true.
		case SCROLL_STATE_FLING:// 手指离开屏幕后，视图依惯性继续滑动
			this.isScrolling = true;
		case SCROLL_STATE_TOUCH_SCROLL:// 手指正在屏幕上拖动滑动
			this.isScrolling = true;
			break;
		case SCROLL_STATE_IDLE:
			// On idle the bottom check uses the adapter's count and has no DEFAULT_PAGE minimum,
			// so short lists also report reaching the bottom.
			if ((this.scrollCallback != null)
					&& (view.getLastVisiblePosition() == this.getCount() - 1)) {
				this.scrollCallback.scroll2Bottom(listView);
			}
			// The flag is cleared before the refresh, so rows redrawn by notifyDataSetChanged see
			// the idle state.
			this.isScrolling = false;
			super.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view != null) {
			if (view.getTag() instanceof IFillAdapterItem) {
				((IFillAdapterItem) view.getTag()).onItemClick(this, position,
						id);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REFRESH:
			notifyDataSetChanged();
			break;
		default:
			break;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.travel.woqu.util.listview.IDataChangedCallback#notifyListViewDataChanged
	 * (java.lang.Object)
	 */
	@Override
	public void notifyListViewDataChanged(Object obj) {
		this.notifyDataChangeByHandler();
	}

	public void addItem(Object item) {
		if (this.data != null) {
			// notifyDataSetChanged runs only when the list actually changed; removeItem removes
			// just the first equal element.
			if (this.data.add(item)) {
				notifyDataSetChanged();
			}
		}
	}

	public void removeItem(Object item) {
		if (this.data != null) {
			if (this.data.remove(item)) {
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public void dispose() {
		if (this.data != null) {
			this.data.clear();
		}
		if (this.selectedList != null) {
			this.selectedList.clear();
		}
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
