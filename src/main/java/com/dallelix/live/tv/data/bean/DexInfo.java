/*
 * A Serializable record of a library URL, its md5 string and an integer version, stored exactly as
 * given with no checks.
 */
package com.dallelix.live.tv.data.bean;

import java.io.Serializable;

public class DexInfo implements Serializable{
	private static final long serialVersionUID = 533740483654579685L;
	private String libUrl;
	private String md5;
	private int version;
	public String getLibUrl() {
		return libUrl;
	}
	public String getMd5() {
		return md5;
	}
	public int getVersion() {
		return version;
	}
	public void setLibUrl(String libUrl) {
		this.libUrl = libUrl;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public void setVersion(int version) {
		this.version = version;
	}
}
