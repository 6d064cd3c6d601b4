/*
 * Gson-mapped address entry that extends BaseAddressItem with a nested list of child entries, read
 * from the JSON key sublist.
 */
package com.travel.woqu.module.mine.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddressItem extends BaseAddressItem {
    @SerializedName("sublist")
    ArrayList<BaseAddressItem> subList;

    public ArrayList<BaseAddressItem> getSubList() {
        return subList;
    }

    public void setSubList(ArrayList<BaseAddressItem> subList) {
        this.subList = subList;
    }
}
