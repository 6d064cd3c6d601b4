/*
 * Builds one row of a publish or sign-up form from a PbItem: a title, an optional text field and
 * an optional right icon. refresh fills the row and applies tweaks chosen by the item index, such
 * as number keyboards or a top-aligned multi-line box. getValue reads the answer back and marks
 * required fields left empty. Clicks on the icon, or on a row without input, go to the callback
 * with code 30000 and this view.
 */
package com.travel.woqu.module.action.ui;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.PbItem;
import com.travel.woqu.module.action.bean.PbItemIndex;
import com.travel.woqu.util.DPUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.img.ICallback;

public class PbItemView implements View.OnClickListener {

    
	private RelativeLayout rootView = null;
	private TextView titleTv;
	private EditText inputEt = null;
	private ImageView rightIconIv = null;
	
	private Context context = null;
	
	private PbItem pbItem = null;
	
	private ICallback callback = null;
	
	public PbItemView(Context context, PbItem pbItem, ICallback callback) {
		this.context = context;
		this.pbItem = pbItem;
		this.callback = callback;
		// initUI must run before refresh, which uses the views it finds.
		initUI();
		refresh(pbItem);
	}
	
	private void initUI() {
		rootView = (RelativeLayout) ViewHelper.loadXmlForView(context, R.layout.pb_publish_item);
		titleTv = (TextView) rootView.findViewById(R.id.pbitem_title);
		inputEt = (EditText) rootView.findViewById(R.id.pbitem_input);
		rightIconIv = (ImageView) rootView.findViewById(R.id.pbitem_righticon);
		
		// Stores this object on the row view so code given only the view can reach it.
		rootView.setTag(this);
	}
	
	public void refresh(PbItem pbItem) {
		if(pbItem != null) {
			this.pbItem = pbItem;
			
			titleTv.setText(pbItem.getTitle());
			
			String value = StringUtil.nullToEmpty(pbItem.getValue());
			setValue(value);
			
			// A right icon of -1 means no icon; otherwise the icon is shown and made clickable.
			if(pbItem.getRightIcon() != -1) {
				rightIconIv.setImageResource(pbItem.getRightIcon());
				rightIconIv.setVisibility(View.VISIBLE);
				rightIconIv.setOnClickListener(this);
			} else {
				rightIconIv.setVisibility(View.GONE);
			}
			
			// Only rows without input react to clicks on the whole row; input rows rely on their
			// text field.
			if(!pbItem.isInput()) {
				rootView.setOnClickListener(this);
			}
			
			doSpecifyDeal();
		}
	}
	
	private void doSpecifyDeal() {
	    if(pbItem.getItemIndex() == PbItemIndex.ACTION_APPROVE) {
            // The cast requires the icon's parent to be a LinearLayout; the approve switch is
            // sized 46 by 26 dp.
            android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightIconIv.getLayoutParams();
            lp.width = DPUtil.dip2px(context, 46);
            lp.height = DPUtil.dip2px(context, 26);
            rightIconIv.setLayoutParams(lp);
        } else if((pbItem.getItemIndex() == PbItemIndex.ACTION_DESC) 
                || (pbItem.getItemIndex() == PbItemIndex.SIGNUP_COMMENT)) {
            inputEt.setGravity(Gravity.TOP);
			
			inputEt.setPadding(inputEt.getPaddingLeft(), 
					DPUtil.dip2px(context, 15),
					inputEt.getPaddingRight(), 
					inputEt.getPaddingBottom());
			
			// While the finger is down, the parents are asked not to take the touches, so the
			// multi-line box can scroll by itself inside a scrolling container. Returning false
			// leaves normal editing to the EditText.
			inputEt.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (view.getId() == R.id.pbitem_input) {  
                        view.getParent().requestDisallowInterceptTouchEvent(true);  
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {  
                        case MotionEvent.ACTION_UP:  
                        	view.getParent().requestDisallowInterceptTouchEvent(false);  
                            break;  
                        }
                    }
					return false;
				}
			});
		} else if(pbItem.getItemIndex() == PbItemIndex.ACTION_SECRET) {
		    inputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if(pbItem.getItemIndex() == PbItemIndex.ACTION_POPLECOUNT) {
            inputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if(pbItem.getItemIndex() == PbItemIndex.ACTION_COST
                || pbItem.getItemIndex() == PbItemIndex.SIGNUP_PHONE_NO) {
            inputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if(pbItem.getItemIndex() == PbItemIndex.SIGNUP_EMAIL) {
            inputEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if(pbItem.getItemIndex() == PbItemIndex.SIGNUP_SEX) {
        } else if(pbItem.getItemIndex() == PbItemIndex.SIGNUP_COST) {
            inputEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
	}
	
	public PbItem getPbItem() {
		return pbItem;
	}
	
	/**
	 * Input rows return their text, the approve row returns "true" or "false" from the icon's
	 * selected state, and other rows return null. A required empty input row gets an error on its
	 * field, but the value is still returned, so callers must check it themselves.
	 */
	public String getValue() {
		
		if(pbItem.getItemIndex() == PbItemIndex.ACTION_SECRET) {
		    
		}
        String value = null;
		
		if(pbItem.isInput()) {
			value = StringUtil.nullToEmpty(inputEt.getText().toString());
		}
		
		if(pbItem.getItemIndex() == PbItemIndex.ACTION_APPROVE) {
            // Replaces any text value for the approve row.
            value = "" + rightIconIv.isSelected();
        }
		
		if(pbItem.isCheckEmpty() && StringUtil.isEmpty(value)) {
			String warn = context.getResources()
					.getString(R.string.pb_itme_emptywarn);
			if(pbItem.isInput()) {
				inputEt.requestFocus();
				inputEt.setError(warn);
			}
		}
		
	    return value;
	}
	
	/**
	 * Input rows show the value as text, and the approve row as its switch's selected state; an
	 * empty hint keeps the layout's hint.
	 */
	public void setValue(String value) {
		if(pbItem.getItemIndex() == PbItemIndex.ACTION_APPROVE) {
			rightIconIv.setSelected(Boolean.parseBoolean(value));
		}
		if(pbItem.isInput()) {
			inputEt.setVisibility(View.VISIBLE);
			if(!StringUtil.isEmpty(pbItem.getHint())) {
				inputEt.setHint(pbItem.getHint());
			}
			inputEt.setText(value);
		}
	}
	
	/**
	 * Only the text field is toggled; clicks on the row and the icon still reach the callback.
	 */
	public void setEditable(boolean isEditable) {
        inputEt.setEnabled(isEditable);
    }

	@Override
	public void onClick(View view) {
		// Every click sends code 30000 to the callback, whichever view was tapped.
		callback.callback(30000, this);
	}
	
	
	public View getRootView() {
		return rootView;
	}
}
