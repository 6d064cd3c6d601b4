/*
 * Stand-in for the Sina Weibo SDK: the (unchecked) error of a Weibo call; its message is the
 * error JSON that ErrorInfo.parse reads.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
