/*
 * Supplies rows for a list of users. Each row is inflated from search_user_item, its avatar and
 * name views are looked up once, and both are kept in a Viewholder stored as the row's tag. A
 * recycled row passed in as convertView is returned as it is, with its holder read back from the
 * tag.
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

/**
 * Adapter for the user result list. Each row inflates search_user_item and keeps its two child
 * views in a Viewholder stored as the row's tag.
 */
public class UserListAdapter extends BaseAdapter {
    private LayoutInflater inflate;

    public UserListAdapter(Context context) {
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
        // Inflation and lookups run only for a new row; a reused row already carries its holder.
        if(convertView==null){
            convertView=this.inflate.inflate(R.layout.search_user_item,null);
            vh.headImg= (ImageView) convertView.findViewById(R.id.user_head_img);
            vh.tvName= (TextView) convertView.findViewById(R.id.user_name);
            convertView.setTag(vh);
        }

        // In both cases the holder now comes from the tag, so new and reused rows reach their
        // views the same way.
        vh= (Viewholder) convertView.getTag();
        return convertView;
    }

    private class Viewholder{
        ImageView headImg;
        TextView tvName;
    }
}
