/*
 * Plain holder of a looped channel's play state: the channel id, the index and play urls, whether
 * this is the first play, and the position and duration together with the time they were taken.
 */
package com.dallelix.live.tv.data.bean;

/**
 * The play record of a looped video channel (ct "1" or "2"): where it stood at time, so that it
 * goes on from there like a live channel.
 */
public class Mvideo {
	private String chanelId;
	private String indexUrl;
	private String playUrl;
	/**
	 * Starts true for every new record; only callers change it.
	 */
	private boolean firstPlay = true;
	private int position;
	private int duration;
	/**
	 * Pairs with position: where the video stood when this time was taken.
	 */
	private long time;
	public String getChanelId() {
		return chanelId;
	}
	public String getIndexUrl() {
		return indexUrl;
	}
	public String getPlayUrl() {
		return playUrl;
	}
	public boolean isFirstPlay() {
		return firstPlay;
	}
	public int getPosition() {
		return position;
	}
	public int getDuration() {
		return duration;
	}
	public long getTime() {
		return time;
	}
	public void setChanelId(String chanelId) {
		this.chanelId = chanelId;
	}
	public void setIndexUrl(String indexUrl) {
		this.indexUrl = indexUrl;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	public void setFirstPlay(boolean firstPlay) {
		this.firstPlay = firstPlay;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
