package com.dallelix.live.tv.data.bean;

import java.io.Serializable;

public class OverseasUserInfo {
	/**
	 * UserInfo is a nested class, so it serializes without an OverseasUserInfo. Dates are kept as
	 * strings.
	 */
	public static class UserInfo implements Serializable {
		private static final long serialVersionUID = -5840825867051654906L;
		// 开始日期
		private String startTime;
		// 结束日期
		private String endTime;
		// wifiMac地址
		private String wifiMac;
		// 以太网Mac地址
		private String ethMac;

		public String getEndTime() {
			return endTime;
		}

		public String getEthMac() {
			return ethMac;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getWifiMac() {
			return wifiMac;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public void setEthMac(String ethMac) {
			this.ethMac = ethMac;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public void setWifiMac(String wifiMac) {
			this.wifiMac = wifiMac;
		}
	}
}
