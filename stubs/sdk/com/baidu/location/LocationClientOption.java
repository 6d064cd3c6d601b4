/*
 * Stand-in for the Baidu location SDK: the request options of a LocationClient. The stand-in
 * client has no GPS or network to choose between and reports one fix per start(), so the options
 * have no effect.
 */
package com.baidu.location;

public class LocationClientOption {

	public static final int NetWorkFirst = 2;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPriority(int priority) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
