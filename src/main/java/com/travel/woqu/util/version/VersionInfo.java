/*
 * Holds the version-check reply as Gson fills it. Each field takes the JSON key named in its
 * SerializedName, and the getters only read. A key absent from the reply leaves its field at 0,
 * false or null.
 */
package com.travel.woqu.util.version;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.service.bean.RespBase;

/**
 * Gson-mapped reply of the version check.
 */
public class VersionInfo extends RespBase {

	@SerializedName("versioncode")
	private int versionCode;
	@SerializedName("forcedownload")
	private boolean forceDownload;
	@SerializedName("version")
	private String version;
	@SerializedName("downloadurl")
	private String downloadUrl;

	public int getVersionCode() {
		return versionCode;
	}
	public boolean isForceDownload() {
		return forceDownload;
	}
	public String getVersion() {
		return version;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
}
