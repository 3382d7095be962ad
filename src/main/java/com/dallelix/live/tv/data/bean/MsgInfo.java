/*
 * A Serializable message record: an id, its text and an integer showTm, all stored as given;
 * showTm is 0 until set.
 */
package com.dallelix.live.tv.data.bean;

import java.io.Serializable;

public class MsgInfo implements Serializable{
	private static final long serialVersionUID = -2405376441752788625L;
	private String id;
	private String text;
	private int showTm;
	public String getId() {
		return id;
	}
	public int getShowTm() {
		return showTm;
	}
	public String getText() {
		return text;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setShowTm(int showTm) {
		this.showTm = showTm;
	}
	public void setText(String text) {
		this.text = text;
	}
}
