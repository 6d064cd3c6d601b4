package com.travel.woqu.util.exception;

/**
 * 异常码（网络相关）
 */
public class ExceptionCode {

	/**
	 * 服务器down掉了
	 */
	public static final int SYSE_SERVER_DOWN = 10001;
	/**
	 * 服务器返回数据不合法
	 */
	public static final int SYSE_SERVER_DATA_INVALIDE = 10002;
	/**
	 * 客户端id不合法
	 */
	public static final int SYSE_CLIENT_ID_INVALIDE = 10003;
	/**
	 * 客户端token不合法，未登录，或者没有登陆完全
	 */
	public static final int SYSE_TOKEN_INVALIDE = 10004;
	
	/**
	 * NUll异常
	 */
	public static final int SYSE_NULL_EXCEPTIOn = 10005;
	
	/**
	 * 网络连接异常
	 */
	public final static int CONNECTION_ERROR = 100000;

}
