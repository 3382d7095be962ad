/*
 * Plain holder of a shopping channel's id and three urls. DBManager fills it from the shopchannels
 * table and writes it back with replaceShopChannels.
 */
package com.dallelix.live.tv.data.bean;

/**
 * A shopping channel: its stream and the shop and sale images shown over it.
 */
public class ShopChannel {
	private int id;
	private String streamUrl;
	private String imgUrl;
	private String saleUrl;
	public int getId() {
		return id;
	}
	public String getStreamUrl() {
		return streamUrl;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getSaleUrl() {
		return saleUrl;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setSaleUrl(String saleUrl) {
		this.saleUrl = saleUrl;
	}
}
