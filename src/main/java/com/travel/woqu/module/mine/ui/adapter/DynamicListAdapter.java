/*
 * Binds a list of UserDynamicItem entries to list rows, one row per entry. The constructor and
 * changeData supply the backing list, and getCount reports its size. getView inflates a row or
 * reuses a recycled one, keeping its child views in a ViewHolder stored as the view's tag. It then
 * fills in the entry's content, its feed date formatted by DateUtil, and its head image.
 */
package com.travel.woqu.module.mine.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.mine.ui.UserDynamicItem;
import com.travel.woqu.util.DateUtil;

import java.util.ArrayList;

public class DynamicListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflate;
    private ArrayList<UserDynamicItem> dynamicList;

    public DynamicListAdapter(Context ctx, ArrayList<UserDynamicItem> dynamicList) {
        context = ctx;
        inflate = LayoutInflater.from(context);
        this.dynamicList = dynamicList;
        // A null list is replaced with an empty one, so getCount and getView always have a list to
        // read.
        if (this.dynamicList == null) {
            this.dynamicList = new ArrayList<UserDynamicItem>();
        }
    }

    public void changeData(ArrayList<UserDynamicItem> list) {
        // A null argument is ignored, which keeps the current data and skips the refresh.
        if (list != null) {
            dynamicList = list;
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return dynamicList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    class ViewHolder {
        View topBlock;
        TextView timeTv;
        TextView nameTv;
        ImageView actionThumb;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = new ViewHolder();
        // Only a newly inflated row looks up its children; a recycled row takes the holder saved
        // in its tag.
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.mine_dynamic_item, null);
            vh.topBlock = convertView.findViewById(R.id.top_block);
            vh.timeTv = (TextView) convertView.findViewById(R.id.dynamic_time);
            vh.nameTv = (TextView) convertView.findViewById(R.id.dynamci_content);
            vh.actionThumb = (ImageView) convertView.findViewById(R.id.action_thumb);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Row 0 hides its top block with INVISIBLE rather than GONE, so the block still takes up
        // its space and every row keeps the same height.
        if (position == 0) {
            vh.topBlock.setVisibility(View.INVISIBLE);
        } else {
            vh.topBlock.setVisibility(View.VISIBLE);
        }

        vh.nameTv.setText(dynamicList.get(position).getContent());
        vh.timeTv.setText(DateUtil.getDayByMS(dynamicList.get(position).getFeeddateline()));
        ViewHelper.showImage(dynamicList.get(position).getHead(),
                vh.actionThumb);
        return convertView;
    }

}
