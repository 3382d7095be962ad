/*
 * A Serializable record of an id, a version and a list of Nctype entries, each pairing an integer
 * cid with a list of province strings.
 */
package com.dallelix.live.tv.data.bean;

import java.io.Serializable;
import java.util.List;

public class HideCategoty implements Serializable{
	private static final long serialVersionUID = -8554290480958595915L;
	private String id;
	private List<Nctype> newctype;
	private int ver;
	public String getId() {
		return id;
	}
	public List<Nctype> getNewctype() {
		return newctype;
	}
	public int getVer() {
		return ver;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNewctype(List<Nctype> newctype) {
		this.newctype = newctype;
	}
	public void setVer(int ver) {
		this.ver = ver;
	}

	/**
	 * Nctype is an inner, non-static class, so each instance holds a reference to a HideCategoty
	 * and is serialized along with it.
	 */
	public class Nctype implements Serializable{
        private static final long serialVersionUID = 3702718779952150611L;
        private int cid;
		private List<String> province;
		public int getCid() {
			return cid;
		}
		public List<String> getProvince() {
			return province;
		}
		public void setCid(int cid) {
			this.cid = cid;
		}
		public void setProvince(List<String> province) {
			this.province = province;
		}
	}
}
