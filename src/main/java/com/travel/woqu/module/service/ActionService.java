/*
 * Builds and sends the app's activity, sign-up, topic and collection requests to the server. Each
 * static method fills an insertion-ordered LinkedHashMap with parameters and adds a signature
 * seed. It then hands the map, a relative endpoint path and a response class to
 * ServiceUtil.getResultByPostParams and returns the cast result. Most methods build the seed by
 * joining an id, the literal "10000" and APP_SECRET and pass that string to
 * ServiceUtil.appendToken. Which id goes first differs per endpoint and has to stay as it is for
 * each call. No per-call state is kept, so the methods can be called in any order.
 */
package com.travel.woqu.module.service;

import android.util.Log;

import com.travel.woqu.module.action.bean.ActionInfo;
import com.travel.woqu.module.action.bean.ManageActionInfo;
import com.travel.woqu.module.service.bean.RespActionTypeList;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.module.service.bean.RespCollection;
import com.travel.woqu.module.service.bean.RespCommentList;
import com.travel.woqu.module.service.bean.RespFootmarkList;
import com.travel.woqu.module.service.bean.RespGG;
import com.travel.woqu.module.service.bean.RespManageSignupList;
import com.travel.woqu.module.service.bean.RespMineAction;
import com.travel.woqu.module.service.bean.RespPublishAction;
import com.travel.woqu.module.service.bean.RespSignUp;
import com.travel.woqu.module.service.bean.RespTopic;
import com.travel.woqu.module.service.bean.RespTopicComment;
import com.travel.woqu.util.MD5Util;
import com.travel.woqu.util.ServiceUtil;
import com.travel.woqu.util.StringUtil;

import java.util.LinkedHashMap;

public class ActionService {
	// Secret appended to the signed request code
	private static final String APP_SECRET = "YOUR_APP_SECRET";

	/**
	 * Relative endpoint paths given to ServiceUtil.getResultByPostParams. Most methods use a fixed
	 * one, but postAction and the getActionList overloads that take isPublished choose between two
	 * at run time.
	 */
	private static String URL_ACTION_DETAIL = "activityV2/show.json";
	private static String URL_ACTION_COMMENTSLIT = "comment/get.json";
	private static String URL_ACTION_DELETE = "activity/destory.json";
	private static String URL_SEND_MSG = "activity/notice.json";
	private static String URL_ACTION_MANAGEINFO = "activity/status.json";
	private static String URL_ACTION_TYPE_LIST = "category/getcatetags.json";

	private static String URL_POST_COMMENT = "comment/post.json";
	private static String URL_EXPORT2EMAIL = "activity/sendtomail.json";
	private static String URL_GET_SIGNUPLIST_BY_MANAGE = "applylist/aid.json";
	private static String URL_GET_FOOTMARK_LIST = "activityfeed/get.json";
	private static String URL_POST_FOOTMARK = "activityfeed/post.json";
	private static String URL_POST_ACTION = "activity/post.json";
	private static String URL_SIGNUP = "applylist/post.json";
	private static String URL_GET_MY_PUBLISH_ACTION = "activity/userpublish.json";
	private static String URL_GET_MY_APPLY_ACTION = "applylist/userapply.json";
	private static String URL_ACTIONINFO_FOR_EDIT = "activity/preedit.json";
	private static String URL_SEARCH_ACTION = "search/activity.json";
	private static String URL_EDIT_ACTION = "activity/edit.json";
	private static String URL_CATEGORY_ACTION = "activity/cateid.json";
	private static String URL_TAG_ACTION = "activityV2/tagid.json";
	private static String URL_APPROVE_SIGNUP = "applylist/verify.json";
	private static String URL_DESTORY_APPLY = "applylist/destory.json";
	private static String URL_WITHDRAWAL = "payment/deposit.json";
	private static String URL_TOPIC = "topic/show.json";
	private static String URL_TOPIC_COMMENT = "topic/createcomment.json";
	private static String URL_TOPIC_ALL_COMMENTS = "topic/commentlist.json";
	private static String URL_MY_COLLECTION="collect/user.json";
	private static String URL_LIKE="collect/create.json";
	private static String URL_UNLIKE="collect/destroy.json";
	
	public static final int MSGTYPE_ALL = 1;
	public static final int MSGTYPE_PASSED = 2;
	public static final int MSGTYPE_UNPASSED = 3;

	/**
	 * Fetches one page of a category's activities. Unlike most methods, it gives
	 * appendTokenForGiveObj the bare category id rather than an id + "10000" + secret string.
	 */
	public static RespGG getCategoryActionList(String cateid, String page) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("cateid", cateid);
		paramMap.put("page", page);
		ServiceUtil.appendTokenForGiveObj(paramMap, cateid);
		RespGG result = (RespGG) ServiceUtil.getResultByPostParams(
				URL_CATEGORY_ACTION, paramMap, RespGG.class);
		return result;
	}

	/**
	 * Tag counterpart of getCategoryActionList, with the same signing call fed the bare tag id.
	 */
	public static RespGG getTagActionList(String tagid, String page) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("tagid", tagid);
		paramMap.put("page", page);
		ServiceUtil.appendTokenForGiveObj(paramMap, tagid);
		RespGG result = (RespGG) ServiceUtil.getResultByPostParams(
				URL_TAG_ACTION, paramMap, RespGG.class);
		return result;
	}

	/**
	 * Keyword search. The int page becomes text through "" + page, and appendToken receives only
	 * the map, so no id or secret string is passed for this request.
	 */
	public static RespGG getActionList(int page, String key) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("page", "" + page);
		paramMap.put("keyword", key);
		ServiceUtil.appendToken(paramMap);
		String url = URL_SEARCH_ACTION;
		RespGG result = (RespGG) ServiceUtil.getResultByPostParams(url,
				paramMap, RespGG.class);
		return result;
	}

	/**
	 * Lists the user's own activities: true selects the published endpoint and false the
	 * applied-to one. The int uid is passed straight to appendToken. A null token is sent as the
	 * text "null" because of the "" + concatenation.
	 */
	public static RespMineAction getActionList(String page, int uid,
			String token, boolean isPublished) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("page", page);
		paramMap.put("uid", "" + uid);
		paramMap.put("usertoken", "" + token);
		ServiceUtil.appendToken(paramMap, uid);
		String url;
		if (isPublished) {
			url = URL_GET_MY_PUBLISH_ACTION;
		} else {
			url = URL_GET_MY_APPLY_ACTION;
		}
		Log.d("sssssssssssssss", page);
		RespMineAction result = (RespMineAction) ServiceUtil
				.getResultByPostParams(url, paramMap, RespMineAction.class);
		return result;
	}

	/**
	 * Same request as the four-argument overload, plus an optional other user. fuid is added only
	 * when positive, so 0 or a negative value sends the same parameters as the shorter overload.
	 */
	public static RespMineAction getActionList(String page, int uid,
			String token, boolean isPublished, int fuid) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("page", page);
		paramMap.put("uid", "" + uid);
		paramMap.put("usertoken", "" + token);
		if (fuid > 0)
			paramMap.put("fuid", "" + fuid);
		ServiceUtil.appendToken(paramMap, uid);
		String url;
		if (isPublished) {
			url = URL_GET_MY_PUBLISH_ACTION;
		} else {
			url = URL_GET_MY_APPLY_ACTION;
		}
		RespMineAction result = (RespMineAction) ServiceUtil
				.getResultByPostParams(url, paramMap, RespMineAction.class);
		return result;
	}

	public static ActionInfo getActionDetailByID(String actionID, int uid,
			String password, float lng, float lat) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("lng", "" + lng);
		paramMap.put("lat", "" + lat);
		// A uid of 0 or below leaves the parameter out entirely instead of sending a non-positive
		// id.
		if (uid > 0)
			paramMap.put("uid", "" + uid);
		// nullToEmpty keeps the password key present with a non-null value even when no password
		// was given.
		paramMap.put("password",StringUtil.nullToEmpty(password));
		paramMap.put("aid", "" + actionID);
		// Only this method hashes the seed itself and stores it under "scode", where the others
		// pass the raw string to appendToken. For example, actionID "15" yields the MD5 of
		// "1510000" followed by APP_SECRET. The appid sent next is the same "10000" literal used
		// inside the seed.
		paramMap.put("scode", MD5Util.to32MD5(actionID + "10000"
				+ APP_SECRET));
		paramMap.put("appid", "10000");
		ActionInfo result = (ActionInfo) ServiceUtil.getResultByPostParams(
				URL_ACTION_DETAIL, paramMap, ActionInfo.class);
		return result;
	}

	/**
	 * Loads an activity for editing. Here the id travels under "tid" rather than "aid", and uid
	 * arrives already as a String.
	 */
	public static ActionInfo getActionDetailForEdit(String actionID,
			String uid, String token) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("tid", actionID);
		paramMap.put("uid", uid);
		paramMap.put("usertoken", token);
		String scode = actionID + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		paramMap.put("appid", "10000");
		ActionInfo result = (ActionInfo) ServiceUtil.getResultByPostParams(
				URL_ACTIONINFO_FOR_EDIT, paramMap, ActionInfo.class);
		return result;
	}

	/**
	 * Comment pages are signed with the activity id as the seed's leading part, so any caller can
	 * request them without a user id.
	 */
	public static RespCommentList getCommentListByAction(int actionID, int page) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("aid", "" + actionID);
		paramMap.put("page", "" + page);
		String scode = actionID + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespCommentList result = (RespCommentList) ServiceUtil
				.getResultByPostParams(URL_ACTION_COMMENTSLIT, paramMap,
						RespCommentList.class);
		return result;
	}
	
	/**
	 * Topic comments follow the same pattern, with the topic id leading the seed.
	 */
	public static RespTopicComment getCommentListByTopic(int topicid, int page) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("topicid", "" + topicid);
		paramMap.put("page", "" + page);
		String scode = topicid + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespTopicComment result = (RespTopicComment) ServiceUtil
				.getResultByPostParams(URL_TOPIC_ALL_COMMENTS, paramMap,
						RespTopicComment.class);
		return result;
	}
	
	/**
	 * Owner operations such as this delete are seeded with the uid instead of the activity id. For
	 * example, uid 42 gives "4210000" followed by APP_SECRET.
	 */
	public static RespBase delAction(int actionID, int uid, String token) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("aid", "" + actionID);
		paramMap.put("uid", "" + uid);
		paramMap.put("usertoken", token);
		String scode = uid + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespBase result = (RespBase) ServiceUtil.getResultByPostParams(
				URL_ACTION_DELETE, paramMap, RespBase.class);
		return result;
	}

	/**
	 * noticetype and the message text are sent as given. The seed uses uid, like the other
	 * owner-side calls.
	 */
	public static RespBase sendMsg(int actionID, int uid, int noticetype,
			String msgContent, String token) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("aid", "" + actionID);
		paramMap.put("uid", "" + uid);
		paramMap.put("noticetype", "" + noticetype);
		paramMap.put("noticecontent", msgContent);
		paramMap.put("usertoken", token);
		String scode = uid + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespBase result = (RespBase) ServiceUtil.getResultByPostParams(
				URL_SEND_MSG, paramMap, RespBase.class);
		return result;
	}

	public static RespActionTypeList getActionTypeList() {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		// No id exists for this request, so the seed is just "10000" followed by APP_SECRET. The
		// leading "" contributes nothing.
		String scode = "" + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespActionTypeList result = (RespActionTypeList) ServiceUtil
				.getResultByPostParams(URL_ACTION_TYPE_LIST, paramMap,
						RespActionTypeList.class);
		return result;
	}

	/**
	 * Fetches the owner's management view of an activity and is signed with uid as the leading
	 * part.
	 */
	public static ManageActionInfo getActionManageInfo(int actionID, int uid,
			String token) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("aid", "" + actionID);
		paramMap.put("uid", "" + uid);
		paramMap.put("usertoken", "" + token);
		String scode = uid + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		ManageActionInfo result = (ManageActionInfo) ServiceUtil
				.getResultByPostParams(URL_ACTION_MANAGEINFO, paramMap,
						ManageActionInfo.class);
		return result;
	}

	public static RespBase postComment(int actionID, int uid, String content,
			String token) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("aid", "" + actionID);
		paramMap.put("uid", "" + uid);
		paramMap.put("content", content);
		paramMap.put("usertoken", "" + token);
		// Although a uid is sent, the seed here leads with actionID, so changing it to uid would
		// alter what the server receives.
		String scode = actionID + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespBase result = (RespBase) ServiceUtil.getResultByPostParams(
				URL_POST_COMMENT, paramMap, RespBase.class);
		return result;
	}

	/**
	 * Requests the activity export for the signed-in owner, signed with the uid seed.
	 */
	public static RespBase export2Email(int actionID, int uid, String token) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("aid", "" + actionID);
		paramMap.put("uid", "" + uid);
		paramMap.put("usertoken", "" + token);
		String scode = uid + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespBase result = (RespBase) ServiceUtil.getResultByPostParams(
				URL_EXPORT2EMAIL, paramMap, RespBase.class);
		return result;
	}

	/**
	 * Passes -1 so that getSignupListByManager sends no verify parameter.
	 */
	public static RespManageSignupList getSignupList(int actionID, int page) {
		return getSignupListByManager(actionID, page, -1);
	}

	public static RespManageSignupList getSignupListByManager(int actionID,
			int page, int verify) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("aid", "" + actionID);
		paramMap.put("page", "" + page);
		// -1 is the only value that suppresses verify. Every other value, 0 included, is sent.
		if (verify != -1)
			paramMap.put("verify", "" + verify);
		String scode = actionID + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespManageSignupList result = (RespManageSignupList) ServiceUtil
				.getResultByPostParams(URL_GET_SIGNUPLIST_BY_MANAGE, paramMap,
						RespManageSignupList.class);
		return result;
	}

	/**
	 * Footmark pages are seeded with the activity id, like comment pages.
	 */
	public static RespFootmarkList getFootmarkList(int actionID, int page) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("aid", "" + actionID);
		paramMap.put("page", "" + page);
		String scode = actionID + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespFootmarkList result = (RespFootmarkList) ServiceUtil
				.getResultByPostParams(URL_GET_FOOTMARK_LIST, paramMap,
						RespFootmarkList.class);
		return result;
	}

	/**
	 * Posts a footmark. imgIds is forwarded as one string under "imageids", and the seed leads
	 * with actionID rather than uid.
	 */
	public static RespBase postFootmark(int actionID, int uid, String content,
			String imgIds, String token) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("aid", "" + actionID);
		paramMap.put("uid", "" + uid);
		paramMap.put("content", content);
		paramMap.put("imageids", imgIds);
		paramMap.put("usertoken", token);
		String scode = actionID + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespBase result = (RespBase) ServiceUtil.getResultByPostParams(
				URL_POST_FOOTMARK, paramMap, RespBase.class);
		return result;
	}

	/**
	 * Creates a new activity or, when actionID is positive, edits an existing one. Both paths
	 * share every other parameter and the uid-based seed.
	 */
	public static RespPublishAction postAction(int actionID, int uid,
			String token, String title, String place, long starttime,
			long endtime, String actionTypeID, String imageaids, String tagids,
			String cost, String memberCount, String required, String password,
			boolean needApprove, String description,int payType) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("uid", "" + uid);
		paramMap.put("usertoken", token);
		paramMap.put("title", StringUtil.nullToEmpty(title));
		paramMap.put("place", StringUtil.nullToEmpty(place));
		// Millisecond times are cut to whole seconds by integer division. For example, 90500
		// becomes "90" and the fraction is dropped.
		paramMap.put("starttime", "" + starttime / 1000);
		paramMap.put("endtime", "" + endtime / 1000);
		paramMap.put("cate", actionTypeID);
		paramMap.put("imageaids", imageaids);
		String url = ActionService.URL_POST_ACTION;
		// A positive id switches the endpoint to the edit path and adds it as "tid". Zero or below
		// keeps the create path.
		if (actionID > 0) {
			paramMap.put("tid", "" + actionID);
			url = URL_EDIT_ACTION;
		}
		if (!StringUtil.isEmpty(tagids))
			paramMap.put("tagids", tagids);
		// An empty cost or member count is sent as "0", so the fee and number keys are always
		// present.
		paramMap.put("fee", StringUtil.isEmpty(cost) ? "0" : cost);
		paramMap.put("number", StringUtil.isEmpty(memberCount) ? "0"
				: memberCount);
		if (!StringUtil.isEmpty(required))
			paramMap.put("required", required);
		// needApprove maps to 1 when true and to 2 when false, not to 0.
		paramMap.put("verify", "" + (needApprove ? 1 : 2));
		if (!StringUtil.isEmpty(password))
			paramMap.put("password", password);
		paramMap.put("description", description);
		// payType is sent as its decimal text.
		paramMap.put("paytype", payType + "");
		String scode = uid + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespPublishAction result = (RespPublishAction) ServiceUtil
				.getResultByPostParams(url, paramMap, RespPublishAction.class);
		return result;
	}

	public static RespSignUp doSignup(int actionID, int uid, String token,
			String realName, String mobile, String gender, String required) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("aid", "" + actionID);
		paramMap.put("uid", "" + uid);
		paramMap.put("usertoken", token);
		paramMap.put("truename", realName);
		paramMap.put("mobile", mobile);
		// An empty gender defaults to "N". The optional required field is sent only when
		// non-empty.
		paramMap.put("gender", StringUtil.isEmpty(gender) ? "N" : gender);
		if (!StringUtil.isEmpty(required))
			paramMap.put("required", required);
		String scode = uid + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespSignUp result = (RespSignUp) ServiceUtil.getResultByPostParams(
				URL_SIGNUP, paramMap, RespSignUp.class);
		return result;
	}

	/**
	 * Approves or rejects one application: true sends status 1 and false sends 0. The long
	 * signupID goes out as "applyid".
	 */
	public static RespBase approveSignup(int uid, String token, long signupID,
			boolean isApprove) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("uid", "" + uid);
		paramMap.put("usertoken", token);
		paramMap.put("applyid", "" + signupID);
		paramMap.put("status", "" + (isApprove ? 1 : 0));
		String scode = uid + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespBase result = (RespBase) ServiceUtil.getResultByPostParams(
				URL_APPROVE_SIGNUP, paramMap, RespBase.class);
		return result;
	}

	/**
	 * Cancels an application identified by tid, signed with the uid seed.
	 */
	public static RespBase destorySignup(int uid, String token, int tid,
			boolean isApprove) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("uid", "" + uid);
		paramMap.put("usertoken", token);
		paramMap.put("tid", "" + tid);
		String scode = uid + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespBase result = (RespBase) ServiceUtil.getResultByPostParams(
				URL_DESTORY_APPLY, paramMap, RespBase.class);
		return result;
	}

	/**
	 * Withdrawal sends the payee name and account under "realname" and "alipay", signed with the
	 * uid seed.
	 */
	public static RespBase withdrawal(int uid, String token, int tid,
			String realName, String payAccount) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("appid", "10000");
		paramMap.put("tid", "" + tid);
		paramMap.put("uid", "" + uid);
		paramMap.put("usertoken", token);
		paramMap.put("realname", realName);
		paramMap.put("alipay", payAccount);
		String scode = uid + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespBase result = (RespBase) ServiceUtil.getResultByPostParams(
				URL_WITHDRAWAL, paramMap, RespBase.class);
		return result;
	}

	/**
	 * Topic detail is seeded with the topic id and sends no user fields.
	 */
	public static RespTopic getTopic(int topicid,float lng, float lat) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("appid", "10000");
		paramMap.put("topicid", "" + topicid);
		paramMap.put("lng", "" + lng);
		paramMap.put("lat", "" + lat);
		String scode = topicid + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespTopic result = (RespTopic) ServiceUtil.getResultByPostParams(
				URL_TOPIC, paramMap, RespTopic.class);
		return result;
	}

	public static RespBase comment(int topicid, String content, int uid,
			String token) {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("topicid", "" + topicid);
		paramMap.put("msg", content);
		paramMap.put("uid", "" + uid);
		paramMap.put("appid", "10000");
		paramMap.put("usertoken", token);
		// The leading "" makes + join the ints as text rather than add them. For example, topicid
		// 7 and uid 42 give "74210000" followed by APP_SECRET, not "4910000".
		String scode = "" + topicid + uid + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespBase result = (RespBase) ServiceUtil.getResultByPostParams(
				URL_TOPIC_COMMENT, paramMap, RespBase.class);
		return result;
	}
	public static RespCollection getCollection(int page,int uid,String token){
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("appid", "10000");
		paramMap.put("uid", ""+uid);
		paramMap.put("usertoken",token);
		paramMap.put("page",page+"");
		
		// Pages through the user's collection, seeded with uid.
		String scode = uid + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespCollection result = (RespCollection) ServiceUtil.getResultByPostParams(URL_MY_COLLECTION, paramMap, RespCollection.class);
		return result;
		
	}
	public static RespBase like(int actionId,int uid,String token){
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("bid", ""+actionId);
		paramMap.put("uid", ""+uid);
		paramMap.put("appid", "10000");
		paramMap.put("usertoken",token);
		// The same "" trick joins actionId and uid as text. For example, actionId 3 and uid 15
		// give "31510000" followed by APP_SECRET.
		String scode = ""+actionId + uid + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespBase result = (RespBase) ServiceUtil.getResultByPostParams(URL_LIKE, paramMap, RespBase.class);
		return result;
	}
	public static RespBase unlike(int actionId,int uid,String token){
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("bid", ""+actionId);
		paramMap.put("uid", ""+uid);
		paramMap.put("appid", "10000");
		paramMap.put("usertoken",token);
		// Identical parameters and seed to like. Only the endpoint differs.
		String scode = ""+actionId + uid + "10000" + APP_SECRET;
		ServiceUtil.appendToken(paramMap, scode);
		RespBase result = (RespBase) ServiceUtil.getResultByPostParams(URL_UNLIKE, paramMap, RespBase.class);
		return result;
	}

}
