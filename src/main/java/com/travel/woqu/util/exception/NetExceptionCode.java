package com.travel.woqu.util.exception;

/**
 * 网络相关的异常
 *
 */
public class NetExceptionCode extends ExceptionCode {

	/**
	 * 无可用网络连接
	 */
	public static final int NOT_NET = 1000002;
	/**
	 * 根域名不可用
	 */
	public static final int ROOTURL_NOTAVILUDE = 1000001;
	/**
	 * 客户端协议异常？
	 */
	public static final int CLIENT_PROTOCOL = 1000003;
	/**
	 * 连接异常
	 */
	public static final int CONNECTION_ERROR = 1000004;
	/**
	 * 状态码错误
	 */
	public static final int STATUS_CODE_ERROR = 1000005;
	/**
	 * 数据解析异常
	 */
	public static final int PARSE_JSON_ERROR = 1000006;
}
