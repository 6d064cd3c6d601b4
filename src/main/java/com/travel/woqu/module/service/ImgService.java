/*
 * Uploads images for a user: one image, a batch of images, or a profile head picture. Each method
 * puts uid and usertoken first, then any File values, passes the uid followed by the shared suffix
 * to ServiceUtil.appendTokenForObj, and posts through ServiceUtil.getResultByPostStream. The map
 * holds Object values so String fields and File entries travel in the same request.
 */
package com.travel.woqu.module.service;

import com.travel.woqu.module.service.bean.RespModifyAvatar;
import com.travel.woqu.module.service.bean.RespUploadImg;
import com.travel.woqu.util.ServiceUtil;

import java.io.File;
import java.util.LinkedHashMap;

public class ImgService {

    private static final String URL_UPLOAD_SINGLE = "attachment/upload.json";
    private static final String URL_UPLOADS = "attachment/android_multiupload.json";
    private static final String URL_UPLOAD_HEADPIC = "attachment/userhead.json";


    public static RespUploadImg uploadSingleImg(int uid, String token, File img) {
        // 定义参数
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<String, Object>();
        // The uid is turned into a decimal string so every non-file value is a String.
        paramMap.put("uid", uid + "");
        paramMap.put("usertoken", token);
        // A null image leaves out the upimages key, so the request is still sent with only the
        // user fields and what appendTokenForObj adds.
        if (img != null) {
            paramMap.put("upimages", img);
        }
        // The signing string is the decimal uid followed by the suffix, e.g. uid 42 gives "42"
        // then the suffix.
        String secondParam = uid + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendTokenForObj(paramMap, secondParam);
        return (RespUploadImg) ServiceUtil.getResultByPostStream(URL_UPLOAD_SINGLE, paramMap, RespUploadImg.class);
    }

    public static RespUploadImg uploadImgs(int uid, String token, File[] imgs) {
        // 定义参数
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<String, Object>();
        paramMap.put("uid", uid + "");
        paramMap.put("usertoken", token);
        // A null array sends no file keys; an empty array behaves the same.
        if (imgs != null) {

            for (int i = 0; i < imgs.length; i++) {
                File file = imgs[i];
                // Files are keyed file0, file1, ... in array order, and a null element is still
                // stored under its key.
                paramMap.put("file" + i, file);
            }
        }
        String secondParam = uid + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendTokenForObj(paramMap, secondParam);
        return (RespUploadImg) ServiceUtil.getResultByPostStream(URL_UPLOADS, paramMap, RespUploadImg.class);
    }

    public static RespModifyAvatar uploadHeadImg(int uid, String token, File img) {
        // 定义参数
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<String, Object>();
        paramMap.put("uid", uid + "");
        paramMap.put("usertoken", token);
        if (img != null) {
            // Same fields and signing as uploadSingleImg, but posted to the head-picture path and
            // read back as RespModifyAvatar.
            paramMap.put("upimages", img);
        }
        String secondParam = uid + "SCODE_SECRET_PLACEHOLDER";
        ServiceUtil.appendTokenForObj(paramMap, secondParam);
        return (RespModifyAvatar) ServiceUtil.getResultByPostStream(URL_UPLOAD_HEADPIC, paramMap, RespModifyAvatar.class);
    }
}
