/*
 * Fetches the category and tag list by posting a map that holds only what ServiceUtil.appendToken
 * adds, then returns the RespCategory parsed from the reply.
 */
package com.travel.woqu.module.service;

import com.travel.woqu.module.service.bean.RespCategory;
import com.travel.woqu.util.ServiceUtil;

import java.util.LinkedHashMap;

public class CategoryService {
	private static final String URL_GET_CATEGORY = "categoryV2/getcatetags.json";

	public static RespCategory getCategoryList() {
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		ServiceUtil.appendToken(paramMap);
		RespCategory result = (RespCategory) ServiceUtil
				.getResultByPostParams(URL_GET_CATEGORY, paramMap,
						RespCategory.class);
		return result;
	}
}
