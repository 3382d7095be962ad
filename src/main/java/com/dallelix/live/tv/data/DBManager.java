/*
 * Keeps the app's channels, categories, favourites, bookings and shop channels in the SQLite
 * database that DBHelper opens, through one shared instance whose public methods are all
 * synchronized on it, so calls through this class never interleave. Channel rows become Channel
 * objects through one reader shared by the channel, custom and favourite queries. insertChannels
 * writes them back, and replaceChannelList also uses it inside its own transaction. Small side
 * tables keep per-user state that outlives a list refresh: which categories are closed, which url
 * a channel last played, which channels are favourites and which programs are booked.
 */
package com.dallelix.live.tv.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dallelix.live.tv.App;
import com.dallelix.live.tv.data.bean.AppointmentInfo;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.data.bean.ShopChannel;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the tables DBHelper builds. A channel's urls and syurls are kept as one JSON
 * array each, in their stored (encoded) form.
 */
public class DBManager {

	/** The category of the user's own channels; favourite copies carry ctype 0. */
	private static final int CTYPE_CUSTOM = 9000;
	private static final int CTYPE_FAVORITE = 0;

	private static DBManager instance;

	private final DBHelper helper;

	private DBManager() {
		// One helper for the whole process, built from App.appContext on first use.
		helper = new DBHelper(App.appContext);
	}

	/**
	 * Creates the instance on the first call. Being synchronized on the class, two threads calling
	 * at once still get the same object and share one DBHelper.
	 */
	public static synchronized DBManager getInstance() {
		if (instance == null) {
			instance = new DBManager();
		}
		return instance;
	}

	/**
	 * The channels, then the custom ones, then a copy of each favourite, each in its order. A
	 * channel plays the url the record table holds for it.
	 */
	public synchronized List<Channel> rawQueryChannels() {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Channel> channels = new ArrayList<Channel>();
		// ctype -1 keeps each row's stored ctype. The custom and favourite passes overwrite it
		// with their fixed value, so callers can tell those copies apart by ctype.
		readChannels(db.rawQuery("select * from channels order by orderno", null), -1, channels);
		readChannels(db.rawQuery("select * from custom order by _id", null), CTYPE_CUSTOM, channels);
		// Favourite rows only hold ids, so the join takes every other field from the channels row.
		// A favourite whose id is no longer in channels is left out, and favourites come back in
		// the order they were added (rowid).
		readChannels(db.rawQuery("select c.* from favorite f join channels c on c.id = f.id order by f.rowid", null),
				CTYPE_FAVORITE, channels);
		// For each saved (id, url) pair, every channel with that id whose urls contain the url
		// gets that url's position as its urlIndex, and this includes the favourite copy. For
		// example, urls [a, b, c] with a saved url b gives index 1. A saved url that is no longer
		// in the list leaves the index untouched.
		Cursor cursor = db.rawQuery("select id, url from record", null);
		while (cursor.moveToNext()) {
			for (Channel channel : channels) {
				int index = channel.getUrls().indexOf(cursor.getString(1));
				if (channel.getId().equals(cursor.getString(0)) && index >= 0) {
					channel.setUrlIndex(index);
				}
			}
		}
		cursor.close();
		return channels;
	}

	/**
	 * Appends one Channel per row, in cursor order, and closes the cursor afterwards. Columns are
	 * looked up by name, so every query passed in must return all of these columns.
	 */
	private void readChannels(Cursor cursor, int ctype, List<Channel> channels) {
		while (cursor.moveToNext()) {
			Channel channel = new Channel();
			channel.setId(cursor.getString(cursor.getColumnIndex("id")));
			channel.setEpg_id(cursor.getString(cursor.getColumnIndex("epg_id")));
			channel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			channel.setUrls(fromJson(cursor.getString(cursor.getColumnIndex("urls"))));
			channel.setSyurls(fromJson(cursor.getString(cursor.getColumnIndex("syurls"))));
			channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
			channel.setProvince(cursor.getString(cursor.getColumnIndex("province")));
			channel.setCtype(ctype == -1 ? cursor.getInt(cursor.getColumnIndex("ctype")) : ctype);
			channel.setOrderno(cursor.getInt(cursor.getColumnIndex("orderno")));
			channel.setCt(cursor.getString(cursor.getColumnIndex("ct")));
			// Flags are stored as integers, and only 1 reads as true.
			channel.setVip(cursor.getInt(cursor.getColumnIndex("isVip")) == 1);
			channel.setAbroadTry(cursor.getInt(cursor.getColumnIndex("isabroadtry")) == 1);
			channels.add(channel);
		}
		cursor.close();
	}

	/**
	 * Turns a stored JSON array of strings back into a list. A null column gives an empty list,
	 * and text that is not a JSON array is logged and also gives an empty list instead of
	 * throwing.
	 */
	private static List<String> fromJson(String json) {
		List<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(json == null ? "[]" : json);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The categories in their order, each closed as the category manager last set it.
	 */
	public synchronized List<Categoty> rawQueryCategoties() {
		List<Categoty> categoties = new ArrayList<Categoty>();
		// The left join keeps categories that have no categotymanager row; for those, isclosed is
		// NULL.
		Cursor cursor = helper.getReadableDatabase().rawQuery("select c.*, m.isclosed from categoty c"
				+ " left join categotymanager m on m.keyword = c.keyword order by c.orderno", null);
		while (cursor.moveToNext()) {
			Categoty categoty = new Categoty();
			categoty.setIsfixed(cursor.getInt(cursor.getColumnIndex("isfixed")) == 1);
			categoty.setKeyword(cursor.getInt(cursor.getColumnIndex("keyword")));
			categoty.setOrderno(cursor.getInt(cursor.getColumnIndex("orderno")));
			categoty.setPtype(cursor.getInt(cursor.getColumnIndex("ptype")));
			categoty.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			categoty.setImage(cursor.getString(cursor.getColumnIndex("image")));
			categoty.setClosed(cursor.getInt(cursor.getColumnIndex("isclosed")) == 1);
			categoties.add(categoty);
		}
		cursor.close();
		return categoties;
	}

	public synchronized boolean hasCustomCategoty() {
		Cursor cursor = helper.getReadableDatabase().rawQuery("select count(*) from custom", null);
		// count(*) always yields one row, and the result is true only when custom holds at least
		// one channel.
		boolean has = cursor.moveToFirst() && cursor.getInt(0) > 0;
		cursor.close();
		return has;
	}

	/**
	 * Runs the caller's own SQL with bound args. The result must contain columns named id,
	 * streamUrl, imgUrl and saleUrl.
	 */
	public synchronized List<ShopChannel> rawQueryShopChannel(String sql, String[] args) {
		List<ShopChannel> shopChannels = new ArrayList<ShopChannel>();
		Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			ShopChannel shopChannel = new ShopChannel();
			shopChannel.setId(cursor.getInt(cursor.getColumnIndex("id")));
			shopChannel.setStreamUrl(cursor.getString(cursor.getColumnIndex("streamUrl")));
			shopChannel.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
			shopChannel.setSaleUrl(cursor.getString(cursor.getColumnIndex("saleUrl")));
			shopChannels.add(shopChannel);
		}
		cursor.close();
		return shopChannels;
	}

	/**
	 * Writes the channels into table (channels or custom), replacing rows of the same id.
	 */
	public synchronized void insertChannels(List<Channel> channels, String table) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Channel channel : channels) {
				ContentValues values = new ContentValues();
				values.put("id", channel.getId());
				values.put("epg_id", channel.getEpg_id());
				values.put("title", channel.getTitle());
				// Lists are stored as JSON array text, the form fromJson reads back; for example,
				// the strings a and b are stored as ["a","b"].
				values.put("urls", new JSONArray(channel.getUrls()).toString());
				values.put("syurls", new JSONArray(channel.getSyurls()).toString());
				values.put("num", channel.getNum());
				values.put("province", channel.getProvince());
				values.put("ctype", channel.getCtype());
				values.put("orderno", channel.getOrderno());
				values.put("ct", channel.getCt());
				values.put("isVip", channel.isVip() ? 1 : 0);
				values.put("isabroadtry", channel.isAbroadTry() ? 1 : 0);
				// CONFLICT_REPLACE deletes the row that clashes on a unique key and inserts the
				// new one, so saving a channel again with the same id overwrites it.
				db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			// Without this mark, endTransaction rolls back the whole batch, so an exception on any
			// channel leaves the table as it was.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Replaces the fetched channel list: all categories and channels.
	 */
	public synchronized void replaceChannelList(List<Categoty> categoties, List<Channel> channels) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Both tables are emptied first, so categories and channels that the new list drops
			// disappear. categotymanager, favorite and record are left untouched, so closed state,
			// favourites and last urls carry over by keyword and id.
			db.delete("categoty", null, null);
			db.delete("channels", null, null);
			for (Categoty categoty : categoties) {
				ContentValues values = new ContentValues();
				values.put("isfixed", categoty.isIsfixed() ? 1 : 0);
				values.put("keyword", categoty.getKeyword());
				values.put("orderno", categoty.getOrderno());
				values.put("ptype", categoty.getPtype());
				values.put("title", categoty.getTitle());
				values.put("image", categoty.getImage());
				db.insert("categoty", null, values);
			}
			// The same thread already holds this object's lock, so this synchronized call does not
			// block. Its own transaction nests inside this one and commits only when the outer one
			// is marked successful, so categories and channels are replaced together or not at
			// all.
			insertChannels(channels, "channels");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void replaceShopChannels(List<ShopChannel> shopChannels) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The old list is cleared inside the transaction, so an empty list leaves the table
			// empty and a failure keeps the old rows.
			db.delete("shopchannels", null, null);
			for (ShopChannel shopChannel : shopChannels) {
				ContentValues values = new ContentValues();
				values.put("id", shopChannel.getId());
				values.put("streamUrl", shopChannel.getStreamUrl());
				values.put("imgUrl", shopChannel.getImgUrl());
				values.put("saleUrl", shopChannel.getSaleUrl());
				db.insert("shopchannels", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The title is stored beside the id, but rawQueryChannels takes every field of a favourite
	 * from its channels row.
	 */
	public synchronized void insertFavorite(String id, String title) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("title", title);
		helper.getWritableDatabase().insert("favorite", null, values);
	}

	public synchronized void deleteFavorite(String id) {
		helper.getWritableDatabase().delete("favorite", "id = ?", new String[]{id});
	}

	/**
	 * True when at least one favorite row has this id.
	 */
	public synchronized boolean isFavoriteChannel(String id) {
		Cursor cursor = helper.getReadableDatabase().rawQuery("select 1 from favorite where id = ?", new String[]{id});
		boolean favorite = cursor.moveToFirst();
		cursor.close();
		return favorite;
	}

	/**
	 * replace overwrites an earlier row that clashes on a unique key; rawQueryCategoties reads
	 * isclosed 1 as closed.
	 */
	public synchronized void replaceCategotyManager(int keyword, int isclosed) {
		ContentValues values = new ContentValues();
		values.put("keyword", keyword);
		values.put("isclosed", isclosed);
		helper.getWritableDatabase().replace("categotymanager", null, values);
	}

	/**
	 * Saves the url a channel last played, which rawQueryChannels turns back into that channel's
	 * urlIndex. It must match an entry of the stored urls array exactly, or no index is set.
	 */
	public synchronized void replaceRecordUrl(String id, String url) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("url", url);
		helper.getWritableDatabase().replace("record", null, values);
	}

	/**
	 * Empties custom, after which hasCustomCategoty returns false.
	 */
	public synchronized void deleteCustomChannels() {
		helper.getWritableDatabase().delete("custom", null, null);
	}

	public synchronized void insertAppointment(String id, String name, String showtime, long starttime) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("name", name);
		values.put("showtime", showtime);
		values.put("starttime", starttime);
		helper.getWritableDatabase().insert("appointment", null, values);
	}

	/**
	 * A booking is matched by channel id and start time together, the same pair insertAppointment
	 * stored.
	 */
	public synchronized void deleteAppointment(String id, long starttime) {
		helper.getWritableDatabase().delete("appointment", "id = ? and starttime = ?",
				new String[]{id, String.valueOf(starttime)});
	}

	/**
	 * One channel's bookings, earliest start first.
	 */
	public synchronized List<AppointmentInfo> rawQueryAppointment(String id) {
		List<AppointmentInfo> appointments = new ArrayList<AppointmentInfo>();
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select * from appointment where id = ? order by starttime", new String[]{id});
		while (cursor.moveToNext()) {
			AppointmentInfo info = new AppointmentInfo();
			info.setId(cursor.getString(cursor.getColumnIndex("id")));
			info.setName(cursor.getString(cursor.getColumnIndex("name")));
			info.setShowTime(cursor.getString(cursor.getColumnIndex("showtime")));
			info.setStartTime(cursor.getLong(cursor.getColumnIndex("starttime")));
			appointments.add(info);
		}
		cursor.close();
		return appointments;
	}
}
