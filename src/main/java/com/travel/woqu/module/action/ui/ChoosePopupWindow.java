/*
 * Shows a full-screen, transparent popup listing dataList for single or multiple choice. Rows show
 * each entry's toString, and entries start selected when that text equals a string in
 * selectedItemList. Row clicks arrive through ChooseItemView tags and change selectedList, which
 * holds the data objects themselves. Tapping the dimmed area dismisses the popup, and onDismiss
 * reports selectedList together with callbackCode through the ICallback.
 */
package com.travel.woqu.module.action.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import com.travel.woqu.R;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.img.ICallback;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.ui.activity.BaseActivity;
import com.travel.woqu.util.ui.dialog.BasePopupWindow;

import java.util.ArrayList;

public class ChoosePopupWindow extends BasePopupWindow implements View.OnClickListener{

	private View rootView = null;
	private View emptyView = null;
	private ListView listView = null;
	private CBaseAdapter adapter = null;
	private ArrayList dataList = null;
	/**
	 * Holds entries from dataList, not strings; membership uses contains, so it follows the
	 * entries' equals.
	 */
	private ArrayList selectedList = null;
	private ArrayList<String> selectedItemList = null;
	private boolean isMultiChoose = false;
	private ICallback callback = null;
	private int callbackCode = 0;
	private boolean dismissTag = true;
	
	public ChoosePopupWindow(BaseActivity context,ArrayList dataList,int callbackCode, boolean isMultiChoose, ArrayList<String> selectedItemList,ICallback callback) 
	{
		super(context,null);
		// Fields are assigned before initUI runs, because initUI reads dataList and
		// selectedItemList.
		this.dataList = dataList;
		this.isMultiChoose = isMultiChoose;
		this.selectedItemList = selectedItemList;
		this.callback = callback;
		this.callbackCode = callbackCode;
		rootView = initUI();
		if(rootView != null)
		{
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setContentView(rootView);
		}
	}

	@Override
	public View initUI() {
		if(this.rootView == null)
		{
			this.rootView = LayoutInflater.from(context).inflate(R.layout.choose_popupwindow, null);
			this.emptyView = rootView.findViewById(R.id.choose_empty);			
			this.listView = (ListView)rootView.findViewById(R.id.choose_listview);	
			this.emptyView.setOnClickListener(this);
			initSelectedList();
			adapter = new CBaseAdapter(context, dataList,ChooseItemView.class,this.listView);
			// Tagging the adapter with this popup is what lets ChooseItemView.refreshView draw
			// selection state.
			adapter.setTag(this);
			this.emptyView.setBackgroundColor(Color.GRAY);
			// The grey area is drawn at alpha 40 of 255, while the root background is fully
			// transparent.
			this.emptyView.getBackground().setAlpha(40);
			this.rootView.getBackground().setAlpha(0);
		}
		
		return rootView;
	}

	private void initSelectedList()
	{
		if(this.selectedList == null)
		{
			this.selectedList = new ArrayList();
		}
		
		// Matches by text. For example, dataList [A, B] with selectedItemList ["B", "C"] gives
		// [B], and "C" is ignored. A string listed twice adds its entry twice.
		if(!CListUtil.isEmpty(selectedItemList) && !CListUtil.isEmpty(dataList))
		{
			for(Object tag : dataList)
			{
				for(String str : selectedItemList){
					if(str.equals(tag.toString()))
					{
						selectedList.add(tag);
					}
				}
			}
		}
	}
	
	/**
	 * Replacing the data does not recompute selectedList.
	 */
	public void setDataList(ArrayList dataList) {
		this.dataList = dataList;
		this.adapter.changeData(dataList);
	}
	
	public void setCallbackCode(int callbackCode) {
		this.callbackCode = callbackCode;
	}
	
	public void setDismissTag(boolean dismissTag) {
		this.dismissTag = dismissTag;
	}

	@Override
	public void show(View parent)
	{
		if(parent != null){
			popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		}
	}
	
	@Override
	public int getMaxHeight() {
		return 0;
	}

	@Override
	public int getMaxWidth() {
		return 0;
	}

	@Override
	public void onDismiss() {
		// Runs on every dismiss, including a tap on the grey area, and passes the selectedList
		// object itself.
		if(this.callback != null)
		{
			callback.callback(callbackCode, selectedList);
		}
	}

	public boolean isSelected(Object target)
	{
		return this.selectedList.contains(target);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == this.emptyView)
		{
			dismiss();
		}else if(v.getTag() instanceof ChooseItemView){
			ChooseItemView itemView = (ChooseItemView) v.getTag();
			Object object = itemView.getData();
			// Single choice: tapping the selected item clears the selection, and tapping another
			// item replaces it. With dismissTag set, the result is reported from onDismiss.
			// Otherwise it is reported at once and the popup stays open with its rows redrawn,
			// which requires a non-null callback.
			if(!isMultiChoose)
			{
				if(!this.selectedList.contains(object))
				{
					selectedList.clear();
					this.selectedList.add(itemView.getData());
				}else{
					this.selectedList.clear();
				}
				if(dismissTag){
					dismiss();
				}else{
					callback.callback(callbackCode, selectedList);
					adapter.notifyDataSetChanged();
				}
			}else{
				// In multiple choice each tap toggles the entry, and the popup stays open until it
				// is dismissed.
				if(!this.selectedList.contains(object))
				{
					this.selectedList.add(object);
				}else{
					this.selectedList.remove(object);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
}
