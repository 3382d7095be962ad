/*
 * A mutable, non-Serializable holder for an account id, device identifiers and model and version
 * strings, the app version code, a channel code, tid, Wi-Fi and Ethernet MAC strings, IP, ISP,
 * login area and a CN flag. It does no formatting or checking: each getter returns what its setter
 * stored, or null, 0 or false when never set.
 */
package com.dallelix.live.tv.data.bean;

public class LoginInfo {
	private String accountId;
	private String deviceId;
	private String deviceModel;
	private String deviceVersion;
	private String androidVersion;
	/**
	 * appVersion is the only int field here; every other value except the isCN flag is a string.
	 */
	private int appVersion;
	private String channelCode;
	private String tid;
	private String wifimac;
	private String ethmac;
	private String ip;
	/**
	 * The accessors for this flag are isCN and setCN, so accessor-based mapping sees a property
	 * name that differs from the field name isCN.
	 */
	private boolean isCN;
	private String isp;
	private String loginArea;
	/**
	 * androidId is separate from deviceId; both are plain strings supplied by the caller.
	 */
	private String androidId;

	public String getAccountId() {
		return accountId;
	}

	public String getAndroidId() {
		return androidId;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDeviceVersion() {
		return deviceVersion;
	}

	public String getEthmac() {
		return ethmac;
	}

	public String getIp() {
		return ip;
	}

	public String getIsp() {
		return isp;
	}

	public String getLoginArea() {
		return loginArea;
	}

	public String getTid() {
		return tid;
	}

	public String getWifimac() {
		return wifimac;
	}

	public boolean isCN() {
		return isCN;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	public void setCN(boolean isCN) {
		this.isCN = isCN;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}

	public void setEthmac(String ethmac) {
		this.ethmac = ethmac;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setIsp(String isp) {
		this.isp = isp;
	}

	public void setLoginArea(String loginArea) {
		this.loginArea = loginArea;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setWifimac(String wifimac) {
		this.wifimac = wifimac;
	}
}
