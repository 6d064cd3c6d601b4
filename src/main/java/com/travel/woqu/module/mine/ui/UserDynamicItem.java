/*
 * Serializable holder for one item of a user's dynamic feed, filled from JSON by field name with
 * isofficial mapped to official.
 */
package com.travel.woqu.module.mine.ui;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDynamicItem implements Serializable{
    private int feedid;
    private String content;
    private long feeddateline;
    private String head;
    private int tid;

    /**
     * Gson fills this field from the JSON key isofficial instead of the field name.
     */
    @SerializedName("isofficial")
    private int official;
    public int getFeedid() {
        return feedid;
    }

    public void setFeedid(int feedid) {
        this.feedid = feedid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getFeeddateline() {
        // The stored value is in seconds and the getter returns milliseconds: 1400000000 becomes
        // 1400000000000. The setter stores its argument unchanged, so passing the getter's result
        // back in multiplies it by 1000 again.
        return feeddateline*1000;
    }

    public void setFeeddateline(long feeddateline) {
        this.feeddateline = feeddateline;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getOfficial() {
        return official;
    }

    public void setOfficial(int official) {
        this.official = official;
    }
}
