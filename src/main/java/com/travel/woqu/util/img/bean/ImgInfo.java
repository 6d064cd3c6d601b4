/*
 * Wraps one picked image path with where it came from and a random UUID id, and exposes it through
 * IPreviousImg with itself as the tag. Only images marked as from the camera have their file
 * removed by delete.
 */
package com.travel.woqu.util.img.bean;

import com.travel.woqu.util.FileUtil;
import com.travel.woqu.util.img.i.IPreviousImg;

import java.util.UUID;

public class ImgInfo implements IPreviousImg {
    /**
     * 来自相机
     */
    public static final int TYPE_CAMERA = 1;

    /**
     * 来自选择相册
     */
    public static final int TYPE_PHOTO_ALBUM = 2;

    /**
     * 大图
     */
    public static final int TYPE_SHOW_BIGIMG = 3;

    private String id = null;
    private String imgPath;
    private int from = 0;

    public ImgInfo(String imgPath, int from) {
        this.imgPath = imgPath;
        this.from = from;
        // Each instance gets a fresh random UUID, so two ImgInfo objects with the same path still
        // have distinct IDs.
        this.id = UUID.randomUUID().toString();
    }

    private boolean isFromCamera() {
        return this.from == TYPE_CAMERA;
    }

    public void delete() {
        if (isFromCamera()) {
            FileUtil.delFile(this.imgPath);
        }
    }

    @Override
    public String getImgPath() {
        return this.imgPath;
    }

    @Override
    public Object getTag() {
        return this;
    }

    public String getID() {
        return this.id;
    }
}
