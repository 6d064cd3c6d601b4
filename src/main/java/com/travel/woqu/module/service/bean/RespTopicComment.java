/*
 * Paged comment response: "totalpages" and "currentpage" give the paging position and
 * "commentlist" the raw Comment items, which the getter hands out converted to CommentsInfo.
 */
package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.action.bean.Comment;
import com.travel.woqu.module.action.bean.CommentsInfo;

import java.util.ArrayList;

public class RespTopicComment extends RespBase {
	@SerializedName("totalpages")
	private int totalPage;
	@SerializedName("currentpage")
	private int currentPage;
	@SerializedName("commentlist")
	private ArrayList<Comment> commentList = null;
	
	
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	/**
	 * Builds a new list on each call by passing every stored Comment through
	 * Comment.wrapCommentInfo in order; throws NullPointerException if no list was set.
	 */
	public ArrayList<CommentsInfo> getCommentList() {
		ArrayList<CommentsInfo> commentsInfos = new ArrayList<CommentsInfo>();
		for (Comment curItem:commentList) {
			CommentsInfo info = Comment.wrapCommentInfo(curItem);
			commentsInfos.add(info);
		}
		return commentsInfos;
	}
	public void setCommentList(ArrayList<Comment> commentList) {
		this.commentList = commentList;
	}
	
	
	
}
