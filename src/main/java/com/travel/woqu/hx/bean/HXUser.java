/*
 * Plain holder for one chat contact's name, nickname and grouping header; nick has no setter in
 * this class, so it is only read here.
 */
package com.travel.woqu.hx.bean;

/**
 * 环信联系人
 */
public class HXUser {
	/** 环信用户名 */
	private String username;
	/** 昵称 */
	private String nick;
	/** 通讯录分组的首字母 */
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
