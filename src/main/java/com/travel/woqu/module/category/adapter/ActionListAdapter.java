/*
 * Feeds a list ten rows, a count that is fixed and not tied to any data, each inflated from the
 * search action item layout. No values are bound to the rows, so each shows the layout as
 * inflated. Views found in a new row are kept in a holder stored as the row's tag for reuse.
 */
package com.travel.woqu.module.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.woqu.R;

public class ActionListAdapter extends BaseAdapter {
    private LayoutInflater inflate;

    public ActionListAdapter(Context context) {
        this.inflate=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder vh=new Viewholder();
        if(convertView==null){
            // With a null parent, the layout's root parameters are not resolved against the list
            // when it is inflated.
            convertView=this.inflate.inflate(R.layout.search_action_item,null);
            vh.headImg= (ImageView) convertView.findViewById(R.id.headImg);
            vh.tvTitle= (TextView) convertView.findViewById(R.id.tvTitle);
            vh.tvApply= (TextView) convertView.findViewById(R.id.tvApply);
            convertView.setTag(vh);
        }

        vh= (Viewholder) convertView.getTag();
        return convertView;
    }

    private class Viewholder{
        ImageView headImg;
        TextView tvTitle;
        TextView tvApply;
    }
}
