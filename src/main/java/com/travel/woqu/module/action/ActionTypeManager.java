/*
 * Holds the process-wide set of action types and each category's tag list, reached through a
 * lazily created singleton whose data lives in static fields. initActionTypes replaces both the
 * ordered list and the category-ID-to-tags map in one call. Lookups return null before that call,
 * for an empty ID, or for an unknown ID.
 */
package com.travel.woqu.module.action;

import com.travel.woqu.module.action.bean.ActionTag;
import com.travel.woqu.module.action.bean.ActionType;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionTypeManager {
	
	private static ActionTypeManager instance = null;
	private static ArrayList<ActionType> actionTypeList = null;
	private static HashMap<String, ArrayList<ActionTag>> actionTypeMap = null;
	private ActionTypeManager() {
		
	}
	
	public static ActionTypeManager getInstance() {
		if(instance == null) {
			instance = new ActionTypeManager();
		}
		return instance;
	}
	
	public void initActionTypes(ArrayList<ActionType> list){
		if(actionTypeList == null){
			actionTypeList = new ArrayList<ActionType>();
		}
		// The list is cleared and refilled rather than replaced, so a reference earlier returned
		// by getActionTypeList sees the new contents.
		actionTypeList.clear();
		if(list != null){
			actionTypeList.addAll(list);
		}
		if(actionTypeMap == null) {
			actionTypeMap = new HashMap<String, ArrayList<ActionTag>>();
		}
		actionTypeMap.clear();
		if(list != null) {
			for(ActionType type: list) {
				// With duplicate category IDs the map keeps the last entry's tags, while
				// getActionTypeById returns the first matching type.
				if(type!=null)
					actionTypeMap.put(type.getCategoryID(), type.getTagList());
			}
		}
		
	}
	
	public ArrayList<ActionType> getActionTypeList(){
		// Returns the live internal list; it is null until initActionTypes has run.
		return actionTypeList;
	}
	
	public boolean isInitActionTypes(){
		return !CListUtil.isEmpty(actionTypeList);
	}
	

	public ArrayList<ActionTag> getActionTagsByTypeID(String typeID) {
		if(actionTypeMap != null && !StringUtil.isEmpty(typeID)) {
			return actionTypeMap.get(typeID);
		}
		return null;
	}
	
	
	public ActionType getActionTypeById(String typeID){
		if(StringUtil.isEmpty(typeID)) return null;
		
		if(!CListUtil.isEmpty(actionTypeList)){
			for(ActionType mACtionType : actionTypeList){
				if(typeID.equals(mACtionType.getCategoryID())){
					return mACtionType;
				}
			}
		}
		return null;
	}
	
}
