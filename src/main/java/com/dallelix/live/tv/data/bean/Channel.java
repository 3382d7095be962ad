/*
 * Holds one channel's ids, title, province, numeric fields, flags and two lists of encoded URL
 * strings. setUrls and setSyurls decode each entry through CryptoUtil and filter it against
 * App.deviceFlag and App.netType as they stand at call time. They strip any tag, re-encode what
 * remains and append it, so both lists hold only encoded strings. compareTo sorts channels by
 * orderno.
 */
package com.dallelix.live.tv.data.bean;

import android.text.TextUtils;

import com.dallelix.live.tv.App;
import com.dallelix.live.tv.utils.CryptoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Channel implements Serializable,Comparable<Channel> {
	private static final long serialVersionUID = -2064320463929370643L;
	private int urlIndex = 0;
	private String id = "";
	private String epg_id = "";
	private String title = "";
	private String province = "";
	/**
	 * The int fields ctype, orderno and num start at -1 rather than 0.
	 */
	private int ctype = -1;
	private int orderno = -1;
	private int num = -1;
	private String ct = "";
	private boolean isVip;
	private boolean isAbroadTry;
	private List<String> urls = new ArrayList<String>();
	private List<String> syurls = new ArrayList<String>();

	public String getCt() {
		return this.ct;
	}

	public int getCtype() {
		return this.ctype;
	}

	public String getEpg_id() {
		return epg_id;
	}

	public String getId() {
		return this.id;
	}

	public int getNum() {
		return this.num;
	}

	public int getOrderno() {
		return this.orderno;
	}

	public String getProvince() {
		return this.province;
	}

	public List<String> getSyurls() {
		return this.syurls;
	}

	public String getTitle() {
		return this.title;
	}

	public int getUrlIndex() {
		return this.urlIndex;
	}

	public List<String> getUrls() {
		return this.urls;
	}

	public boolean isAbroadTry() {
		return this.isAbroadTry;
	}

	public boolean isVip() {
		return this.isVip;
	}

	public void setAbroadTry(boolean isAbroadTry) {
		this.isAbroadTry = isAbroadTry;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public void setEpg_id(String epg_id) {
		this.epg_id = epg_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setOrderno(int orderno) {
		this.orderno = orderno;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * Uses the same decode, filter and re-encode steps as setUrls. It appends to syurls rather
	 * than replacing it, so a second call keeps the earlier entries. A null list changes nothing.
	 */
	public void setSyurls(List<String> syurls) {
		if (syurls != null){
			if(this.syurls == null){
				this.syurls = new ArrayList<String>();
			}
			for (String url : syurls) {
				try {
					if(!TextUtils.isEmpty(url)){
						String deUrl = CryptoUtil.getInstance().decode(url);
						if(deUrl != null){
							if(deUrl.endsWith("$i6")){
								if(!App.deviceFlag){
									continue;
								}else{
									deUrl = deUrl.substring(0, deUrl.length() - "$i6".length());
									url = CryptoUtil.getInstance().encode(deUrl);
								}
							}
						}
						if (!TextUtils.isEmpty(deUrl) && deUrl.contains("$")) {
							int splitIndex = deUrl.indexOf("$");
							String netTag = deUrl.substring(splitIndex + 1, deUrl.length());
								if (!TextUtils.isEmpty(netTag)) {
									if(!TextUtils.isEmpty(App.netType)&&
										!netTag.toUpperCase().contains(App.netType.toUpperCase())){
										continue;
									}
								}
							String subUrl = deUrl.substring(0, splitIndex);
							String encodeUrl = CryptoUtil.getInstance().encode(subUrl);
							this.syurls.add(encodeUrl);
						} else {
							this.syurls.add(url);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrlIndex(int urlIndex) {
		this.urlIndex = urlIndex;
	}

	public void setUrls(List<String> urls) {
		if (urls != null){
			if(this.urls == null){
				this.urls = new ArrayList<String>();
			}
			for (String url : urls) {
				try {
					// Null or empty entries are skipped. An exception from decoding or encoding
					// drops only that entry after its stack trace is printed.
					if(!TextUtils.isEmpty(url)){
						String deUrl = CryptoUtil.getInstance().decode(url);
						if(deUrl != null){
							// A decoded value ending in "$i6" is dropped unless App.deviceFlag is
							// true. Otherwise the suffix is cut and url is re-encoded, so the else
							// branch below stores it without the suffix.
							if(deUrl.endsWith("$i6")){
								if(!App.deviceFlag){
									continue;
								}else{
									deUrl = deUrl.substring(0, deUrl.length() - "$i6".length());
									url = CryptoUtil.getInstance().encode(deUrl);
								}
							}
						}
						// If decode returned null or an empty string, this test fails and the
						// original encoded url is stored unchanged.
						if (!TextUtils.isEmpty(deUrl) && deUrl.contains("$")) {
							int splitIndex = deUrl.indexOf("$");
							// The tag is everything after the first "$". Example: decoded
							// "s1$WIFI" with App.netType "wifi" gives the tag "WIFI", which
							// matches case-insensitively, so encode("s1") is stored; with netType
							// "eth" the entry is skipped. An empty tag or an empty netType keeps
							// the entry.
							String netTag = deUrl.substring(splitIndex + 1, deUrl.length());
								if (!TextUtils.isEmpty(netTag)) {
									if(!TextUtils.isEmpty(App.netType)&&
										!netTag.toUpperCase().contains(App.netType.toUpperCase())){
										continue;
									}
								}
							String subUrl = deUrl.substring(0, splitIndex);
							String encodeUrl = CryptoUtil.getInstance().encode(subUrl);
							this.urls.add(encodeUrl);
						}  else {
							this.urls.add(url);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	@Override
	public int compareTo(Channel another) {
		return this.orderno - another.getOrderno();
	}
}
