/*
 * Keeps an in-memory map from channel id to its latest play record, so a looped channel resumes
 * where it would be had it kept playing. createRecord starts a record, reportPlay fills in the
 * length and position once playback starts, and the next createRecord projects the position
 * forward. Every method locks on the class.
 */
package com.dallelix.live.tv.utils;

import com.dallelix.live.tv.data.bean.Mvideo;

import java.util.HashMap;
import java.util.Map;

/**
 * Play records of looped video channels, one per channel, kept while the app runs.
 */
public class VideoUtils {

	private static final Map<String, Mvideo> records = new HashMap<>();

	/**
	 * A record for playing url on the channel now. After an earlier play of known length it goes on
	 * where that play would stand now; else it is a first play.
	 */
	public static synchronized Mvideo createRecord(String url, String channelId, long now) {
		Mvideo last = records.get(channelId);
		Mvideo video = new Mvideo();
		video.setChanelId(channelId);
		video.setIndexUrl(url);
		if (last != null && last.getDuration() > 0) {
			video.setFirstPlay(false);
			video.setDuration(last.getDuration());
			// The elapsed time is added to the old position and wrapped by the length: position
			// 10,000, time 1,000,000, now 1,070,000 and length 60,000 give 20,000.
			video.setPosition((int) ((last.getPosition() + now - last.getTime()) % last.getDuration()));
		}
		video.setTime(now);
		// The new record replaces the old one, so the next projection always starts from the
		// latest play.
		records.put(channelId, video);
		return video;
	}

	public static synchronized void saveRecord(Mvideo video) {
		records.put(video.getChanelId(), video);
	}

	public static synchronized void clearRecords() {
		records.clear();
	}

	/**
	 * Notes that the channel's video of this length started playing at position at time now.
	 */
	public static synchronized void reportPlay(String channelId, int duration, long now, int position) {
		// Does nothing for a channel without a record, so createRecord has to run first; a
		// duration of 0 keeps the next createRecord a first play.
		Mvideo video = records.get(channelId);
		if (video != null) {
			video.setDuration(duration);
			video.setTime(now);
			video.setPosition(position);
		}
	}
}
