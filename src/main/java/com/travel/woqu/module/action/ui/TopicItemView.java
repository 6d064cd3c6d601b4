/*
 * Fills one row of the topic list from a TopicItem and opens its detail screen when the row is
 * tapped. The adapter first calls getItemView, which inflates the layout once and keeps the
 * context, then refreshView for each position it binds. The position sets a rank badge.
 * onItemClick picks the detail screen by the item's official flag and starts it with the context
 * kept from getItemView.
 */
package com.travel.woqu.module.action.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.home.bean.TopicItem;
import com.travel.woqu.util.DateUtil;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.listview.IFillAdapterItem;
import com.travel.woqu.util.ui.activity.BaseActivity;

public class TopicItemView implements IFillAdapterItem {

    private View rootView = null;
    private ImageView itemNum;
    private TextView itemTitle;
    private ImageView itemThumnail = null;
    private TextView itemTime = null;
    private TextView itemLocation = null;
    private TextView itemDistance = null;
    private TextView itemDiscription = null;

    /**
     * Saved in getItemView and used later to start the detail screen; it must be a BaseActivity
     * for the cast in jump2ActionDetail.
     */
    private Context context = null;
    private TopicItem topicItem = null;

    @Override
    public View getItemView(Context context, int flag) {
        // Inflates and looks up the child views only once; later calls return the same root.
        if (rootView == null) {
            this.context = context;
            rootView = ViewHelper.loadXmlForView(context, R.layout.topic_item);
            itemNum = (ImageView) rootView.findViewById(R.id.item_num);
            itemTitle = (TextView) rootView.findViewById(R.id.item_title);
            itemThumnail = (ImageView) rootView.findViewById(R.id.item_thumbnail);
            itemTime = (TextView) rootView.findViewById(R.id.item_time);
            itemLocation= (TextView) rootView.findViewById(R.id.item_location);
            itemDistance = (TextView) rootView.findViewById(R.id.item_distance);
            itemDiscription = (TextView) rootView.findViewById(R.id.item_description);
            return rootView;
        } else {
            return rootView;
        }
    }

    @Override
    public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
        // Binds only when the position is in range and the adapter holds a TopicItem there;
        // otherwise the row keeps its previous content.
        if (base != null && base.getCount() > position && position >= 0
                && base.getItem(position) instanceof TopicItem) {
            TopicItem item = (TopicItem) base.getItem(position);
            refresh(item, position);
        }

    }

    private void refresh(TopicItem item, int position) {
        if (item != null) {
            topicItem = item;
            handleNumRes(position);
            itemTitle.setText(topicItem.getSubject());
            // A null thumb URL is passed as an empty string.
            ViewHelper.showImage(StringUtil.nullToEmpty(topicItem.getThumb()), itemThumnail, ViewHelper.getDefaultActionImgOptions());
            // Shows the start and end joined by a dash; each part is derived from both the start
            // time and the end time.
            itemTime.setText(DateUtil.getStartTime(topicItem.getStarttime(), topicItem.getEndtime()) + "-"
                    + DateUtil.getEndTime(topicItem.getStarttime(), topicItem.getEndtime()));
            itemLocation.setText(topicItem.getPlace());
            itemDistance.setText(topicItem.getDistance());
            itemDiscription.setText(topicItem.getDescription());
        }
    }

    @Override
    public void onItemClick(CBaseAdapter adapter, int position, long id) {
        // The list position counts the header row, so position 1 maps to item 0. Positions from 1
        // to getCount() are accepted, which excludes the header at 0 and anything after the last
        // item.
        if (adapter != null && position >= 1 && position <= adapter.getCount()) {
            TopicItem item = (TopicItem) adapter.getItem(position - 1);
            jump2ActionDetail(item);
        }
    }

    private void jump2ActionDetail(TopicItem item) {
        Intent intent;
        //活动类型 1: 官方
        if(item.getOfficial() == 1){
            intent = new Intent(context,DetailActivity.class);
            // The id goes as a string under KEY_ACTION_ID, so tid 57 becomes "57"; both branches
            // use the same key.
            intent.putExtra("KEY_ACTION_ID", "" + item.getTid());
        }else{
            intent = new Intent(context, ActionDetailActivity.class);
            intent.putExtra("KEY_ACTION_ID", "" + item.getTid());
        }
        JumpHelper.jump((BaseActivity)context, intent, false);
    }

    @Override
    public void dispose() {

    }

    private void handleNumRes(int position) {
        // Only positions 0–9 get a rank badge. From 10 on, itemNum shows none, also in a reused
        // row.
        switch (position) {
        case 0:
            itemNum.setImageResource(R.drawable.topic_1);
            break;
        case 1:
            itemNum.setImageResource(R.drawable.topic_2);
            break;
        case 2:
            itemNum.setImageResource(R.drawable.topic_3);
            break;
        case 3:
            itemNum.setImageResource(R.drawable.topic_4);
            break;
        case 4:
            itemNum.setImageResource(R.drawable.topic_5);
            break;
        case 5:
            itemNum.setImageResource(R.drawable.topic_6);
            break;
        case 6:
            itemNum.setImageResource(R.drawable.topic_7);
            break;
        case 7:
            itemNum.setImageResource(R.drawable.topic_8);
            break;
        case 8:
            itemNum.setImageResource(R.drawable.topic_9);
            break;
        case 9:
            itemNum.setImageResource(R.drawable.topic_10);
            break;

        default:
            itemNum.setImageDrawable(null);
            break;
        }
    }

}
