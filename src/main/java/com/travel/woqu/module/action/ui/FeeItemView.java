/*
 * Holds one fee row: a price field plus a pair of online and offline buttons. The selected button
 * is marked by colour and tracked in isOnline. Every button click updates that state and then
 * notifies the callback with type 30000 and this row.
 */
package com.travel.woqu.module.action.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.util.img.ICallback;

/**
 * 费用Item View  
 */
public class FeeItemView implements View.OnClickListener {
	
	private EditText priceEdit = null;
	
	private TextView onlineBtn = null;
	
	private TextView offlineBtn = null;
	
	private RelativeLayout rootView = null;
	
	private Context context = null;
	
	private ICallback callback = null;
			
	/**
	 * False until setOnline or a button click changes it.
	 */
	private boolean isOnline;
	
	public FeeItemView(Context context, ICallback callback) {
		this.context = context;
		this.callback = callback;
		isOnline = false;
		initUI();
	}
	
	private void initUI() {
		rootView = (RelativeLayout) ViewHelper.loadXmlForView(context,
				R.layout.pb_fee_item);
		
		priceEdit = (EditText) rootView.findViewById(R.id.fee_edit);
		
		onlineBtn = (TextView) rootView.findViewById(R.id.online_btn);
		onlineBtn.setOnClickListener(this);
		
		offlineBtn = (TextView) rootView.findViewById(R.id.offline_btn);
		offlineBtn.setOnClickListener(this);
		
		// The tag lets whoever holds the row's view find this object again.
		rootView.setTag(this);
	}

	/**
	 * 获取根View
	 * 
	 * @return
	 */
	public View getRootView() {
		return rootView;
	}

	public void setFee(String fee) {
		priceEdit.setText(fee);
	}
	
	public String getFee() {
		return priceEdit.getText().toString();
	}
	
	public boolean isOnline() {
		return isOnline;
	}
	
	public void setOnline(boolean isOnline) {
		// CFB5D24 marks the selected button and C5D636F the other one.
		if(isOnline) {
			onlineBtn.setBackgroundColor(context.getResources().getColor(R.color.CFB5D24));
			offlineBtn.setBackgroundColor(context.getResources().getColor(R.color.C5D636F));
		}else {
			onlineBtn.setBackgroundColor(context.getResources().getColor(R.color.C5D636F));
			offlineBtn.setBackgroundColor(context.getResources().getColor(R.color.CFB5D24));
		}
		
		this.isOnline = isOnline;
	}

	@Override
	public void onClick(View v) {
		// Any click that does not come from online_btn counts as offline; only the two buttons
		// have this listener.
		if (v.getId() == R.id.online_btn) {
			isOnline = true;
			
			onlineBtn.setBackgroundColor(context.getResources().getColor(R.color.CFB5D24));
			offlineBtn.setBackgroundColor(context.getResources().getColor(R.color.C5D636F));
		}else{
			isOnline = false;
			
			onlineBtn.setBackgroundColor(context.getResources().getColor(R.color.C5D636F));
			offlineBtn.setBackgroundColor(context.getResources().getColor(R.color.CFB5D24));
		}
		
		// The callback runs after the state changes, so the receiver reads the new isOnline value.
		callback.callback(30000, this);
	}

}
