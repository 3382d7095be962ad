/*
 * Stand-in for the channel-parser plugin that the app downloads as LiveDex.jar (the real one is served by the
 * maker and cannot be had). It resolves play URLs from their own form and reads programs from the EPG data of
 * the stand-in server. The pom builds it into target/LiveDex.jar; ChannelManager calls its static methods.
 */
package com.dallelix.live.source;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

public class MainParser {

    private static final String EPG_URL = "http://tvlive.tvapp.example/epg/";
    private static final long DAY = 24 * 60 * 60;

    public MainParser(Context context) {
    }

    /**
     * The stream to play: a "sys_" mark (system player) dropped, a wrapped stream
     * (scheme://?url=ENCODED&...) unwrapped, any other URL as it is.
     */
    public static String parser(String url) throws IOException {
        if (url.startsWith("sys_")) {
            url = url.substring(4);
        }
        int start = url.indexOf("://?url=");
        if (start < 0) {
            return url;
        }
        String value = url.substring(start + 8);
        int end = value.indexOf('&');
        return URLDecoder.decode(end < 0 ? value : value.substring(0, end), "UTF-8");
    }

    public static String getTimeShiftUrl(String url, int seconds) {
        return url + (url.contains("?") ? "&" : "?") + "shift=" + seconds;
    }

    /** The catch-up stream of the window begin..end (epoch seconds). */
    public static String getPlayBackUrl(String url, long begin, long end) {
        return url + (url.contains("?") ? "&" : "?") + "begin=" + begin + "&end=" + end;
    }

    /** The program on now and the next one, as {"curPlay": "HH:mm title", "nextPlay": ...}. */
    public static String getProgram(String epgId) throws IOException, JSONException, ParseException {
        JSONArray programs = programs(epgId, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        JSONObject epg = new JSONObject();
        for (int i = 0; i < programs.length(); i++) {
            JSONObject program = programs.getJSONObject(i);
            if (program.getInt("playStatus") == 0) {
                epg.put("curPlay", program.getString("showTime") + " " + program.getString("playTitle"));
                if (i + 1 < programs.length()) {
                    JSONObject next = programs.getJSONObject(i + 1);
                    epg.put("nextPlay", next.getString("showTime") + " " + next.getString("playTitle"));
                }
            }
        }
        return epg.toString();
    }

    /** The programs of a day (yyyy-MM-dd) as a JSON list of the app's ProgramInfo. */
    public static String getProgramInfo(String epgId, String date) throws IOException, JSONException, ParseException {
        return programs(epgId, date).toString();
    }

    public static void stopDoSomeThing() {
    }

    /**
     * The channel's daily schedule ([{"time": "HH:mm", "title": ...}] in start order) laid on the day:
     * each program runs until the next one starts, the last until midnight; 0 on now, 1 to come, 2 past.
     */
    private static JSONArray programs(String epgId, String date) throws IOException, JSONException, ParseException {
        JSONArray schedule;
        try (InputStream in = new URL(EPG_URL + URLEncoder.encode(epgId, "UTF-8") + ".json").openStream()) {
            schedule = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        long dayStart = format.parse(date + " 00:00").getTime() / 1000;
        long now = System.currentTimeMillis() / 1000;
        JSONArray programs = new JSONArray();
        for (int i = 0; i < schedule.length(); i++) {
            String time = schedule.getJSONObject(i).getString("time");
            long begin = format.parse(date + " " + time).getTime() / 1000;
            long end = i + 1 < schedule.length()
                    ? format.parse(date + " " + schedule.getJSONObject(i + 1).getString("time")).getTime() / 1000
                    : dayStart + DAY;
            JSONObject program = new JSONObject();
            program.put("playTitle", schedule.getJSONObject(i).getString("title"));
            program.put("showTime", time);
            program.put("playStartTm", begin);
            program.put("playEndTm", end);
            program.put("playStatus", now >= end ? 2 : now >= begin ? 0 : 1);
            programs.put(program);
        }
        return programs;
    }
}
