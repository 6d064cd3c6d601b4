/*
 * Shows a strip of picture thumbnails followed by an add button. addPicList and the child views of
 * listView are kept in the same order: each new picture goes to index 0 of both, and removal uses
 * the list index to pick the child view. Pictures come from addPics, as server images tagged with
 * their ImgInfo, or from onActivityResult, as local compressed copies. The add button opens
 * TakePhotoDialog, and the host activity must pass that dialog's result back here. getPhotoList
 * returns the pictures without the add-button entry.
 */
package com.travel.woqu.module.action.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.ImgInfo;
import com.travel.woqu.module.common.CacheManager;
import com.travel.woqu.module.common.ui.TakePhotoDialog;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.ImageUtils;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class PbAddPicView {
	
	public static final String CHOSEN_PHOTOS = "chosen_photos";

	   /**
    * 最大添加的图片的个数
    */
   private final int PHOTO_MAX_COUNT = 5;
   
   /**
    * Path value that marks the add-button entry. isAddBtn compares against it, so a real picture
    * path equal to it would be treated as the button.
    */
   private final String FLAG_ADD = "_Add";
   
   private View rootView = null;
   private LinearLayout listView = null; 
   private TextView titleTv = null;
   
   private Context context = null;
   
   private AddPicAdapter adapter = null;
   
   private ArrayList<PicData> addPicList = null;
	
	public PbAddPicView(Context context) {
		this.context = context;
		
		initUI();
	}
	
	private void initUI() {
	    rootView = ViewHelper.loadXmlForView(context, R.layout.pb_publish_uploadpic);
        listView = (LinearLayout) rootView.findViewById(R.id.pbitem_piclayout);
        titleTv = (TextView) rootView.findViewById(R.id.pbitem_title);
      
        // Starts with only the add-button entry, which stays last because addPic inserts every
        // picture at index 0.
        addPicList = new ArrayList<PicData>(0);
        addPicList.add(new PicData(FLAG_ADD));
        
        // Must come after listView and addPicList are set, since the adapter's constructor builds
        // a view for each entry already in the list, here just the add button.
        adapter = new AddPicAdapter();
	}
	
	   /**
     * show或gone掉图片标题
     * @param isShow
     */
    public void setTitleShow(boolean isShow) {
      if(isShow) {
          titleTv.setVisibility(View.VISIBLE);
      } else {
          titleTv.setVisibility(View.GONE);
      }
    }

    /**
     * get all photos set by user
     * @return
     */
    public ArrayList<PicData> getPhotoList() {
        // Returns null when the backing list is empty; with only the add button present it returns
        // an empty list.
        if(CListUtil.isEmpty(addPicList)) {
            return null;
        }
        
        // ArrayList.clone makes a shallow copy, so removing from temp leaves addPicList untouched.
        ArrayList<PicData> temp = (ArrayList<PicData>) addPicList.clone();
        for (PicData picData : temp) {
            if(picData.isAddBtn()) {
                temp.remove(picData);
                // Breaking right after the removal stops the for-each before its iterator sees the
                // changed list; only the first add-button entry is dropped.
                break;
            }
        }
        
        return temp;
    }
    
    /**
     * Skips the adapter when the list is empty; otherwise the adapter removes both the view and
     * the list entry.
     */
    private void removePic(PicData picData) {
        if(!CListUtil.isEmpty(addPicList)) {
            adapter.removePhoto(picData);
        }
    }
    
    /**
     * With isReplace, every picture currently shown is removed first, leaving only the add button.
     * Then each ImgInfo is added with its thumbnail URL as path and itself as tag. A null or empty
     * imgList only clears the strip when replacing, and otherwise does nothing.
     */
    public void addPics(ArrayList<ImgInfo> imgList, boolean isReplace) {
        if(isReplace) {
            // Pictures are collected into a separate list first because removePic changes
            // addPicList, which would break an iterator running over it.
            ArrayList<PicData> delist = new ArrayList<PicData>(0);
            for(Iterator<PicData> iterator = addPicList.iterator(); iterator.hasNext();) {
                PicData picData = iterator.next();
                if(!picData.isAddBtn()) {
                    delist.add(picData);
                }
            }
            for(Iterator<PicData> iterator = delist.iterator(); iterator.hasNext();) {
                PicData picData = iterator.next();
                removePic(picData);
            }
        }
        
        if(!CListUtil.isEmpty(imgList)) {
            for(ImgInfo ii : imgList) {
                addPic(ii.getThumbUrl(), ii);
            }
        }
    }
    
    /**
     * Empty paths are ignored. Each picture goes to index 0 of both the list and listView, so the
     * latest addition shows first and the add button stays last; adding a then b gives [b, a,
     * add].
     */
    private void addPic(String path, ImgInfo imgInfo) {
        
        if(StringUtil.isEmpty(path)) {
            return;
        }
        
        // The result of CListUtil.filter replaces addPicList; if it comes back empty, nothing is
        // added.
        addPicList = (ArrayList<PicData>) CListUtil.filter(addPicList);
        if(CListUtil.isEmpty(addPicList)) {
            return;
        }
        
        PicData picData = new PicData(path);
        if(imgInfo != null) {
            picData.setTag(imgInfo);
        }
        addPicList.add(0, picData);
        adapter.addNewPhoto(picData);
    }
    
    
    /**
     * One entry of the strip: a local file path, a server thumbnail URL or the add-button marker,
     * plus an ImgInfo for server images.
     */
    class PicData {
        private String path = null;
        private ImgInfo imgInfo = null;
        
        public PicData(String path, ImgInfo tag) {
            this.path = path;
            imgInfo = tag;
        }
        
        public PicData(String path) {
            this(path, null);
        }
        
        public String getPath() {
            return path;
        }
        
        public ImgInfo getImgInfo() {
            return imgInfo;
        }
        
        public boolean isAddBtn() {
            return FLAG_ADD.equals(path);
        }
        
        public void setTag(ImgInfo imgInfo) {
            this.imgInfo = imgInfo;
        }
        
        
        /**
         * True for entries tagged with an ImgInfo, which addPics does for each image it adds.
         */
        public boolean isFromServer() {
            return imgInfo != null;
        }
    }
    
    /**
     * Holder for one thumbnail view. picIv opens the picker or the big photo, and closeIv removes
     * the entry. picData is set by refresh, which must run before any click.
     */
    class AddPicItemView implements View.OnClickListener {
        
        private ImageView picIv = null;
        private ImageView closeIv = null;
        private View itemRootView = null;
        
        private PicData picData = null;
        
        
        public AddPicItemView() {
            itemRootView = ViewHelper.loadXmlForView(context, R.layout.pb_addpic_item);
            picIv = (ImageView) itemRootView.findViewById(R.id.pbaddpic_pic);
            closeIv = (ImageView) itemRootView.findViewById(R.id.pbaddpic_close);
            
            // Lets code that holds only the view reach this holder.
            itemRootView.setTag(this);
            picIv.setOnClickListener(this);
            closeIv.setOnClickListener(this);
        }
        
        public View getAddPicView() {
            return itemRootView;
        }
        
        public void refresh(PicData data) {
            if(data != null) {
                
                picData = data;
                
                // The add-button entry shows the add icon without a close button; other entries
                // load their image and show the close button.
                if(picData.isAddBtn()) {
                    picIv.setImageResource(R.drawable.icon_pb_addpic);
                    closeIv.setVisibility(View.GONE);
                } else {
                    ViewHelper.showImage(convertFilePath(picData, false), picIv);
                    closeIv.setVisibility(View.VISIBLE);
                }
            }
        }
        
        private String convertFilePath(PicData picData, boolean isBigPhoto) {
            return picData.getImgInfo() == null 
                    ? "file:///" + picData.getPath() 
                    : (isBigPhoto ? picData.getImgInfo().getBigUrl() : picData.getImgInfo().getThumbUrl());
        }
        
        
        @Override
        public void onClick(View view) {
            if(view == picIv) {
                if(picData.isAddBtn()) {
                    // The list size includes the add button, so with PHOTO_MAX_COUNT at 5 the
                    // warning appears once four pictures are present, and the message reports 4 as
                    // the limit.
                    if(addPicList.size() >= PHOTO_MAX_COUNT) {
                        String error = context.getString(R.string.pbitem_photo_maxcount_warn, (PHOTO_MAX_COUNT - 1));
                        ViewHelper.showToast(context, error);
                    } else {
                        //弹出Dialog选择 拍照/相册
                        
                        Activity activity = (Activity) context;
                        
                        // Walks up at most two parent activities, so the dialog is attached to the
                        // outer activity when this one is embedded.
                        if(activity.getParent() != null) {
                            activity = activity.getParent();
                        }
                        
                        if(activity.getParent() != null) {
                            activity = activity.getParent();
                        }
                        
                        // Passes the picture count without the add button; a size of 3 means 2
                        // pictures are already chosen.
                        new TakePhotoDialog(activity)
                            .setCurrentPhotoCount(addPicList.size() - 1)
                            .setSinglePick(false)
                            .show();
                    }
                } else {
                    // The cast requires context to be a BaseActivity.
                    ViewHelper.showBigPhoto((BaseActivity)context, convertFilePath(picData, true));
                }
            } else if(view == closeIv) {
                //从列表中remove掉该图片
                removePic(picData);
            }
        }
    }
    
    /**
     * Mirrors addPicList into listView's children. It is built once, and afterwards changes go
     * only through addNewPhoto and removePhoto.
     */
    class AddPicAdapter {
        
        public AddPicAdapter() {
            
            if(!CListUtil.isEmpty(addPicList)) {
                for (PicData picData : addPicList) {
                    listView.addView(createView(picData));
                }
            }
        }
        
        private View createView(PicData data) {
            AddPicItemView addPicItemView = new AddPicItemView();
            View view = addPicItemView.getAddPicView();
            addPicItemView.refresh(data);
            return view;
        }
        
        /**
         * 拍照/相册新图片后加到最前面
         * @param picData
         */
        public void addNewPhoto(PicData picData) {
            // Index 0 keeps the view order equal to addPicList, which addPic has just changed the
            // same way.
            listView.addView(createView(picData), 0);
        }
        
        /**
         * 从列表中remove掉picData对应的图片
         * @param picData
         */
        public void removePhoto(PicData picData) {
            if(picData != null) {
                int index = -1;
                // Entries are matched by path, so when two entries share a path the first one is
                // removed.
                for (int i = 0; i < addPicList.size(); i++) {
                    PicData data = addPicList.get(i);
                    if(picData.getPath().equals(data.getPath())) {
                        index = i;
                        break;
                    }
                }
                
                // The list index doubles as the child index, which relies on the two staying in
                // the same order.
                if(index >= 0 && index < listView.getChildCount()) {
                    //remove the view from listView
                    listView.removeViewAt(index);
                }
                
                addPicList.remove(index);
            }
        }
    }
    
    
    public View getRootView() {
        return rootView;
    }

    
    /**
     * The host activity must forward results here. REQCODE_CAMERA reads TakePhotoDialog.photoPath,
     * and REQCODE_ALBUM reads the CHOSEN_PHOTOS array. Each image is compressed into a new
     * CacheManager path, and that copy is added instead of the source.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled pick adds nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TakePhotoDialog.REQCODE_CAMERA) {
                if(!StringUtil.isEmpty(TakePhotoDialog.photoPath)) {
                    String teamIconPath = CacheManager.getPhotoPath();
                    ImageUtils.compressAndSaveBitmap(context, TakePhotoDialog.photoPath, teamIconPath);
                    
                    addPic(teamIconPath, null);
                }
            } else if (requestCode == TakePhotoDialog.REQCODE_ALBUM && data != null) {
                String[] photos = data.getStringArrayExtra(CHOSEN_PHOTOS);
                // Each chosen photo is added at the front in turn, so for [a, b] the copy of b
                // ends up first.
                for(int i = 0; i < photos.length; i++) {
                    String photoPath = photos[i];
                    String teamIconPath = CacheManager.getPhotoPath();
                    ImageUtils.compressAndSaveBitmap(context, photoPath, teamIconPath);
                    addPic(teamIconPath, null);
                }
            }
        }
    }
}
