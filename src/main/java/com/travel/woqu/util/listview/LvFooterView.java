/*
 * Footer attached to a ListView that switches between an empty-content message, a load-more
 * indicator and nothing, by toggling child view visibility. The constructor inflates the footer
 * layout, adds it to the list and looks up the children once; the show and hide methods only
 * change their visibility.
 */
package com.travel.woqu.util.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.woqu.R;

public class LvFooterView {

	private View footerView = null;
	private View noContentView = null;
	private View loadMoreView = null;
	private ImageView noContentIV = null;
	private TextView noContentTv = null;
	private Context context = null;
	private View monsterView;

	public LvFooterView(Context context, ListView listView, int noContentIconId,
			int noContentTipId) {
		this.context = context;
		// Inflated with no parent because addFooterView takes the view itself as the list's
		// footer.
		this.footerView = LayoutInflater.from(context).inflate(
				R.layout.fw_lv_footerview, null);
		listView.addFooterView(this.footerView);
		this.noContentView = footerView.findViewById(R.id.lvtip_nocontent);
		this.loadMoreView = footerView.findViewById(R.id.lvtip_loadmore);
		this.noContentIV = (ImageView) footerView
				.findViewById(R.id.no_contents_icon);
		this.noContentTv = (TextView) footerView
				.findViewById(R.id.no_contents);
		this.monsterView=footerView.findViewById(R.id.monster_view);
		// The icon is set as a background resource, and setNoContentIcon replaces it the same way.
		this.noContentIV.setBackgroundResource(noContentIconId);
		this.noContentTv.setText(noContentTipId);
	}

	public void setNoContentText(String tips) {
		this.noContentTv.setText(tips);
	}
	
	public void setNoContentIcon(int drawableId){
		this.noContentIV.setBackgroundResource(drawableId);
	}
	
	public void showEmptyView() {
		this.noContentView.setVisibility(View.VISIBLE);
		this.monsterView.setVisibility(View.VISIBLE);
		this.noContentTv.setVisibility(View.VISIBLE);
		this.loadMoreView.setVisibility(View.GONE);
	}

	/**
	 * Hides every part of the empty-content block, including the icon, before showing the
	 * load-more view.
	 */
	public void showLoadMoreView() {
		this.monsterView.setVisibility(View.GONE);
		this.noContentTv.setVisibility(View.GONE);
		this.noContentIV.setVisibility(View.GONE);
		this.noContentView.setVisibility(View.GONE);
		this.loadMoreView.setVisibility(View.VISIBLE);
	}

	public void hideFooterView() {
		this.monsterView.setVisibility(View.GONE);
		this.noContentTv.setVisibility(View.GONE);
		this.noContentIV.setVisibility(View.GONE);
		this.noContentView.setVisibility(View.GONE);
		this.loadMoreView.setVisibility(View.GONE);
	}
	
	/**
	 * Unlike hideFooterView, only the monster view, icon and text are hidden; the no-content
	 * container and the load-more view keep their current visibility.
	 */
	public void hideFooter(){
		this.monsterView.setVisibility(View.GONE);
		this.noContentTv.setVisibility(View.GONE);
		this.noContentIV.setVisibility(View.GONE);
	}
}
