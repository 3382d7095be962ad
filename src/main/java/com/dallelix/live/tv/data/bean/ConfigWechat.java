/*
 * A Serializable group of five strings (title, area, text, qr, wxcode) with plain getters and
 * setters. Nothing is validated, and each field is null until set.
 */
package com.dallelix.live.tv.data.bean;

import java.io.Serializable;

public class ConfigWechat implements Serializable{
	/**
	 * Must stay the same for ConfigWechat instances serialized earlier to deserialize.
	 */
	private static final long serialVersionUID = 7274766476589714706L;
	private String title;
	private String area;
	private String text;
	private String qr;
	private String wxcode;
	public String getArea() {
		return area;
	}
	public String getQr() {
		return qr;
	}
	public String getText() {
		return text;
	}
	public String getTitle() {
		return title;
	}
	public String getWxcode() {
		return wxcode;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setQr(String qr) {
		this.qr = qr;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setWxcode(String wxcode) {
		this.wxcode = wxcode;
	}
}
