/*
 * Builds and fills the row view for one comment in the comment list. The view is inflated from
 * pb_commentsitem either in the Context constructor or lazily on the first getItemView call, and
 * refreshView then copies the face image, name, formatted time and text from the adapter's
 * CommentsInfo at that position.
 */
package com.travel.woqu.module.action.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.CommentsInfo;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.img.CircleImageView;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.listview.IFillAdapterItem;

/**
 * Each instance owns one inflated row and keeps the last CommentsInfo shown in it.
 */
public class CommentsItemView implements IFillAdapterItem {

	private View rootView = null;
	private CircleImageView faceIconIV = null;
	private TextView nameTv = null;
	private TextView dateTv = null;
	private TextView contentTv = null;
	private Context context = null;
	private CommentsInfo commentsInfo = null;
	
	/**
	 * Leaves the view unbuilt; getItemView inflates it on first use with the context it receives.
	 */
	public CommentsItemView() {
		super();
	}

	public CommentsItemView(Context context) {
		super();
		this.context = context;
		initUI();
	}

	private void initUI(){
		rootView = ViewHelper.loadXmlForView(context, R.layout.pb_commentsitem);
		faceIconIV = (CircleImageView) rootView.findViewById(R.id.commentsitem_faceicon);
		nameTv = (TextView) rootView.findViewById(R.id.commentsitem_name);
		dateTv = (TextView) rootView.findViewById(R.id.commentsitem_date);
		contentTv = (TextView) rootView.findViewById(R.id.commentsitem_content);	
	}
	
	/**
	 * A null info is ignored, leaving the row showing its previous content; name and text fall
	 * back to empty strings.
	 */
	public void refresh(CommentsInfo commentsInfo){
		if(null != commentsInfo){
			this.commentsInfo = commentsInfo;
			ViewHelper.showImage(commentsInfo.getFaceUrl(), faceIconIV);
			nameTv.setText(StringUtil.nullToEmpty(commentsInfo.getUserName()));
			dateTv.setText(commentsInfo.getFormatTime());
			contentTv.setText(StringUtil.nullToEmpty(commentsInfo.getContent()));
		}
	}

	public View getRootView(){
		return rootView;
	}
	
	@Override
	public View getItemView(Context context, int idx) {
		// Inflates only once; later calls return the same view even when given a different
		// context.
		if(null == rootView){
			this.context = context;
			initUI();
		}
		return rootView;
	}

	@Override
	public void refreshView(int idx, ViewGroup parent, BaseAdapter adapter) {
		// Skips positions outside the adapter's range or holding anything other than CommentsInfo,
		// so the row keeps its old content.
		if(null != adapter && idx >= 0 && idx < adapter.getCount() &&
				adapter.getItem(idx) instanceof CommentsInfo){
			refresh((CommentsInfo) adapter.getItem(idx));
		}
	}

	@Override
	public void onItemClick(CBaseAdapter adapter, int position, long id) {
		
	}

	@Override
	public void dispose() { 
	}
	
}
