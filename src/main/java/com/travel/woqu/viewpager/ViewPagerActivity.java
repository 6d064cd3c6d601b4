/*
 * First-run guide: two stretched images and an inflated last page are shown in a ViewPager, and
 * leaving from the last page opens the home screen with a bottom-up transition and finishes the
 * guide.
 */
package com.travel.woqu.viewpager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.travel.woqu.R;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.viewpageradapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航页面
 *
 */
public class ViewPagerActivity extends Activity{
	private ViewPager viewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager);
		
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		List<View> views = new ArrayList<View>();
		int[] imagesIDs = new int[]{
				R.drawable.yidao1,
				R.drawable.yidao2
		};
		
		for (int i = 0; i < imagesIDs.length; i++) {
			ImageView im = new ImageView(this);
			// FIT_XY stretches each image to the page size without keeping its aspect ratio.
			im.setScaleType(ImageView.ScaleType.FIT_XY);
			im.setImageResource(imagesIDs[i]);
			views.add(im);
		}
		

        final View view = getLayoutInflater().inflate(R.layout.lastviewpager, null);
        views.add(view);
        // The inflated layout is added after the images, so it is always the final page.
        viewPager.setAdapter(new MyPagerAdapter(views));

        final ImageView viewPagerLastImageView = (ImageView) view.findViewById(R.id.viewPager_ImageView);
		// Runs on the first touch event of any kind on the layout, not only on a completed tap;
		// returning false leaves the event to the layout's own handling.
		view.findViewById(R.id.viewpager_relativielayout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                Intent intent = new Intent(ViewPagerActivity.this, HomeFrameActivity.class);
                startActivity(intent);
                //从下到上依次进入“动画”
                overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
                //防止重复点击
                view.findViewById(R.id.viewpager_relativielayout).setClickable(false);
                //结束 导航栏的使命、所以需要finish
                finish();
				return false;
			}
		});
        // Same exit as the touch listener, reached by a click on the last page's image instead.
        viewPagerLastImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewPagerActivity.this, HomeFrameActivity.class);
                startActivity(intent);
                //从下到上依次进入“动画”
                overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
                //防止重复点击
                viewPagerLastImageView.setClickable(false);
                //结束 导航栏的使命、所以需要finish
                finish();
            }
        });

		
		
	}
}
