/*
 * Holds one activity as Gson fills it from a JSON response, with each annotated field bound to the
 * JSON key named in its @SerializedName. The unannotated fields (required, isverify, subTitle,
 * password) are matched by their own field names under Gson's default naming. It extends RespBase,
 * and isNeedPwd reads the response code inherited from there. Start and end times are kept in
 * seconds and scaled to milliseconds by their getters, while setters store what they are given.
 * Since the class is Serializable, an instance can be written out whole, but only if the element
 * classes of its lists are serializable too.
 */
package com.travel.woqu.module.action.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.service.bean.RespBase;

import java.io.Serializable;
import java.util.ArrayList;

public class ActionInfo extends RespBase implements Serializable{

	@SerializedName("aid")
	private int actionID;
	@SerializedName("title")
	private String actionTitle;
	@SerializedName("place")
	private String address;
	@SerializedName("distance")
	private String distance;

	@SerializedName("cate")
	private int actionTypeID;

	@SerializedName("tags")
	private ArrayList<ActionTag> tagList;

	/**
	 * Starts at -1. Gson builds the object through the no-argument constructor, so the value stays
	 * -1 when the response has no "members" key, which keeps a missing limit apart from a limit of
	 * zero.
	 */
	@SerializedName("members")
	private int popleMaxCount = -1;
	@SerializedName("applypaystatus")
	private int payStatus;
	private String required;
	@SerializedName("shareweibourl")
	private String weiboUrl;
	@SerializedName("shareweixinurl")
	private String weixinUrl;
	@SerializedName("leaderuid")
	private int actionLeaderID;
	@SerializedName("leader")
	private String actionLeaderName;
	@SerializedName("fee")
	private String cost;
	@SerializedName("description")
	private String desc;
	/**
	 * Seconds as received; read through getActionStartTime, which returns milliseconds.
	 */
	@SerializedName("starttime")
	private long actionStartTime;
	@SerializedName("endtime")
	private long actionEndTime;
	@SerializedName("applies")
	private int signupCount;
	/**
	 * Only positive values count as signed up in isSignup; cancelSignupStatus forces -1.
	 */
	@SerializedName("applystatus")
	private int signupStatus;
	@SerializedName("summary")
	private String summary;
	@SerializedName("jointype2")
	private String joinType;
	@SerializedName("paytype")
	private int payType;
	@SerializedName("orderid")
	private String orderId;

	
	@SerializedName("applyid")
	private int applyId;
	public int getApplyId() {
		return applyId;
	}

	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}

	public String getJoinType() {
		return joinType;
	}

	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}

	/**
	 * Read only by isNeedApprove, where exactly 1 means approval is needed and every other value,
	 * including a missing key left at 0, means it is not.
	 */
	private int isverify;

	/**
	 * Stays null unless the response has "imagelist" or setThumbnail creates the list.
	 */
	@SerializedName("imagelist")
	private ArrayList<ImgInfo> photoList = null;
	
	@SerializedName("activitydesc")
	private String activityDesc;
	
	@SerializedName("leadhead")
	private String avatarUrl;
	
	/**
	 * Reads fav, which is filled from the "isfav" key further down.
	 */
	public int getFav() {
		return fav;
	}

	public void setFav(int fav) {
		this.fav = fav;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	@SerializedName("commentlist")
	private ArrayList<CommentsInfo> commentsList = null;

	@SerializedName("applylist")
	private ArrayList<UserSummaryInfo> joinUserList = null;

	private String subTitle = null;

	@SerializedName("exfield")
	private ArrayList<RequiredInfo> requiredList = null;

	private String password = null;
	
	@SerializedName("catename")
	private String cateName;
	
	@SerializedName("isfav")
	private int fav;
	
	@SerializedName("isofficial")
	private  int official;
	 
	@SerializedName("leadermobile")
	private String leaderMobile;

	
	
	public String getLeaderMobile() {
		return leaderMobile;
	}

	public void setLeaderMobile(String leaderMobile) {
		this.leaderMobile = leaderMobile;
	}

	/**
	 * Compared with the inherited response code; an instance field, so each object carries its own
	 * copy of -3.
	 */
	private final int FLAG_NEED_PWD = -3;

	public ActionInfo() {
	}

	/**
	 * True only when the response code equals -3; any other code, success included, gives false.
	 */
	public boolean isNeedPwd() {
		return this.getCode() == FLAG_NEED_PWD;
	}

	public int getActionID() {
		return actionID;
	}

	public void setActionID(int actionID) {
		this.actionID = actionID;
	}

	public String getActionTitle() {
		return actionTitle;
	}

	public void setActionTitle(String actionTitle) {
		this.actionTitle = actionTitle;
	}

	public int getSignupCount() {
		return signupCount;
	}

	public void setSignupCount(int signupCount) {
		this.signupCount = signupCount;
	}

	public int getPopleMaxCount() {
		return popleMaxCount;
	}

	public void setPopleMaxCount(int popleMaxCount) {
		this.popleMaxCount = popleMaxCount;
	}

	public String getActionLeaderName() {
		return actionLeaderName;
	}

	public void setActionLeaderName(String actionLeaderName) {
		this.actionLeaderName = actionLeaderName;
	}

	public int getActionLeaderID() {
		return actionLeaderID;
	}

	public void setActionLeaderID(int actionLeaderID) {
		this.actionLeaderID = actionLeaderID;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getActivityDesc() {
		return activityDesc;
	}

	public void setActivityDesc(String activityDesc) {
		this.activityDesc = activityDesc;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Multiplies the stored seconds by 1000, e.g. 1500 becomes 1500000. The setter does not
	 * divide, so passing this result back to it makes the next read 1000 times too large.
	 */
	public long getActionStartTime() {
		return actionStartTime * 1000;
	}

	public void setActionStartTime(long actionStartTime) {
		this.actionStartTime = actionStartTime;
	}

	/**
	 * Same seconds-to-milliseconds scaling as the start time.
	 */
	public long getActionEndTime() {
		return actionEndTime * 1000;
	}

	public void setActionEndTime(long actionEndTime) {
		this.actionEndTime = actionEndTime;
	}

	public String getWeiboUrl() {
		return weiboUrl;
	}

	public void setWeiboUrl(String weiboUrl) {
		this.weiboUrl = weiboUrl;
	}

	public String getWeixinUrl() {
		return weixinUrl;
	}

	public void setWeixinUrl(String weixinUrl) {
		this.weixinUrl = weixinUrl;
	}

	public ArrayList<ImgInfo> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(ArrayList<ImgInfo> photoList) {
		this.photoList = photoList;
	}

	public ArrayList<CommentsInfo> getCommentsList() {
		return commentsList;
	}

	public void setCommentsList(ArrayList<CommentsInfo> commentsList) {
		this.commentsList = commentsList;
	}

	public ArrayList<UserSummaryInfo> getJoinUserList() {
		return joinUserList;
	}

	public void setJoinUserList(ArrayList<UserSummaryInfo> joinUserList) {
		this.joinUserList = joinUserList;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public ArrayList<RequiredInfo> getRequiredList() {
		return requiredList;
	}

	public void setRequiredList(ArrayList<RequiredInfo> requiredList) {
		this.requiredList = requiredList;
	}

	public int getActionTypeID() {
		return actionTypeID;
	}

	public void setActionTypeID(int actionTypeID) {
		this.actionTypeID = actionTypeID;
	}

	public ArrayList<ActionTag> getTagList() {
		return tagList;
	}

	public void setTagList(ArrayList<ActionTag> tagList) {
		this.tagList = tagList;
	}

	

	public boolean isNeedApprove() {
		return isverify == 1;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getSignupStatus() {
		return signupStatus;
	}

	public void setSignupStatus(int signupStatus) {
		this.signupStatus = signupStatus;
	}

	/**
	 * A status of 0 or below, including the -1 set by cancelSignupStatus, reads as not signed up.
	 */
	public boolean isSignup() {
		return signupStatus > 0;
	}

	/**
	 * Sets -1 rather than 0, so the status cannot be confused with a missing "applystatus" key.
	 */
	public void cancelSignupStatus() {
		signupStatus = -1;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	/**
	 * Appends a new ImgInfo holding only a thumbnail URL and does not replace earlier entries, so
	 * two calls leave two images. The list is created on first use when the response brought none.
	 */
	public void setThumbnail(String url) {
		if (photoList == null) {
			photoList = new ArrayList<ImgInfo>();
		}
		ImgInfo imgInfo = new ImgInfo();
		imgInfo.setThumbUrl(url);
		photoList.add(imgInfo);
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getOfficial() {
		return official;
	}

	public void setOfficial(int official) {
		this.official = official;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	
	
}
