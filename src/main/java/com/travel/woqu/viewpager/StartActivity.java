/*
 * Splash screen that waits one second on a worker thread, then, through the handler, opens either
 * the home screen or the guide pages depending on a stored flag.
 */
package com.travel.woqu.viewpager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.travel.woqu.R;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.util.ViewPagerFlagStorage;

/**
 * 开启页面，根据判断自己是首次启动类型跳至导航还是主页面
 *
 */
public class StartActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		//延时1秒后再决定进入导航页面还是主页面
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				try {
					Thread.sleep(1000);
					// The message is sent only after the full sleep; if the thread is interrupted,
					// none is sent and the splash stays shown.
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(1 == msg.what){
				// A stored flag of 88 goes straight home; any other value saves the flag first and
				// opens the guide. Both paths finish the splash so it is not returned to.
				if(88 == ViewPagerFlagStorage.getViewPagerFlag(StartActivity.this)){
					Intent intent = new Intent(StartActivity.this, HomeFrameActivity.class);
					startActivity(intent);
					finish();
				}else{
					ViewPagerFlagStorage.saveViewPagerFlag(StartActivity.this);				
					Intent intent = new Intent(StartActivity.this, ViewPagerActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	};
}
