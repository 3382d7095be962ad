/*
 * Holds one day's date string for the program list.
 */
package com.dallelix.live.tv.data.bean;

/**
 * A day of the program list; date is the form the program source takes.
 */
public class Mdate {
	private String date;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
