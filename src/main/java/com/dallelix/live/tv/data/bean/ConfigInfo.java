/*
 * A Serializable bundle of settings: nested objects for wechat, dex, the update list, share code,
 * reward, message, splash, start-channel rule, more-app and recommended-app, plus strings,
 * booleans and a list of integer category ids. It does no checking or conversion. Each getter
 * returns exactly what its setter stored, or null or false when the field was never set. Because
 * it is Serializable, each field's type must itself be serializable for writing a ConfigInfo to
 * succeed.
 */
package com.dallelix.live.tv.data.bean;

import java.io.Serializable;
import java.util.List;

public class ConfigInfo implements Serializable {
	/**
	 * Changing this value makes ConfigInfo instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 4155903911513219593L;
	private ConfigWechat wechat;
	private DexInfo dexInfo;
	private List<UpdateInfo> updateInfo;
	/**
	 * Kept as text, not a number, so a caller that needs the duration must parse it and must
	 * handle null.
	 */
	private String tryTime;// 体验时长
	private String qq;
	private ShareCodeInfo sCode;// 分享二维码
	private String phoneqr;// 移动端二维码
	private String webqr;
	private String verify;
	private RewardInfo reward;// 平台打赏信息
	private boolean showKtui;
	private MsgInfo msg;
	private SplashInfo splashInfo;
	private String pp;
	private boolean hasCustom;
	private String website;
	/**
	 * price is text as well, and no format is enforced here.
	 */
	private String price;
	private boolean dbAdv;// 倒播是否显示广告
	private boolean dbUpdate;
	private StartChannelInfo startChannelTimes;// 默认启动频道的播放次数条件
	/**
	 * startChannel is a plain string, kept separate from the startChannelTimes object.
	 */
	private String startChannel;
	private MoreApp moreAPP;// 更多应用
	/**
	 * The field is named recApp2, but its accessors are getRecApp/setRecApp, so reflection over
	 * fields and reflection over accessors see different property names.
	 */
	private RecApp recApp2;
	/**
	 * Stays null until setAbroadCategoty is called, and the setter stores the list reference
	 * itself.
	 */
	private List<Integer> abroadCategoty;

	public List<Integer> getAbroadCategoty() {
		return abroadCategoty;
	}

	public DexInfo getDexInfo() {
		return dexInfo;
	}

	public MoreApp getMoreAPP() {
		return moreAPP;
	}

	public MsgInfo getMsg() {
		return msg;
	}

	public String getPhoneqr() {
		return phoneqr;
	}

	public String getPp() {
		return pp;
	}

	public String getPrice() {
		return price;
	}

	public String getQq() {
		return qq;
	}

	public RecApp getRecApp() {
		return recApp2;
	}

	public RewardInfo getReward() {
		return reward;
	}

	public SplashInfo getSplashInfo() {
		return splashInfo;
	}

	public String getStartChannel() {
		return startChannel;
	}

	public StartChannelInfo getStartChannelTimes() {
		return startChannelTimes;
	}

	public String getTryTime() {
		return tryTime;
	}

	public List<UpdateInfo> getUpdateInfo() {
		return updateInfo;
	}

	public String getVerify() {
		return verify;
	}

	public String getWebqr() {
		return webqr;
	}

	public String getWebsite() {
		return website;
	}

	public ConfigWechat getWechat() {
		return wechat;
	}

	public ShareCodeInfo getsCode() {
		return sCode;
	}

	public boolean isDbAdv() {
		return dbAdv;
	}

	public boolean isDbUpdate() {
		return dbUpdate;
	}

	public boolean isHasCustom() {
		return hasCustom;
	}

	public boolean isShowKtui() {
		return showKtui;
	}

	public void setAbroadCategoty(List<Integer> abroadCategoty) {
		this.abroadCategoty = abroadCategoty;
	}

	public void setDbAdv(boolean dbAdv) {
		this.dbAdv = dbAdv;
	}

	public void setDbUpdate(boolean dbUpdate) {
		this.dbUpdate = dbUpdate;
	}

	public void setDexInfo(DexInfo dexInfo) {
		this.dexInfo = dexInfo;
	}

	public void setHasCustom(boolean hasCustom) {
		this.hasCustom = hasCustom;
	}

	public void setMoreAPP(MoreApp moreAPP) {
		this.moreAPP = moreAPP;
	}

	public void setMsg(MsgInfo msg) {
		this.msg = msg;
	}

	public void setPhoneqr(String phoneqr) {
		this.phoneqr = phoneqr;
	}

	public void setPp(String pp) {
		this.pp = pp;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setRecApp(RecApp recApp) {
		this.recApp2 = recApp;
	}

	public void setReward(RewardInfo reward) {
		this.reward = reward;
	}

	public void setShowKtui(boolean showKtui) {
		this.showKtui = showKtui;
	}

	public void setSplashInfo(SplashInfo splashInfo) {
		this.splashInfo = splashInfo;
	}

	public void setStartChannel(String startChannel) {
		this.startChannel = startChannel;
	}

	public void setStartChannelTimes(StartChannelInfo startChannelTimes) {
		this.startChannelTimes = startChannelTimes;
	}

	public void setTryTime(String tryTime) {
		this.tryTime = tryTime;
	}

	public void setUpdateInfo(List<UpdateInfo> updateInfo) {
		this.updateInfo = updateInfo;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public void setWebqr(String webqr) {
		this.webqr = webqr;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setWechat(ConfigWechat wechat) {
		this.wechat = wechat;
	}

	public void setsCode(ShareCodeInfo sCode) {
		this.sCode = sCode;
	}
}
