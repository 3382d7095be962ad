/*
 * Read-only holder of splash settings: whether to show it, its kind, the image and video urls, and
 * the showing time.
 */
package com.dallelix.live.tv.data.bean;

import java.io.Serializable;

/**
 * The config's own splash: an image (showType 1) or a video (showType 2), shown showTm seconds.
 */
public class SplashInfo implements Serializable {
	private static final long serialVersionUID = -3034744391858702513L;
	private boolean show;
	private int showType;
	private String imgUrl;
	private String videoUrl;
	private int showTm;
	public boolean isShow() {
		return show;
	}
	public int getShowType() {
		return showType;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public int getShowTm() {
		return showTm;
	}
}
