/*
 * Holds one program's title, display time, start, end and play status; only the status can be
 * changed after the object is built.
 */
package com.dallelix.live.tv.data.bean;

/**
 * One program of a day's list. playStatus: 0 live, 1 not started (bookable), 2 past (catch-up),
 * 3 booked. Start and end are in seconds.
 */
public class ProgramInfo {
	/**
	 * The only field with a setter, so a program can be moved between the four states, for example
	 * to booked.
	 */
	private int playStatus;
	private String playTitle;
	private String showTime;
	private long playStartTm;
	private long playEndTm;
	public int getPlayStatus() {
		return playStatus;
	}
	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}
	public String getPlayTitle() {
		return playTitle;
	}
	public String getShowTime() {
		return showTime;
	}
	public long getPlayStartTm() {
		return playStartTm;
	}
	public long getPlayEndTm() {
		return playEndTm;
	}
}
