/*
 * A Serializable record that pairs one cid with lists of channels, provinces and times and an
 * integer ver. Each list is stored as the reference passed in, so later changes to the caller's
 * list show through.
 */
package com.dallelix.live.tv.data.bean;

import java.io.Serializable;
import java.util.List;

public class Broadtime implements Serializable{
	/**
	 * Changing this value makes Broadtime objects serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 4545196728199589481L;
	private List<String> channel;
	private String cid;
	private List<String> prov;
	private List<String> times;
	private int ver;
	public List<String> getChannel() {
		return channel;
	}
	public String getCid() {
		return cid;
	}
	public List<String> getProv() {
		return prov;
	}
	public List<String> getTimes() {
		return times;
	}
	public int getVer() {
		return ver;
	}
	public void setChannel(List<String> channel) {
		this.channel = channel;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setProv(List<String> prov) {
		this.prov = prov;
	}
	public void setTimes(List<String> times) {
		this.times = times;
	}
	public void setVer(int ver) {
		this.ver = ver;
	}
}
