/*
 * Holds one update's version code, md5, apk url, package and channel id, all read-only, plus
 * installUrl, the one field that is set later.
 */
package com.dallelix.live.tv.data.bean;

import java.io.Serializable;

/**
 * A newer build of an app package for one channel. installUrl is the downloaded, checked apk.
 */
public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = -6520436418394883907L;
	private int verCode;
	private String md5;
	private String apkUrl;
	private String pkgName;
	private String channelId;
	/**
	 * null until a caller records where the checked apk lies.
	 */
	private String installUrl;
	public int getVerCode() {
		return verCode;
	}
	public String getMd5() {
		return md5;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public String getPkgName() {
		return pkgName;
	}
	public String getChannelId() {
		return channelId;
	}
	public String getInstallUrl() {
		return installUrl;
	}
	public void setInstallUrl(String installUrl) {
		this.installUrl = installUrl;
	}
}
