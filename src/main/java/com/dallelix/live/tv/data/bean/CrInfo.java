/*
 * A Serializable container that ties a key string to a list of HideCategoty entries and a list of
 * Broadtime entries named st. Both lists are kept as the references passed in.
 */
package com.dallelix.live.tv.data.bean;

import java.io.Serializable;
import java.util.List;

public class CrInfo implements Serializable{
	private static final long serialVersionUID = -3113406862105684932L;
	private String key;
	private List<HideCategoty> hideCategoty;
	private List<Broadtime> st;
	public List<HideCategoty> getHideCategoty() {
		return hideCategoty;
	}
	public String getKey() {
		return key;
	}
	public List<Broadtime> getSt() {
		return st;
	}
	public void setHideCategoty(List<HideCategoty> hideCategoty) {
		this.hideCategoty = hideCategoty;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setSt(List<Broadtime> st) {
		this.st = st;
	}
}
