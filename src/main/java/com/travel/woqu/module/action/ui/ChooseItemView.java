/*
 * Draws one row of a ChoosePopupWindow list; CBaseAdapter creates instances from the class. The
 * row view tags itself with this object so the popup's click handler can recover the row and its
 * data. refreshView fills the row only when the adapter is a CBaseAdapter tagged with a
 * ChoosePopupWindow.
 */
package com.travel.woqu.module.action.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.listview.IFillAdapterItem;

public class ChooseItemView implements IFillAdapterItem{

	private Context context = null;
	private View itemView = null;
	private TextView itemContentTv = null;
	private Object item = null;

	@Override
	public View getItemView(Context context, int flag) {
		if(itemView == null){
			this.context = context;
			itemView = ViewHelper.loadXmlForView(context, R.layout.choose_item);
			itemContentTv = (TextView)itemView.findViewById(R.id.chooseitem_text);
			// ChoosePopupWindow.onClick casts the clicked view's tag back to this class to read
			// getData.
			itemView.setTag(this);
		}
		return itemView;
	}

	@Override
	public void refreshView(int position, ViewGroup listView, BaseAdapter adapter) {
		if(adapter != null && position >= 0 && position < adapter.getCount()
				&& adapter instanceof CBaseAdapter){
			CBaseAdapter cAdapter = (CBaseAdapter)adapter;
			if(cAdapter.getTag() instanceof ChoosePopupWindow){
				refresh(adapter.getItem(position), (ChoosePopupWindow)cAdapter.getTag());
			}
		}
	}

	public void refresh(Object data, ChoosePopupWindow popupWindow)
	{
		// With null data the row keeps whatever it showed before.
		if(data != null)
		{
			item = data;
			// Row clicks go to the popup's onClick, not to this class's onItemClick.
			itemView.setOnClickListener(popupWindow);
			itemContentTv.setText(StringUtil.nullToEmpty(item.toString()));
			boolean isSelected = popupWindow.isSelected(item);
			itemContentTv.setSelected(isSelected);
			// A null drawable clears a check icon left over from an earlier item when the row is
			// reused.
			Drawable de = null;
			if(isSelected){
				de = context.getResources().getDrawable(R.drawable.icon_choose_check);
			} 
			itemContentTv.setCompoundDrawablesWithIntrinsicBounds(null, null, de, null);
		}
	}
	
	public Object getData()
	{
		return item;
	}
	@Override
	public void dispose() {
		
	}
	@Override
	public void onItemClick(CBaseAdapter adapter, int position, long id) {
		
	}
}
