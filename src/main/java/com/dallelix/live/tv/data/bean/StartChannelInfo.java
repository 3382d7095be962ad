/*
 * Public fields only, read directly by callers: a start channel's id and its list of time windows.
 */
package com.dallelix.live.tv.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The channel to start with during the given "HH:mm-HH:mm" windows.
 */
public class StartChannelInfo implements Serializable {
	private static final long serialVersionUID = 1389476525712018861L;
	public List<String> times;
	public String channelId;
}
