/*
 * Lets the user write a footmark, with optional photos, for the action whose id arrives under
 * KEY_ACTIONID, and posts it to the server. doPublish checks the text, then starts a
 * CNetProcessTask with this activity as its callback. doInBackground uploads any photos first and
 * then posts the text with the returned image ids. onPostExecute either shows a failure toast or
 * returns a locally built FootmarkItem to the caller and finishes. pbTask is non-null only while a
 * post is running, so a second tap on publish gets a wait tip instead of a second request.
 */
package com.travel.woqu.module.action.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.FootmarkImgInfo;
import com.travel.woqu.module.action.bean.FootmarkItem;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.ImgService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.module.service.bean.RespUploadImg;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.activity.RootActivity;

import java.io.File;
import java.util.ArrayList;

public class AddFootmarkActivity extends RootActivity implements IBgProcessCallback{

	/**
	 * Passed to setResult as the result code on success, so the caller must compare against this
	 * value rather than RESULT_OK.
	 */
	public static final int REQCODE_ADD_FOOTMARK = 23432;
	public static final String KEY_ITEM = "KEY_ITEM";
	public static final String KEY_ACTIONID = "KEY_ACTIONID";
	/**
	 * Maximum content length in characters; for example, 500 characters pass and 501 get the
	 * too-long error.
	 */
	private final int MAX_SIZE = 500;
	private LinearLayout rootView = null;
	private EditText contentEt = null;
	private PbAddPicView addPicView = null;
	private CBgProcessTask pbTask = null;
	/**
	 * Stays -1 only when the intent has no extras at all, because Bundle.getInt returns 0 for a
	 * missing key.
	 */
	private int actionID = -1;
	@Override
	public View initBody(Bundle bundle) {
		// Views are built once; later calls return the same rootView.
		if(rootView == null)
		{
			addLeftBtn(getBackBtnBg(), R.string.home_back);
			addRightBtn(-1, getPublishText());
			setTitle(R.string.footmark_add_title);
			rootView = (LinearLayout)ViewHelper.loadXmlForView(this, R.layout.footmark_add);
			addPicView = new PbAddPicView(this);
			addPicView.setTitleShow(false);
			// Index 0 puts the picture picker above the children loaded from the layout.
			rootView.addView(addPicView.getRootView(),0);
			contentEt = (EditText)rootView.findViewById(R.id.addfoot_content);
			Bundle b = getIntent().getExtras();
			if(b != null)
			{
				actionID = b.getInt(KEY_ACTIONID);
			}
			if(actionID == -1)
			{
				ViewHelper.showParamErrorTip(this);
			}
		}
		return rootView;
	}

	@Override
	public void dispose() {

	}
	
	@Override
	public void onClickRightBtn() {
		doPublish();
	}

	private void doPublish()
	{
		String content = contentEt.getText().toString();
		String err = null;
		// Emptiness is checked before length, so blank input always gets the empty message.
		if(StringUtil.isEmpty(content))
		{
			err = getString(R.string.footmark_content_empty);
		}else if(content.length() > MAX_SIZE){
			err = getString(R.string.footmark_content_tolong);
		}
		
		if(!StringUtil.isEmpty(err))
		{
			contentEt.requestFocus();
			contentEt.setError(err);
		}else if(pbTask == null){
			pbTask = new CNetProcessTask(this,getString(R.string.footmark_pbing),this);
			pbTask.execute();
			
		}else{
			ViewHelper.showToast(this, R.string.wait_tip);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(addPicView != null)
		{
			// Every result is forwarded so the picture view can handle the photos it asked other
			// screens for.
			addPicView.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private FootmarkItem parseFootmarkItem()
	{
		FootmarkItem item = null;
		if(this.getUserInfo() != null)
		{
			item = new FootmarkItem();
			item.setUserName(StringUtil.nullToEmpty( this.getUserInfo().getUserName()));
			item.setFaceUrl(StringUtil.nullToEmpty(this.getUserInfo().getFaceUrl()));
			// The post time is the device clock at the moment of success, not a value from the
			// server.
			item.setPostTime(System.currentTimeMillis());
			item.setContent(contentEt.getText().toString());
			ArrayList<PbAddPicView.PicData> imgList = this.addPicView.getPhotoList();
			if(!CListUtil.isEmpty(imgList))
			{
				ArrayList<FootmarkImgInfo> tempList= new ArrayList<FootmarkImgInfo>();
				for(PbAddPicView.PicData img : imgList)
				{
					FootmarkImgInfo imgInfo = new FootmarkImgInfo();
					String path = "file:///"+img.getPath();
					imgInfo.setUrl(path);
					imgInfo.setThumbUrl(path);
					tempList.add(imgInfo);
				}
				
				item.setPhotoList(tempList);
			}
		}
		
		
		return  item;
	}

	@Override
	public void onPreExecute(int reqCode) {

	}

	/**
	 * With photos, all files go up in one upload call. If that response is null or unsuccessful it
	 * is returned as is and the post is skipped, so the result's type tells onPostExecute which
	 * step failed. Without photos, the post is sent with null image ids.
	 */
	@Override
	public Object doInBackground(int reqCode, Object... params) {
		Object obj = null;
		ArrayList<PbAddPicView.PicData> imgList = this.addPicView.getPhotoList();
		if(!CListUtil.isEmpty(imgList))
		{
			
			ArrayList<File> photoList= new ArrayList<File>();
			for(PbAddPicView.PicData img : imgList)
			{
				File file = new File(img.getPath());
				photoList.add(file);
			}
			File[] photoArray = photoList.toArray(new File[]{});
			RespUploadImg uploadImgRs = ImgService.uploadImgs(getUserID(), getToken(), photoArray);
			obj = uploadImgRs;
			if(obj != null && uploadImgRs.isSuccess())
			{
				String imgIDS = uploadImgRs.getImgIds();
				obj = ActionService.postFootmark(actionID, getUserID(), StringUtil.nullToEmpty(contentEt.getText().toString()), imgIDS, getToken());
			}
		}else{
			obj = ActionService.postFootmark(actionID, getUserID(), StringUtil.nullToEmpty(contentEt.getText().toString()), null, getToken());
		}
		return obj;
	}

	@Override
	public void onProgressUpdate(int reqCode, Object... values) {
		
	}

	@Override
	public void onPostExecute(int reqCode, Object result) {
		boolean isSuccess = false;
		FootmarkItem item = null;
		String tip = null;
		// A result that is neither type, including null, falls through to the generic failure
		// toast below.
		if (result instanceof RespBase) {
			RespBase resp = (RespBase) result;
			if (resp != null && resp.isSuccess()) {
				isSuccess = true;
				item = parseFootmarkItem();
			} else {
				tip = resp.getMsg();
			}
		}else if (result instanceof RespUploadImg) {
			RespUploadImg resp = (RespUploadImg) result;
			tip = resp.getMsg();
			if (StringUtil.isEmpty(tip)){
				tip =  getString(R.string.footmark_pbimg_failure);
			}
		}

		if (!isSuccess) {
			if (StringUtil.isEmpty(tip)) {
				tip = getString(R.string.footmark_pb_failure);
			}
			ViewHelper.showToast(this, tip);
		} else {
			Intent intent = new Intent();
			intent.putExtra(KEY_ITEM, item);
			this.setResult(REQCODE_ADD_FOOTMARK, intent);
			finish();

		}
		// Clearing the task after success or failure lets the user try again.
		pbTask = null;
	}

	@Override
	public void onRespCancel(int reqCode) {
		pbTask = null;
	}

}
