/*
 * Fills a horizontal container on the category screen with one rounded image per subject and opens
 * CategoryActionActivity for the tapped subject. Each image carries its SubjectItem as its tag,
 * which is how onClick finds the subject to open.
 */
package com.travel.woqu.module.action.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.category.ui.CategoryActionActivity;
import com.travel.woqu.module.category.ui.CategoryActivity;
import com.travel.woqu.module.category.ui.SubjectItem;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.DPUtil;
import com.travel.woqu.util.ui.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * 主题
 */
public class SubjectView implements View.OnClickListener{
    /** 父 */
    private CategoryActivity parent = null;
    /** 容器 */
    private LinearLayout rootLayout = null;
    /** 标签 */
    private ArrayList<SubjectItem> subjectItems = null;
    
    public SubjectView(CategoryActivity parent, LinearLayout rootLayout) {
		this.parent = parent;
		this.rootLayout = rootLayout;
	}

	/** 刷新主题内容 */
    public void refreshSubjectList(ArrayList<SubjectItem> subjectList) {
        // Old images are removed on every call, so an empty or null list leaves the container
        // empty while subjectItems keeps the previous list.
        rootLayout.removeAllViews();
        int width = parent.getResources().getDimensionPixelSize(R.dimen.w220dip);
        int height = parent.getResources().getDimensionPixelSize(R.dimen.h140dip);
        if (!CListUtil.isEmpty(subjectList)) {
            subjectItems = subjectList;
            // All images share one size taken from dimension resources and a right margin of 14dp
            // converted to pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.rightMargin = DPUtil.dip2px(parent, 14f);
            for (SubjectItem item : subjectList) {
                rootLayout.addView(createRoundedImageView(item), lp);
            }
        }
    }

    /** 创建图像 */
    private RoundedImageView createRoundedImageView(SubjectItem item) {
        RoundedImageView iv = new RoundedImageView(parent);
        iv.setCornerRadiusDimen(R.dimen.h12dip);
        // The tag is what onClick reads to know which subject was tapped.
        iv.setTag(item);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewHelper.showImage(item.getTagicon(), iv);
        iv.setOnClickListener(this);
        return iv;
    }

    @Override
    public void onClick(View view) {
        // Views without a SubjectItem tag are ignored.
        if (view.getTag() instanceof SubjectItem) {
            SubjectItem item = (SubjectItem) view.getTag();
            Intent intent = new Intent(parent, CategoryActionActivity.class);
            // The tag id is passed as a string under tagid, and the tag name under catename.
            intent.putExtra("tagid", "" + item.getTagid());
            intent.putExtra("catename", item.getTagname());
            parent.startActivity(intent);
        }
    }
}
