/*
 * Builds signed request parameters and runs HTTP calls against the root URL from Constants,
 * optionally parsing the JSON reply with GsonUtil into a class the caller gives. The appendToken
 * methods add an appid entry and an scode entry holding an MD5Util.to32MD5 digest. The digest
 * input is the app id and key, optionally prefixed by a user id or a string, or a caller string
 * alone. Request helpers prefix the root URL to a relative path and call HttpUtilsWithAuthKey.
 * Result helpers return null when the reply is empty or no class was given.
 */
package com.travel.woqu.util;

import android.net.Uri;
import android.util.Log;

import com.travel.woqu.common.Constants;
import com.travel.woqu.util.http.HttpUtilsWithAuthKey;
import com.travel.woqu.util.json.GsonUtil;
import com.travel.woqu.util.log.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServiceUtil
{
	/**
	 * Load-type codes; getLoadType returns their string forms.
	 */
	public static final int LOADTYPE_NEW= 1;
	public static final int LOADTYPE_MORE= 2;

	private static final String P_APPID = "appid";
	private static final String P_LASTTIME = "lasttime";
	private static final String P_LOAD_TYPE = "lastOrold";
	private static final String P_TOKEN = "scode";
	private static final String URL_LINK = "?";
	private static final String URL_AND = "&";
	private static final String SYS_APPID = "YOUR_APP_ID";
	private static final String SYS_KEY = "YOUR_APP_KEY";
	private static String scode = null;

	public static void appendToken(HashMap<String, String> paramMap)
	{
		if (null != paramMap)
		{
			// The digest input is the app id followed by the key; this local scode shadows the
			// static field of the same name.
			String scode = MD5Util.to32MD5(SYS_APPID + SYS_KEY);
			paramMap.put(P_TOKEN, scode);
			paramMap.put(P_APPID, SYS_APPID);
		}
	}
	
	
	public static void appendToken(HashMap<String, String> paramMap , int userId)
	{
		if (null != paramMap)
		{
			// userId is concatenated as decimal text ahead of the app id, so user 42 digests "42"
			// followed by the app id and key.
			String scode = MD5Util.to32MD5(userId + SYS_APPID + SYS_KEY);
			paramMap.put(P_TOKEN, scode);
			paramMap.put(P_APPID, SYS_APPID);
		}
	}
	
	public static void appendTokenForGiveObj(HashMap<String, String> paramMap , String inputStr)
	{
		if (null != paramMap)
		{
			String scode = MD5Util.to32MD5(inputStr + SYS_APPID + SYS_KEY);
			paramMap.put(P_TOKEN, scode);
			paramMap.put(P_APPID, SYS_APPID);
		}
	}

	/**
	 * Unlike appendTokenForGiveObj, the caller's string is digested as is, with no app id or key
	 * appended, so the caller must build the full signing input.
	 */
	public static void appendTokenForObj(HashMap<String, Object> paramMap , String inputStr)
	{
		if (null != paramMap)
		{
			paramMap.put(P_TOKEN, MD5Util.to32MD5(inputStr));
			paramMap.put(P_APPID, SYS_APPID);
		}
	}
	/**
	 * Same digest rule as appendTokenForObj, but for a map of string values.
	 */
	public static void appendToken(HashMap<String, String> paramMap ,
	        String inputStr)
	{
		if (null != paramMap)
		{
			paramMap.put(P_TOKEN, MD5Util.to32MD5(inputStr));
			paramMap.put(P_APPID, SYS_APPID);
		}
	}

	/**
	 * Posts form parameters and logs the raw reply at debug level. It parses the reply only when
	 * the reply is non-empty and objClass is given; otherwise it returns null, which also covers a
	 * failed request.
	 */
	public static Object getResultByPostParams(String urlPostFix,
			HashMap<String, String> paramMap, Class objClass)
	{
		String jsonData = getJsonByPostParams(urlPostFix, paramMap);
		Log.d("PostFix" , StringUtil.nullToEmpty(jsonData));
		if (!StringUtil.isEmpty(jsonData) && objClass != null)
		{
			return GsonUtil.parseJson(jsonData, objClass);
		}
		return null;
	}

	/**
	 * Any Throwable from the HTTP call, Errors included, is logged by message and swallowed, so a
	 * failure shows only as a null return.
	 */
	public static String getJsonByPostParams(String urlPostFix,
			HashMap<String, String> paramMap)
	{
		String limitResult = null;
		String url = Constants.getRootUrl() + urlPostFix;
		try
		{
			limitResult = HttpUtilsWithAuthKey.postParams(url, paramMap);
		}
		catch (Throwable t)
		{
			if (t != null)
			{
				LogUtil.e(t.getMessage());
			}
		}
		return limitResult;
	}

	/**
	 * Same flow as getResultByPostParams, but the map may hold non-string values and is sent by
	 * postStream; the reply is logged at error level.
	 */
	public static Object getResultByPostStream(String urlPostFix,
	        HashMap<String, Object> paramMap, Class objClass)
	{
		String jsonData = getJsonByPostStream(urlPostFix, paramMap);
		LogUtil.e("urlPostFix" + StringUtil.nullToEmpty(jsonData));
		if (!StringUtil.isEmpty(jsonData) && objClass != null)
		{
			return GsonUtil.parseJson(jsonData, objClass);
		}
		return null;
	}

	public static String getJsonByPostStream(String urlPostFix,
	        HashMap<String, Object> paramMap)
	{
		String limitResult = null;
		String url = Constants.getRootUrl() + urlPostFix;
		try
		{
			limitResult = HttpUtilsWithAuthKey.postStream(url, paramMap);
		}
		catch (Throwable t)
		{
			if (t != null)
			{
				LogUtil.e(t.getMessage());
			}
		}
		return limitResult;
	}
	/**
	 * Returns the same strings as LOADTYPE_MORE ("2") and LOADTYPE_NEW ("1").
	 */
	public static String getLoadType(boolean isLoadMore)
	{
		return isLoadMore ? "2" : "1"; 
	}

	/**
	 * Builds a query string that starts with '?' and joins pairs with '&'. Values are URI-encoded,
	 * with null sent as empty, and keys are left as they are. A null or empty map yields "". The
	 * order follows HashMap iteration. Example: {a="x y"} gives "?a=x%20y".
	 */
	public static String convert2URLParams(HashMap<String, String> paramMap)
	{
		String result = "";
		if(null != paramMap)
		{
			Iterator iterator = paramMap.entrySet().iterator();
			boolean isFirst = true;
			while (iterator.hasNext())
			{
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
				if(isFirst)
				{
					isFirst = false;
					result += URL_LINK;
				}
				else
				{
					result += URL_AND;
				}
				result += entry.getKey()+ "=" + Uri.encode(StringUtil.nullToEmpty(entry.getValue()));
			}
		}
		return result;
		
	}
	
	
	/**
	 * Unlike the other POST helpers, this adds no exception handling around post; a null body is
	 * sent as an empty string.
	 */
	public static String getJsonByPost(String urlPostFix,
			String str)
	{
		String limitResult = null;
		String url = Constants.getRootUrl() + urlPostFix;
        limitResult = HttpUtilsWithAuthKey.post(url, StringUtil.nullToEmpty(str));
		return limitResult;
	}
	
	/**
	 * Leaves empty input and absolute http/https URLs unchanged and prefixes the root URL to
	 * anything else, so "img/a.png" becomes the root URL followed by "img/a.png".
	 */
	public static String convertURL(String urlPostFix)
	{
		if(!StringUtil.isEmpty(urlPostFix) && !urlPostFix.startsWith("http:") && !urlPostFix.startsWith("https:"))
		{
			urlPostFix = Constants.getRootUrl() + urlPostFix;
		}
		return urlPostFix;
	}
	
	/**
	 * GET request: the query string is appended directly, so a urlPostFix that already has a query
	 * would get a second '?'.
	 */
	public static String getJson(String urlPostFix,
			HashMap<String, String> paramMap)
	{
		String url = Constants.getRootUrl() + urlPostFix;
		if(paramMap != null)
		{
			url +=  convert2URLParams(paramMap);
		}
		return HttpUtilsWithAuthKey.get(url);
	}	
	
	/**
	 * Returns null for an empty reply or a null objClass; getJson adds no exception handling of
	 * its own.
	 */
	public static Object getResult(String urlPostFix,
			HashMap<String, String> paramMap, Class objClass)
	{
		String jsonData = getJson(urlPostFix, paramMap);
		if(!StringUtil.isEmpty(jsonData) && objClass != null)
		{
			return GsonUtil.parseJson(jsonData, objClass);
		}
		return null;
	}

	public static Object getResultByPost(String urlPostFix,
			String str, Class objClass)
	{
		String jsonData = getJsonByPost(urlPostFix, str);
		if(!StringUtil.isEmpty(jsonData) && objClass != null)
		{
			return GsonUtil.parseJson(jsonData, objClass);
		}
		return null;
	}
	
}
