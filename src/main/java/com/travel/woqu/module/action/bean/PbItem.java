/*
 * Holds the settings of one publish form row: a type string, a position index, title and right
 * icon as ints, hint, value, whether the row takes input, whether it is checked for emptiness, and
 * a key. The key has only a setter here; every other field has a plain getter and setter with no
 * checks. Unset ints are 0, unset booleans false, and unset strings other than type are null.
 */
package com.travel.woqu.module.action.bean;

/**
 * One row of the publish form.
 */
public class PbItem {

	/**
	 * Starts as "" instead of null, so getType returns null only after setType(null).
	 */
	private String type = "";
	private PbItemIndex itemIndex;
	private int title;
	private String hint;
	private String value;
	private int rightIcon;
	private boolean input;
	private boolean checkEmpty;
	private String key;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public PbItemIndex getItemIndex() {
		return itemIndex;
	}
	public void setItemIndex(PbItemIndex itemIndex) {
		this.itemIndex = itemIndex;
	}
	public int getTitle() {
		return title;
	}
	public void setTitle(int title) {
		this.title = title;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public int getRightIcon() {
		return rightIcon;
	}
	public void setRightIcon(int rightIcon) {
		this.rightIcon = rightIcon;
	}
	public boolean isInput() {
		return input;
	}
	public void setInput(boolean input) {
		this.input = input;
	}
	public boolean isCheckEmpty() {
		return checkEmpty;
	}
	public void setCheckEmpty(boolean checkEmpty) {
		this.checkEmpty = checkEmpty;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
