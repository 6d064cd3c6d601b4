/*
 * Gson response type that extends RespBase with a list of AddressItem entries, read from the JSON
 * key datalist.
 */
package com.travel.woqu.module.mine.ui.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.service.bean.RespBase;

import java.util.ArrayList;

public class RespAddress extends RespBase {
    @SerializedName("datalist")
    ArrayList<AddressItem> dataList;

    public ArrayList<AddressItem> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<AddressItem> subList) {
        dataList = subList;
    }
}
