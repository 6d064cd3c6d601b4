/*
 * Serializable contract for an image: its full path plus an attached tag object.
 */
package com.travel.woqu.util.img.i;

import java.io.Serializable;

public interface IPreviousImg extends Serializable {
    String getImgPath();// 图片的全路径

    Object getTag();// 此图片对应的标签
}
