/*
 * Binds a list of category items to grid cells, each showing the category image, loaded by URL
 * through ViewHelper, and the category name. changeData replaces the list and asks the grid to
 * redraw. On a null argument it keeps the old list and still asks for a redraw. A cell width for a
 * three-column layout is computed from the screen width at construction.
 */
package com.travel.woqu.module.category.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.category.ui.CategoryItem;
import com.travel.woqu.util.CommonMethod;
import com.travel.woqu.util.DeviceUtil;
import com.travel.woqu.util.img.CCycleImageView;
import com.travel.woqu.util.ui.activity.BaseActivity;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter {

    /**
     * Never null after construction, because a null constructor argument is replaced by an empty
     * list. With no data, getCount then returns 0 rather than failing.
     */
    private ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();
    private BaseActivity context;
    private LayoutInflater inflate;
    private int itemWidth;

    public CategoryListAdapter(BaseActivity context, ArrayList<CategoryItem> commImg) {
        super();
        this.context = context;
        this.inflate = LayoutInflater.from(context);
        this.categoryList = commImg;
        if (categoryList == null) {
            categoryList = new ArrayList<CategoryItem>();
        }
        adjustSize();
    }

    /**
     * Width of one of three columns: screen width minus two 20dp edge paddings and two 30dp gaps,
     * divided by three. For example, 1080px at a scale of 3 gives (1080 - (60*2 + 90*2)) / 3 =
     * 260px.
     */
    private void adjustSize() {
        DisplayMetrics displayMetric = DeviceUtil.getCurrentDisplayMetrics(context);
        int totalWidth = displayMetric.widthPixels;
        // 调整item的大小
        // 内边距20
        // 横向间距30
        int padding = (totalWidth - (CommonMethod.dip2px(context, 20) * 2 + CommonMethod.dip2px(context, 30) * 2)) / 3;
        itemWidth = padding;
    }

    /**
     * 刷新数据
     * @param categories
     */
    public void changeData(ArrayList<CategoryItem> categories) {
        if (categories != null){
            this.categoryList = categories;
        }
        // Runs even when categories is null, so the current list is simply redrawn unchanged.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryList.size();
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
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.category_item, null);
        }

        TextView categoryName = (TextView)convertView.findViewById(R.id.categoryName);
        CCycleImageView categoryIcon = (CCycleImageView)convertView.findViewById(R.id.categoryIcon);

        // Cells are recycled, so the image and name are set on every call, not only when a cell is
        // first inflated.
        ViewHelper.showImage(categoryList.get(position).getCateImgUrl(), categoryIcon);
        categoryName.setText(categoryList.get(position).getCatename());

        return convertView;
    }

}
