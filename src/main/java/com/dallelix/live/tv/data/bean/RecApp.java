/*
 * A Serializable recommendation record: a list of App entries, province and channel string lists,
 * an unTm string, and integers for showTm, day and maxVer. The lists are stored as the references
 * passed in. Each App carries a package name, md5, URL and an open flag.
 */
package com.dallelix.live.tv.data.bean;

import java.io.Serializable;
import java.util.List;

public class RecApp implements Serializable{
	/**
	 * Keep this value so RecApp data serialized earlier, including its App entries, stays
	 * readable.
	 */
	private static final long serialVersionUID = -1087150271166594370L;
	private List<App> apps;
	private List<String> prov;
	private List<String> channels;
	/**
	 * unTm is text while showTm is an int; no code here links the two.
	 */
	private String unTm;
	private int showTm;
	private int day;
	private int maxVer;
	public List<App> getApps() {
		return apps;
	}
	public List<String> getChannels() {
		return channels;
	}
	public int getDay() {
		return day;
	}
	public int getMaxVer() {
		return maxVer;
	}
	public List<String> getProv() {
		return prov;
	}
	public int getShowTm() {
		return showTm;
	}
	public String getUnTm() {
		return unTm;
	}
	public void setApps(List<App> apps) {
		this.apps = apps;
	}
	public void setChannels(List<String> channels) {
		this.channels = channels;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public void setMaxVer(int maxVer) {
		this.maxVer = maxVer;
	}
	public void setProv(List<String> prov) {
		this.prov = prov;
	}
	public void setShowTm(int showTm) {
		this.showTm = showTm;
	}
	public void setUnTm(String unTm) {
		this.unTm = unTm;
	}
	/**
	 * An inner, non-static class, so each App holds a reference to its RecApp and is written with
	 * it when serialized. Inside this file App means this class, not com.dallelix.live.tv.App.
	 */
	public class App implements Serializable{
		private static final long serialVersionUID = -9172074445844943226L;
		private String pkg;
		private String md5;
		private String url;
		/**
		 * The accessors isOpen/setOpen make accessor-based mapping see this flag as open.
		 */
		private boolean isOpen;
		public String getMd5() {
			return md5;
		}
		public String getPkg() {
			return pkg;
		}
		public String getUrl() {
			return url;
		}
		public boolean isOpen() {
			return isOpen;
		}
		public void setMd5(String md5) {
			this.md5 = md5;
		}
		public void setOpen(boolean isOpen) {
			this.isOpen = isOpen;
		}
		public void setPkg(String pkg) {
			this.pkg = pkg;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}
}
