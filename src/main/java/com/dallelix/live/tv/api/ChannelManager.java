/*
 * Keeps the app's in-memory channel and category lists, built from the local database, and starts
 * live playback, catch-up, time-shift, EPG and program-info lookups on a shared thread pool. A
 * single instance holds the shared state: the current channel and its URL index, the VIP flag,
 * region names and blackout rules, which the play and blackout methods all read. updateConfig
 * stores the server config, loads the parser methods from a dex file by reflection, then rebuilds
 * the lists through initData. Favorite, custom-channel and category-state changes are written to
 * the database and followed by reloadData, which empties the cached collections before rebuilding.
 * The p2p and plugin services are bound through this class as well.
 */
package com.dallelix.live.tv.api;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.text.TextUtils;

import com.extremep2p.sdk.Cibnp2pService;
import com.extremep2p.sdk.ICibnp2pService;
import com.dallelix.live.tv.App;
import com.dallelix.live.tv.CompleteCallback;
import com.dallelix.live.tv.ControlView;
import com.dallelix.live.tv.EpgCallback;
import com.dallelix.live.tv.PlaybackView;
import com.dallelix.live.tv.PlayerView;
import com.dallelix.live.tv.ResultCallback;
import com.dallelix.live.tv.OnUpdateListener;
import com.dallelix.live.tv.data.Constants;
import com.dallelix.live.tv.data.DBManager;
import com.dallelix.live.tv.data.bean.Broadtime;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.data.bean.ConfigInfo;
import com.dallelix.live.tv.data.bean.CrInfo;
import com.dallelix.live.tv.data.bean.HideCategoty;
import com.dallelix.live.tv.data.bean.HideCategoty.Nctype;
import com.dallelix.live.tv.data.bean.Mvideo;
import com.dallelix.live.tv.data.bean.ShopChannel;
import com.dallelix.live.tv.data.bean.UpdateInfo;
import com.dallelix.live.tv.service.PluginBinder;
import com.dallelix.live.tv.service.PluginService;
import com.dallelix.live.tv.utils.AppUtils;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.CryptoUtil;
import com.dallelix.live.tv.utils.DateUtils;
import com.dallelix.live.tv.utils.FileUtils;
import com.dallelix.live.tv.utils.HttpClient;
import com.dallelix.live.tv.utils.LogUtil;
import com.dallelix.live.tv.utils.Md5Utils;
import com.dallelix.live.tv.utils.NonceGenerator;
import com.dallelix.live.tv.utils.ParseUrlUtil;
import com.dallelix.live.tv.utils.VideoUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChannelManager {


	/**
	 * volatile is needed for the double-checked locking in getInstance, so another thread never
	 * sees a reference to a half-constructed manager.
	 */
	public volatile static ChannelManager instance = null;
	private ChannelManager() {
		
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static ChannelManager getInstance() {

		if(instance == null) {
			synchronized (ChannelManager.class) {
				if(instance == null) {
					instance = new ChannelManager();
				}
			}
		}

		return instance;
	}

	/**
	 * With zero core threads, no upper limit and a SynchronousQueue, every submitted task is
	 * handed straight to a free or new thread and never waits in a queue; threads idle for 10
	 * seconds are discarded.
	 */
	public ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()); //默认的缓存线程池

	/**
	 * Each field holds only the latest job of its kind, so the next request of that kind can
	 * cancel it before submitting a replacement.
	 */
	private SyurlPlayTask playTask;
	private PlayUrlRunner playUrlTask;
	private CurrentEpgTask epgTask;
	private TimeShiftTask shiftTask;
	private ProgramInfoTask infoTask;

	/**
	 * Filled in by initDex from the dynamically loaded parser class; they stay null until a load
	 * succeeds.
	 */
	Method parserMethod;
	Method playbackUrlMethod;
	Method timeShiftUrlMethod;
	Method programMethod;
	Method programInfoMethod;
	Method stopMethod;
	/**
	 * Caps retryInitDex at one extra attempt for the life of the manager; it is never reset.
	 */
	private int retryCount = 0;

	/**
	 * initData reassigns this field to the database result, so a list reference taken before a
	 * reload is the old, cleared list.
	 */
	private List<Channel> channels = new ArrayList<Channel>();
	private List<Categoty> categoryList = new ArrayList<Categoty>();
	private List<Categoty> mainCategories = new ArrayList<Categoty>();
	private List<Categoty> childCategories = new ArrayList<Categoty>();
	/**
	 * broadtimes is keyed by channel id, shopChannels by the shop channel id turned into a String;
	 * both are lookup tables for playChannel, isBlackedOut and getChannelImage.
	 */
	private Map<String, Broadtime> broadtimes = new HashMap<String, Broadtime>();
	private Map<String, ShopChannel> shopChannels = new HashMap<String, ShopChannel>();

	Channel currentChannel;
	public Mvideo currentVideo;
	public ConfigInfo configInfo;
	public boolean vipUser = false;
	/**
	 * Region values are read once when the manager is built; chosenProvince falls back to province
	 * and is reread in getCategories.
	 */
	public String province = ConfigUtils.getInstance().getString("sk_province", "广东");
	public String chosenProvince = ConfigUtils.getInstance().getString("sk_set_province", province);
	public String city = ConfigUtils.getInstance().getString("sk_city", "北京");
	/**
	 * Matched against blackout channel lists in isBlackedOut and against HideCategoty ids in
	 * initData.
	 */
	public String umengChannel = AppUtils.getMetaData(App.appContext, "UMENG_CHANNEL");
	public int versionCode = AppUtils.getVersionCode(App.appContext);
	public CrInfo crInfo;

	public Mvideo getCurrentVideo() {
		return currentVideo;
	}

	public void saveVideoRecord() {
		if(currentVideo != null) {
			VideoUtils.saveRecord(currentVideo);
		}
	}

	/**
	 * Linear search on both id and ctype. A missing match yields 0, the same result as the first
	 * element, so callers that write back through this index may touch position 0. id must not be
	 * null.
	 */
	public int getChannelPosition(String id, int ctype) {

		int pos = 0;
		if(channels != null && channels.size() > 0) {
			for(Channel channel : channels) {
				if(id.equals(channel.getId()) && ctype == channel.getCtype()) {

					pos = channels.indexOf(channel);
					break;
				}
			}
		}

		return pos == -1 ? 0 : pos;
	}

	public void setCurrentChannel(Channel channel) {
		this.currentChannel = channel;
	}

	/**
	 * Catch-up playback for a begin/end window: always uses the first syurl, decrypted, and hands
	 * it to a SyurlPlayTask.
	 */
	public void playSyurlChannel(Channel channel, PlaybackView playbackView, String title, long begin, long end) {
		if(channel != null) {

			currentChannel = channel;
			if(currentChannel.getSyurls() != null && currentChannel.getSyurls().size() != 0) {

				if(currentChannel.isVip() && vipUser) {
					playbackView.hidePanel();
				}else {
					playbackView.showBuffering();
				}
				// Only one catch-up job is kept; the previous one is cancelled with interruption
				// allowed before the new one is submitted.
				if(playTask != null) {
					playTask.cancel(true);
					playTask = null;
				}
				if(playbackView != null) {
					playbackView.setProgress(0);
				}

				String syurl = currentChannel.getSyurls().get(0);
				syurl = CryptoUtil.getInstance().decrypt(syurl);
				playTask = new SyurlPlayTask(this, new SyurlUrlFetcher(this, syurl, begin, end), playbackView, title, begin, end);
				executor.submit(playTask);
			}
		}

	}

	/**
	 * Unlike loadCurrentEpg, these jobs are not tracked or cancelled, so several lookups for
	 * different channels can run at once.
	 */
	public void loadChannelEpg(Channel channel, EpgCallback callback) {
		if(channel != null) {

			CurrentEpgTask channelEpgTask = new CurrentEpgTask(this, new EpgFetcher(this, channel.getEpg_id()), callback);
			executor.submit(channelEpgTask);
		}
	}

	/**
	 * The config objects must be stored first because initData reads crInfo and configInfo.
	 * broadtimes is emptied here, so setBroadtimes has to be called after this, not before, or its
	 * rules are lost.
	 */
	public void updateConfig(ConfigInfo configInfo, CrInfo crInfo) {
		this.configInfo = configInfo;
		this.crInfo = crInfo;
		initDex();
		VideoUtils.clearRecords();
		broadtimes.clear();
		shopChannels.clear();
		channels.clear();
		childCategories.clear();
		mainCategories.clear();
		categoryList.clear();
		initData();
	}

	/**
	 * Acts only when the server version is newer. A previously downloaded file at the fixed update
	 * path is reused if its MD5 matches; otherwise, or when no file exists, it is downloaded again
	 * to that same path.
	 */
	public void checkUpdate(UpdateInfo updateInfo, OnUpdateListener listener) {
		int versionCode = AppUtils.getVersionCode(App.appContext);
		int serverVersionCode = updateInfo.getVerCode();
		String md5 = updateInfo.getMd5();
		if (versionCode < serverVersionCode) {
			String newApkPath = FileUtils.getDiskDir(App.appContext, "files").getAbsolutePath() + File.separator + Constants.UPDATE_APK_NAME;
			String apkUrl = updateInfo.getApkUrl();

			File newApkFile = new File(newApkPath);
			if (newApkFile.exists()) {

				boolean match = Md5Utils.checkMd5(newApkPath, md5);

				if(match) {
					updateInfo.setInstallUrl(newApkPath);
					if (listener != null) {
						listener.onUpdateAvailable(updateInfo);
					}
				}else {

					HttpClient.getInstance(App.appContext).get(apkUrl, new UpdateDownloadCallback(this, newApkPath, updateInfo, listener));
				}
			} else {

				HttpClient.getInstance(App.appContext).get(apkUrl, new UpdateDownloadCallback(this, newApkPath, updateInfo, listener));
			}
		}
	}

	/**
	 * currentVideo is reset first so a record from the previous channel is not saved by
	 * saveVideoRecord.
	 */
	public void playChannel(PlayerView playbackView) {
		currentVideo = null;
		if(playbackView != null) {
			playbackView.showLoading();
		}

		if(currentChannel == null) {
			if(playbackView != null) {
				playbackView.hideLoading();
			}
		}else {
			// An argument of 0 asks whether the channel is blacked out right now; in that case
			// progress state 1 is shown and no play job is started.
			if(isBlackedOut(0) && playbackView != null) {
				playbackView.showProgress(1);
			}else {

				if(playbackView != null) {
					playbackView.showProgress(0);
				}

				if(playUrlTask != null) {
					playUrlTask.cancel(true);
					playUrlTask = null;
				}

				// Nothing to play; the previous job has already been cancelled at this point.
				if(currentChannel.getUrls() == null || currentChannel.getUrls().size() == 0) {
					return;
				}

				if(currentChannel.isVip() && vipUser) {
					playbackView.showControls();
				}else {
					playbackView.hideControls();
				}

				// The URL index selects which source of the channel is played; switchUrl,
				// switchPrevUrl and setUrlIndex move it.
				String playUrl = currentChannel.getUrls().get(currentChannel.getUrlIndex());
				// For ct "1" or "2" a video record is created and its index URL is played instead
				// of the stored one; that record is what saveVideoRecord later persists.
				if("1".equals(currentChannel.getCt()) || "2".equals(currentChannel.getCt())) {
					currentVideo = VideoUtils.createRecord(playUrl, currentChannel.getId(), System.currentTimeMillis());
					playUrl = currentVideo.getIndexUrl();
				}

				// Channels with ctype 9000, the keyword given to the custom category in
				// getCategories, keep their URL as stored; all others are decrypted first.
				if(currentChannel.getCtype() != 9000) {
					playUrl = CryptoUtil.getInstance().decrypt(playUrl);
				}


				if(!TextUtils.isEmpty(playUrl)) {
					if (playUrl.startsWith("gwpd://")) {
						playUrl = playUrl.replace("gwpd://", "");
						if (playUrl.contains("@")) {

							String[] datas = playUrl.split("@");
							if (datas != null && datas.length > 1) {
								String gwpdId = datas[0];
								String mediaType = datas[1];

								ShopChannel shopChannel = shopChannels.get(gwpdId);
								if (shopChannel != null) {
									playUrl = "gwpd://" + "?url=" + ParseUrlUtil.urlencode(shopChannel.getStreamUrl()) + "&gwpdid=" + gwpdId + "&mediaType=" + mediaType;

									playbackView.showChannelInfo(shopChannel.getSaleUrl(), shopChannel.getImgUrl());
								}
							}
						} else {

							ShopChannel shopChannel = shopChannels.get(playUrl);
							if (shopChannel != null) {
								playUrl = shopChannel.getStreamUrl();
								playbackView.showChannelInfo(shopChannel.getSaleUrl(), shopChannel.getImgUrl());
							}
						}

					} else if (playUrl.startsWith("gwpd_sys://")) {
						playUrl = playUrl.replace("gwpd_sys://", "");
						ShopChannel shopChannel = shopChannels.get(playUrl);
						if (shopChannel != null) {
							playUrl = "sys_" + shopChannel.getStreamUrl();
							playbackView.showChannelInfo(shopChannel.getSaleUrl(), shopChannel.getImgUrl());
						}
					} else if (playUrl.startsWith("gwpd_ikk://")) {
						playUrl = playUrl.replace("gwpd_ikk://", "");
						ShopChannel shopChannel = shopChannels.get(playUrl);
						if (shopChannel != null) {
							playUrl = "ikk://?url=" + ParseUrlUtil.urlencode(shopChannel.getStreamUrl());
							playbackView.showChannelInfo(shopChannel.getSaleUrl(), shopChannel.getImgUrl());
						}
					}

				}

				if(playbackView != null) {
					playbackView.checkMediaType(playUrl);
				}
				if(playUrl.contains("apk://")) {
					if(playbackView != null) {
						playbackView.showTitle(playUrl.replace("apk://", ""));
					}
				}

				playUrlTask = new PlayUrlRunner(this, new PlayUrlFetcher(this, playUrl), playbackView);
				executor.submit(playUrlTask);
			}
		}
	}

	/**
	 * Unlike loadChannelEpg, only one current-channel EPG job is kept and an earlier one is
	 * cancelled.
	 */
	public void loadCurrentEpg(EpgCallback callback) {
		if(currentChannel != null) {

			if(epgTask != null) {
				epgTask.cancel(true);
				epgTask = null;
			}

			epgTask = new CurrentEpgTask(this, new EpgFetcher(this, currentChannel.getEpg_id()), callback);
			executor.submit(epgTask);
		}
	}

	/**
	 * Notified by switchUrl when an automatic switch completes, both when it only changes the
	 * source and when it moves on to the next channel.
	 */
	public CompleteCallback switchListener;
	public void setSwitchListener(CompleteCallback listener) {
		this.switchListener = listener;
	}

	public boolean hasSyurls() {

		if(currentChannel != null && currentChannel.getSyurls() != null && currentChannel.getSyurls().size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * timeoffset is seconds back from now. The blackout test uses the shifted start time in
	 * milliseconds: with now at 1,000,000 s and an offset of 3,600, the check runs for (1,000,000
	 * - 3,600) * 1000 = 996,400,000 ms. Volume level 1 is set for a blacked-out start and no job
	 * is submitted.
	 */
	public void playTimeShift(ControlView timeShiftView, int timeoffset) {

		if(currentChannel != null && timeShiftView != null && currentChannel.getSyurls() != null && !currentChannel.getSyurls().isEmpty()) {

			if(currentChannel.isVip() && vipUser) {
				timeShiftView.hideOverlay();
			}else {
				timeShiftView.showOverlay();
			}

			if(shiftTask != null) {
				shiftTask.cancel(true);
				shiftTask = null;
			}

			if(isBlackedOut((((int)(System.currentTimeMillis() / 1000) - timeoffset) * 1000L)) && timeShiftView != null) {
				timeShiftView.setVolumeLevel(1);
			}else {

				if(timeShiftView != null) {
					timeShiftView.setVolumeLevel(0);
				}
				String syurl = currentChannel.getSyurls().get(0);

				syurl = CryptoUtil.getInstance().decrypt(syurl);
				shiftTask = new TimeShiftTask(this, new TimeShiftFetcher(this, syurl, timeoffset), timeShiftView);
				executor.submit(shiftTask);
			}
		}
	}

	/**
	 * Picks the first channel with this id whose ctype is neither 0 nor 9000. If nothing is
	 * current after that, the saved start channel id is tried, then the first channel. When a
	 * channel was already current and the id is not found, it stays current. id must not be null.
	 */
	public void setCurrentChannelById(String id) {
		try {
			if(channels != null && channels.size() > 0) {

				for(Channel channel : channels) {

					if(id.equals(channel.getId())) {
						LogUtil.d("channel getCtype=" + channel.getCtype());
						if(channel != null && channel.getCtype() != 0 &&
								channel.getCtype() != 9000) {
							currentChannel = channel;
							break;
						}
					}
				}

				if(currentChannel == null) {

					String startChannelId = ConfigUtils.getInstance().getString("SHARED_PREFS_KEY_STARTCHANNEL", "");
					for(Channel channel : channels) {

						if(startChannelId.equals(channel.getId())) {
							currentChannel = channel;
							break;
						}
					}
				}

				if(currentChannel == null) {
					currentChannel = channels.get(0);
				}
			}
		} catch (UnsupportedOperationException | ClassCastException
				| IllegalArgumentException | IndexOutOfBoundsException e) {
		}
	}

	public void reportPlay(String channelId, int duration, long now, int position) {

		VideoUtils.reportPlay(channelId, duration, now, position);
	}

	/**
	 * Only the latest program-info job is kept; an earlier one is cancelled.
	 */
	public void loadProgramInfo(String id, String date, ResultCallback callback) {

		if(infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}

		infoTask = new ProgramInfoTask(this, new ProgramInfoFetcher(this, id, date), callback);
		executor.submit(infoTask);
	}

	/**
	 * Adds to the existing map without clearing it; a later entry with the same cid replaces an
	 * earlier one. Null entries are skipped.
	 */
	public void setBroadtimes(List<Broadtime> broadtimes) {

		if(broadtimes != null && broadtimes.size() > 0) {
			for(Broadtime broadtime : broadtimes) {
				if(broadtime != null) {

					this.broadtimes.put(broadtime.getCid(), broadtime);
				}
			}
		}
	}

	public void setVipUser(boolean vipUser) {
		this.vipUser = vipUser;
	}

	public boolean hasChildCategoryOf(int ctype) {
		if(childCategories != null && childCategories.size() > 0) {
			for(Categoty categoty : childCategories) {
				if(ctype == categoty.getPtype()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Never true for VIP users or when no channel is current; startTime 0 means now, otherwise it
	 * is a time in milliseconds. A channel is blacked out only if it has a rule, the region
	 * matches, the app channel matches, the app version is above the rule's version and one of the
	 * rule's time ranges contains the time.
	 */
	public boolean isBlackedOut(long startTime) {

		if(currentChannel == null || vipUser) {
			return false;
		}

		Broadtime broadtime = broadtimes.get(currentChannel.getId());
		if(broadtime != null) {

			boolean blackedOut = false;
			List<String> prov = broadtime.getProv();
			boolean isCurrentProv = false;
			if(prov != null && prov.size() > 0) {

				// A region entry with exactly one "-" is reduced to the part after it, so "X-广东"
				// becomes "广东". "All" matches everywhere; otherwise the name must be a substring
				// of province or city. An empty or missing region list matches every region.
				for(String region : prov) {
					String name = region;
					String[] names = null;
					if(name.contains("-")) {
						names = name.split("-");
					}
					if(names !=null && names.length == 2) {
						name = names[1];
					}
					if("All".equalsIgnoreCase(name)) {
						isCurrentProv = true;
						break;
					}

					if(province.contains(name) || city.contains(name)) {
						isCurrentProv = true;
						break;
					}

				}

			}else {
				isCurrentProv = true;
			}

			boolean isCurrentChannel = false;
			List<String> channelNames = broadtime.getChannel();
			if(channelNames != null && channelNames.size() > 0) {

				// The same rule applies to app channels: "All" or an exact match with
				// umengChannel, and an empty list matches all.
				for(String channelName : channelNames) {
					if("All".equalsIgnoreCase(channelName)) {
						isCurrentChannel = true;
						break;
					}
					if(umengChannel.equals(channelName)) {
						isCurrentChannel = true;
						break;
					}
				}

			}else {
				isCurrentChannel = true;
			}

			List<String> times = broadtime.getTimes();
			if(times != null && times.size() > 0 && isCurrentProv && isCurrentChannel) {
				// Rules apply only to app versions strictly above the rule's version.
				if(versionCode > broadtime.getVer()) {
					for(String time : times) {

						if(!TextUtils.isEmpty(time)) {

							// Each range is split on "-" and its first two parts are passed to
							// DateUtils; entries without "-" are ignored. The first range that
							// matches ends the loop.
							if(time.contains("-")) {
								String[] date = time.split("-");

								if(startTime == 0) {

									blackedOut = DateUtils.isNowInRange(date[0], date[1]);
								}else {
									blackedOut = DateUtils.isInRange(date[0], date[1], startTime);
								}
								if(blackedOut) {
									break;
								}
							}
						}
					}
				}
			}

			return blackedOut;
		}

		return false;
	}

	public List<Channel> getChannelsByType(int ctype) {
		List<Channel> results = new ArrayList<Channel>();
		if(channels != null && channels.size() > 0) {
			for(Channel channel : channels) {
				if(ctype == channel.getCtype()) {
					results.add(channel);
				}
			}
		}

		return results;
	}

	/**
	 * An empty keyword or no channels gives an empty list, but a keyword that matches nothing
	 * gives null, so callers must check both. Non-numeric keywords are normalised: "央视1" becomes
	 * "CCTV-1" and then "CCTV1". Titles are compared with "-" removed, "高清" as "HD", upper-cased,
	 * and also against the half-width form of the keyword.
	 */
	public List<Channel> searchChannels(String keyword) {

		List<Channel> results = new ArrayList<Channel>();
		if(TextUtils.isEmpty(keyword) || channels == null || channels.size() <= 0) {
			return results;
		}

		if(!TextUtils.isDigitsOnly(keyword)) {
			keyword = keyword.replace("央视", "CCTV-").replace("中央", "CCTV-").replace("高清", "HD").replace("-", "");
		}
		String halfWidth = NonceGenerator.toHalfWidth(keyword);
		boolean matched = false;
		for(Channel channel : channels) {
			// A match is an exact channel number or a title containing the keyword. Channels whose
			// number only starts with the keyword are added too, but on their own they do not
			// count as a match.
			if(String.valueOf(channel.getNum()).equals(keyword) ||
					channel.getTitle().replace("-", "").replace("高清", "HD").toUpperCase(Locale.getDefault()).contains(keyword.toUpperCase(Locale.getDefault())) ||
					channel.getTitle().replace("-", "").replace("高清", "HD").toUpperCase(Locale.getDefault()).contains(halfWidth.toUpperCase(Locale.getDefault()))) {
				// ctype 9000 and 0 channels never appear in search results.
				if(channel.getCtype() == 9000 || channel.getCtype() == 0) {
					continue;
				}
				matched = true;
				// A channel whose number differs from the current head is put in front, otherwise
				// appended. Collections.sort is stable, so this insertion order still decides how
				// channels the comparator treats as equal end up ordered.
				if(results.size() > 0) {
					Channel tmp = results.get(0);
					if(tmp != null) {
						if(tmp.getNum() != channel.getNum()) {

							results.add(0, channel);
						}else {
							results.add(channel);
						}
					}
				}else {
					results.add(0, channel);
				}
			}else if(String.valueOf(channel.getNum()).startsWith(keyword)) {
				if(channel.getCtype() == 9000 || channel.getCtype() == 0) {
					continue;
				}
				results.add(channel);
			}
		}
		if(!matched) {
			return null;
		}
		Collections.sort(results, new ChannelComparator(this));

		// At most 12 results are returned; subList gives a view backed by the sorted list, not a
		// copy.
		return results != null && results.size() > 12 ? results.subList(0, 12) : results;
	}

	public ICibnp2pService p2pService;
	public ServiceConnection p2pConnection;
	/**
	 * Any earlier connection is unbound before a new one is made, so at most one p2p binding is
	 * held; the config host comes from settings with a built-in default.
	 */
	public void initP2p() {

		if(p2pService != null) {
			p2pService = null;
		}

		if(p2pConnection != null) {
			App.appContext.unbindService(p2pConnection);
			p2pConnection = null;
		}

		String hostName = ConfigUtils.getInstance().getString("p2p_conf_host", "p2p-conf.example");

		p2pConnection = new P2pServiceConnection(this, hostName);
		Intent intent = new Intent(App.appContext, Cibnp2pService.class);
		App.appContext.bindService(intent, p2pConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Every favorite change rebuilds the whole channel and category cache.
	 */
	public void addFavorite(Channel channel) {
		DBManager.getInstance().insertFavorite(channel.getId(), channel.getTitle());

		reloadData();
	}

	/**
	 * The caller's list is emptied after it is written to the database, then the cache is rebuilt.
	 */
	public void saveCustomChannels(List<Channel> customChannels) {

		if(customChannels != null && customChannels.size() > 0) {
			DBManager.getInstance().insertChannels(customChannels, "custom");
			customChannels.clear();

			long startTime = System.currentTimeMillis();

			reloadData();
			LogUtil.d("setCustomChannels reInitData cost time = " + (System.currentTimeMillis() - startTime) + "ms");
		}
	}

	/**
	 * Advances to the next source URL. Example with 3 URLs at index 2: next is 3, past max 2. With
	 * autoSwitch the index resets to 0, the next channel becomes current and the listener fires; a
	 * manual switch just wraps to 0. The updated channel is written back into channels at its
	 * found position.
	 */
	public void switchUrl(boolean autoSwitch) {
		try {
			if(currentChannel != null && currentChannel.getUrls() != null && currentChannel.getUrls().size() > 0) {
				int index = currentChannel.getUrlIndex();
				int count = currentChannel.getUrls().size();
				int max = count - 1;
				int next = index + 1;
				if(next > max) {
					if(autoSwitch) {
						currentChannel.setUrlIndex(0);
						channels.set(getChannelPosition(currentChannel.getId(), currentChannel.getCtype()), currentChannel);

						selectNextChannel();
						if(switchListener != null) {
							switchListener.onComplete();
						}
						return;
					}
					next = 0;
				}
				currentChannel.setUrlIndex(next);
				channels.set(getChannelPosition(currentChannel.getId(), currentChannel.getCtype()), currentChannel);

				if(switchListener != null && autoSwitch) {
					switchListener.onComplete();
				}
			}
		} catch (UnsupportedOperationException | ClassCastException
				| IllegalArgumentException | IndexOutOfBoundsException e) {
		}
	}

	/**
	 * Only the upper bound of position is checked; list exceptions are caught and ignored.
	 */
	public void setUrlIndex(int position) {
		try {
			if(currentChannel != null && currentChannel.getUrls().size() > 0 && position < currentChannel.getUrls().size()) {
				currentChannel.setUrlIndex(position);

				channels.set(getChannelPosition(currentChannel.getId(), currentChannel.getCtype()), currentChannel);
			}
		} catch (UnsupportedOperationException | ClassCastException
				| IllegalArgumentException | IndexOutOfBoundsException e) {
		}
	}

	public String getChannelImage(String pic) {

		String logoUrl = null;
		if(!TextUtils.isEmpty(pic = CryptoUtil.getInstance().decrypt(pic)) && pic.startsWith("gwpd://")) {
			String gwpdId = pic.replace("gwpd://", "");
			ShopChannel shopChannel = shopChannels.get(gwpdId);
			if(shopChannel != null) {
				logoUrl = shopChannel.getImgUrl();
			}
		}

		return logoUrl;
	}

	public List<Categoty> getCategoriesByPtype(int ptype) {

		List<Categoty> childs = new ArrayList<Categoty>();
		if(childCategories != null && childCategories.size() > 0) {
			for(Categoty categoty : childCategories) {
				if(ptype == categoty.getPtype()) {
					childs.add(categoty);
				}
			}
		}

		return childs;
	}

	/**
	 * Does nothing until p2pService has been set; a remote failure is only logged.
	 */
	public void stopP2p() {
		if(p2pService != null) {

			try {
				p2pService.killService();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void removeFavorite(Channel channel) {

		DBManager.getInstance().deleteFavorite(channel.getId());
		reloadData();
	}

	/**
	 * Closed categories are stored as 1 and open ones as 0, keyed by category keyword. The
	 * caller's list is emptied and the cache rebuilt.
	 */
	public void saveCategoryStates(List<Categoty> categoties) {
		if(categoties != null && categoties.size() > 0) {
			for(Categoty categoty : categoties) {
				if(categoty.isClosed()) {
					DBManager.getInstance().replaceCategotyManager(categoty.getKeyword(), 1);
				}else {
					DBManager.getInstance().replaceCategotyManager(categoty.getKeyword(), 0);
				}
			}

			categoties.clear();

			long startTime = System.currentTimeMillis();

			reloadData();
			LogUtil.d("setUpdateCategotyManager reInitData cost time = " + (System.currentTimeMillis() - startTime) + "ms");
		}
	}

	public PluginBinder pluginService;
	public ServiceConnection pluginConnection;
	/**
	 * Like initP2p: any previous binding is released before a new PluginService binding is made.
	 */
	public void bindPlugin() {

		if(pluginService != null) {
			pluginService = null;
		}

		if(pluginConnection != null) {
			App.appContext.unbindService(pluginConnection);
			pluginConnection = null;
		}

		pluginConnection = new PluginServiceConnection(this);
		Intent intent = new Intent(App.appContext, PluginService.class);
		App.appContext.bindService(intent, pluginConnection, Context.BIND_AUTO_CREATE);
	}

	public void stopPlugin() {
		if(pluginService != null) {

			try {
				pluginService.stop();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds channels, mainCategories, childCategories and categoryList from the database. It
	 * expects those lists to be empty, as updateConfig and reloadData leave them, because
	 * categories are added, not replaced.
	 */
	public void initData() {
		LogUtil.d("initData");
		loadShopChannels();
		boolean hideVer = false;
		int newVer = 0;
		List<Nctype> nctypes = null;
		List<Integer> categoties = null;

		// Hide rules are taken only for non-VIP users, from the first HideCategoty whose id equals
		// umengChannel.
		if(crInfo != null) {
			List<HideCategoty> hideCategoties = crInfo.getHideCategoty();
			if(hideCategoties != null && hideCategoties.size() > 0) {

				if(!vipUser) {
					for (int i = 0; i < hideCategoties.size(); i++) {
						HideCategoty category = hideCategoties.get(i);
						if (category != null && umengChannel.equals(category.getId())) {

							nctypes = category.getNewctype();
							newVer = category.getVer();
							hideVer = true;
							break;
						}
					}
				}
			}
		}

		if(configInfo != null) {
			categoties = configInfo.getAbroadCategoty();
		}

		if(vipUser) {
			shopChannels.clear();
		}

		// Share-code settings, with fixed defaults when unset, decide whether the share category
		// and the hidden categories are withheld.
		int shareCategotyId = ConfigUtils.getInstance().getInt("sk_sharecode_id", -1999);
		int shareCode = ConfigUtils.getInstance().getInt("sk_sharecode_code", 0);
		boolean shareCategotyState = ConfigUtils.getInstance().getBoolean("sk_sharecode_check", true);
		int inputCode = ConfigUtils.getInstance().getInt("sk_sharecode_code_input", 0);

		channels = DBManager.getInstance().rawQueryChannels();

		if(vipUser) {
			channels.removeAll(getSpecialChannels());
		}
		List<Categoty> tmps = getCategories();

		if(tmps != null && tmps.size() > 0 && channels != null) {
			List<Categoty> tmpList = new ArrayList<Categoty>();
			for(Categoty categoty : tmps) {
				if(categoty.isClosed()) {
					tmpList.add(categoty);
					channels.removeAll(getChannelsByType(categoty.getKeyword()));
				}
				if(vipUser && categoty.getKeyword() == 6) {
					tmpList.add(categoty);
				}
				// The share category is hidden when both codes are 0 or the codes differ, unless a
				// code was entered and the sk_sharecode_check flag is false. Example: shareCode
				// 123 and inputCode 0 differ, so it is hidden.
				if(categoty.getKeyword() == shareCategotyId && (shareCode == 0 && inputCode == 0 || shareCode != inputCode)) {
					if(inputCode != 0 && !shareCategotyState) {
						LogUtil.d("do nothing");
					}else {
						tmpList.add(categoty);

						channels.removeAll(getChannelsByType(shareCategotyId));
					}
				}
				// Each Nctype names a category id and regions. Unlike isBlackedOut, an empty
				// region list here leaves the category available to nobody, so it is never hidden.
				if (hideVer && (shareCode == 0 && inputCode == 0 || shareCode != inputCode) && nctypes != null && nctypes.size() > 0) {

					for(int i = 0; i < nctypes.size(); i++) {

						Nctype nctype = nctypes.get(i);
						int ncId = nctype.getCid();
						List<String> pros = nctype.getProvince();
						boolean isAvailable = false;

						if(pros != null && pros.size() > 0) {

							for(int j = 0; j < pros.size(); j++) {
								String pro = pros.get(j);
								String name = pro;
								String[] names = null;
								if(name.contains("-")) {
									names = name.split("-");
								}
								if(names !=null && names.length == 2) {
									name = names[1];
								}
								if("All".equalsIgnoreCase(name)) {
									isAvailable = true;
									break;
								}

								if(province.contains(name)) {
									isAvailable = true;
									break;
								}
								if(city.contains(name)) {
									isAvailable = true;
									break;
								}

							}
						}

						if(categoty.getKeyword() == ncId && isAvailable) {
							// Hiding applies only to app versions strictly above the rule's
							// version, with the same share-code exception as above.
							if(versionCode > newVer) {

								if(inputCode != 0 && !shareCategotyState) {
									LogUtil.d("do nothing");
								}else {
									tmpList.add(categoty);

									channels.removeAll(getChannelsByType(ncId));
								}
							}
						}
					}
				}

				// Categories listed in configInfo's abroad list are hidden, together with their
				// channels, for non-VIP users.
				if(categoties != null && !categoties.isEmpty() && (!vipUser)) {
					for(int i = 0; i < categoties.size(); i++) {
						if(categoty.getKeyword() == categoties.get(i)) {
							tmpList.add(categoty);

							channels.removeAll(getChannelsByType(categoties.get(i)));
						}
					}
				}
			}

			// Categories with ptype -1 become main categories; all others are child categories.
			tmps.removeAll(tmpList);
			//进行主分类和列表子分类分组
			for(Categoty categoty : tmps) {
				if(categoty.getPtype() == -1) {

					mainCategories.add(categoty);
				}else {

					childCategories.add(categoty);
				}
			}

			tmps.clear();
		}

		// A main category that owns child categories is left out, so categoryList holds the main
		// categories without children followed by every child category.
		if(mainCategories != null && mainCategories.size() > 0) {

			for(Categoty categoty : mainCategories) {
				if(!hasChildCategoryOf(categoty.getKeyword())){
					categoryList.add(categoty);
				}
			}
		}

		categoryList.addAll(childCategories);
	}

	/**
	 * Adds to the map without clearing it; rows with the same id replace earlier ones.
	 */
	public void loadShopChannels() {

		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append("shopchannels");
		List<ShopChannel> tmps = DBManager.getInstance().rawQueryShopChannel(sql.toString(), null);
		if(tmps != null && tmps.size() > 0) {

			for(int i = 0; i < tmps.size(); i++) {
				shopChannels.put(String.valueOf(tmps.get(i).getId()), tmps.get(i));
			}
		}
	}

	/**
	 * Clears the same caches as updateConfig except broadtimes and the video records, and does not
	 * reload the dex, so blackout rules survive a reload.
	 */
	public void reloadData() {
		shopChannels.clear();

		channels.clear();

		childCategories.clear();

		mainCategories.clear();

		categoryList.clear();

		initData();
	}

	/**
	 * Reads categories from the database. When a custom category exists and sk_custom is enabled,
	 * a fixed open main category with keyword 9000 is inserted at index 1.
	 */
	public List<Categoty> getCategories() {

		List<Categoty> categoties = DBManager.getInstance().rawQueryCategoties();

		if(categoties != null && categoties.size() > 0) {

			//自定义
			if(DBManager.getInstance().hasCustomCategoty() && ConfigUtils.getInstance().getBoolean("sk_custom", true)) {
				LogUtil.d("DBManager.getInstance().hasCustomCategoty()"+DBManager.getInstance().hasCustomCategoty());
				Categoty categoty = new Categoty();
				categoty.setIsfixed(true);
				categoty.setClosed(false);
				categoty.setKeyword(9000);
				categoty.setOrderno(1);
				categoty.setPtype(-1);
				categoty.setTitle("自定义");
				categoty.setImage("");

				categoties.add(1, categoty);
			}

			//当前省份筛选
			chosenProvince = ConfigUtils.getInstance().getString("sk_set_province", province);
			if(!TextUtils.isEmpty(chosenProvince)) {

				boolean noCustomCategoty = true;
				for(Categoty categoty : categoties) {

					if(categoty.getKeyword() == 9000) {
						noCustomCategoty = false;
					}

					// The chosen province is cut to its first two characters, so "广东省" is matched
					// as "广东".
					if(chosenProvince.length() > 2) {
						chosenProvince = chosenProvince.substring(0, 2);
					}
					// The first category whose title contains the province is moved to index 6, or
					// 7 if the custom entry was seen before it, and forced to show as an open,
					// fixed main category. The break is required: the list was changed during the
					// for-each, and continuing would throw ConcurrentModificationException.
					if(categoty.getTitle().contains(chosenProvince)){
						categoties.remove(categoty);
						categoty.setPtype(-1);

						//子分类 强制勾选一直显示
						categoty.setIsfixed(true);
						categoty.setClosed(false);

						if(noCustomCategoty) {

							categoties.add(Math.min(6, categoties.size()), categoty);
						}else {
							categoties.add(Math.min(7, categoties.size()), categoty);
						}
						break;
					}
				}
			}
		}

		return categoties;
	}

	/**
	 * True when the current channel's ctype equals the keyword of some child category.
	 */
	public boolean isChildCategory() {

		if(currentChannel != null && childCategories != null && childCategories.size() > 0) {
			int ctype = currentChannel.getCtype();
			for(Categoty categoty : childCategories) {
				if(ctype == categoty.getKeyword()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Loads the parser class from the dex file with the system class loader as parent, runs its
	 * Context constructor, and looks up the six methods. Any of the listed failures triggers a
	 * single retry. Fields set before a failure keep their new values; later ones keep what they
	 * held before.
	 */
	public void initDex() {
		try {
			LogUtil.d("initDex");
	    	File optimizedDirectory= App.appContext.getDir("dex", 0);
	    	ClassLoader loader = ClassLoader.getSystemClassLoader();
	    	String apkPath = FileUtils.getFilePath(App.appContext, Constants.DEX_NAME);
	    	DexClassLoader dexloader = new DexClassLoader(apkPath, optimizedDirectory.getAbsolutePath(), null, loader);
	    	Class<?> Parser = dexloader.loadClass("com.dallelix.live.source.MainParser");
	    	Constructor<?> constructor = Parser.getConstructor(Context.class);
	    	constructor.newInstance(App.appContext);
			parserMethod = Parser.getMethod("parser", String.class);
			parserMethod.setAccessible(true);
	    	playbackUrlMethod = Parser.getMethod("getPlayBackUrl", String.class, long.class, long.class);
	    	playbackUrlMethod.setAccessible(true);
	    	timeShiftUrlMethod = Parser.getMethod("getTimeShiftUrl", String.class, int.class);
	    	timeShiftUrlMethod.setAccessible(true);
	    	programMethod = Parser.getMethod("getProgram", String.class);
	    	programMethod.setAccessible(true);
	    	programInfoMethod = Parser.getMethod("getProgramInfo", String.class, String.class);
	    	programInfoMethod.setAccessible(true);
	    	stopMethod = Parser.getMethod("stopDoSomeThing");
	    	stopMethod.setAccessible(true);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			retryInitDex();
		} catch (SecurityException e) {
			e.printStackTrace();
			retryInitDex();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			retryInitDex();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			retryInitDex();
		} catch (InstantiationException e) {
			e.printStackTrace();
			retryInitDex();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			retryInitDex();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			retryInitDex();
		}
	}

	public List<Channel> getSameTypeChannels() {
		List<Channel> results = new ArrayList<Channel>();
		if(currentChannel != null && channels != null && channels.size() > 0) {
			int ctype = currentChannel.getCtype();
			for(Channel channel : channels) {
				if(ctype == channel.getCtype()) {
					results.add(channel);
				}
			}
		}

		return results;
	}

	/**
	 * Position of the current channel within the channels that share its ctype; 0 when it is not
	 * found.
	 */
	public int getCurrentChannelPos() {
		int pos = 0;
		List<Channel> results = getSameTypeChannels();
		if(results != null && results.size() > 0) {
			for(Channel channel : results) {
				if(currentChannel.getId().equals(channel.getId()) && currentChannel.getCtype() == channel.getCtype()) {
					pos = results.indexOf(channel);
					break;
				}
			}
			results.clear();
		}

		return pos == -1 ? 0 : pos;
	}

	/**
	 * Channels with ct "3"; initData removes them from the list for VIP users.
	 */
	public List<Channel> getSpecialChannels() {

		List<Channel> results = new ArrayList<Channel>();
		if(channels != null && channels.size() > 0) {
			for(Channel channel : channels) {
				if("3".equals(channel.getCt())) {
					results.add(channel);
				}
			}
		}

		return results;
	}

	/**
	 * Returns the live list, which reloadData and updateConfig clear and refill.
	 */
	public List<Categoty> getMainCategories() {
		return mainCategories;
	}

	/**
	 * For a channel in a child category, the position is that of the main category whose keyword
	 * equals the child's ptype; otherwise it is the main category whose keyword equals the
	 * channel's ctype. 0 when nothing matches.
	 */
	public int getMainCategoryPos() {
		int pos = 0;
		if(currentChannel != null && mainCategories != null && mainCategories.size() > 0) {

			if(isChildCategory()) {
				LogUtil.d("getMainCategotiesPos isChildCategoty");
				if(childCategories != null && childCategories.size() > 0) {

					Categoty childCategoty = getChildCategory();
					if(childCategoty != null) {

						for(Categoty categoty : mainCategories) {
							if(childCategoty.getPtype() == categoty.getKeyword()) {
								pos = mainCategories.indexOf(categoty);
								break;
							}
						}
					}
				}
			}else {

				int ctype = currentChannel.getCtype();
				for(Categoty categoty : mainCategories) {
					if(ctype == categoty.getKeyword()) {
						pos = mainCategories.indexOf(categoty);
						break;
					}
				}
			}
		}

		return pos == -1 ? 0 : pos;
	}

	public Categoty getChildCategory() {
		Categoty currentCategoty = null;
		if(currentChannel != null && childCategories != null && childCategories.size() > 0) {
			int ctype = currentChannel.getCtype();
			for(Categoty categoty : childCategories) {
				if(ctype == categoty.getKeyword()) {
					currentCategoty = categoty;
					break;
				}
			}
		}

		if(currentCategoty != null) {
			LogUtil.d("getChildCatetogy categoty title="+currentCategoty.getTitle()+",keyword="+currentCategoty.getKeyword()+",keyword="+currentCategoty.getPtype());
		}

		return currentCategoty;
	}

	/**
	 * Position of the current child category among its siblings with the same ptype. Example:
	 * children A (keyword 101, ptype 5), B (102, 5) and C (201, 7) with current ctype 102 give
	 * siblings [A, B] and position 1. 0 when nothing matches.
	 */
	public int getChildCategoryPos() {
		int pos = -1;
		if(currentChannel != null && childCategories != null && childCategories.size() > 0) {
			//获取当前选中的子类
			Categoty categoty = getChildCategory();
			if(categoty != null) {
				LogUtil.d("getChildCategotiesPos  categoty2="+categoty.getPtype()+", title"+categoty.getTitle());
			}
			//获取请求的父类对应的子分类,也就是说上面获取到当前的子分类,
	        //在请求里面查找匹配的值,就是当前父分类选中了.

			List<Categoty> results = new ArrayList<Categoty>();
			if(categoty != null) {
				LogUtil.d("getChildCategotiesPos0 ptype="+categoty.getPtype());
				for(Categoty child : childCategories) {
					LogUtil.d("getChildCategotiesPos1 categoty title="+child.getTitle()+",keyword="+child.getKeyword()+",ptype="+child.getPtype());
					if(categoty.getPtype() == child.getPtype()) {
						results.add(child);
					}
				}

				for(Categoty child : results) {
					LogUtil.d("getChildCategotiesPos2 categoty title="+child.getTitle()+",keyword="+child.getKeyword()+",ptype="+child.getPtype());
					if(categoty.getKeyword() == child.getKeyword()) {
						pos = results.indexOf(child);
						break;
					}
				}
			}
			results.clear();

		}

		pos = pos == -1 ? 0 : pos;
		LogUtil.d("getChildCategotiesPos3 categoty position="+pos);
		return pos;
	}

	public Channel getCurrentChannel() {
		return currentChannel;
	}

	/**
	 * Moves to the next channel and wraps to the start: with 5 channels and pos 4, next is 0. A
	 * current channel that is not found counts as position 0, so index 1 is chosen.
	 */
	public void selectNextChannel() {

		try {
			if(currentChannel != null && channels.size() > 0) {

				int pos = getChannelPosition(currentChannel.getId(), currentChannel.getCtype());
				LogUtil.d("setNextChannel pos="+pos);
				int next = pos + 1;

				next = next > channels.size() - 1 ? 0 : next;
				currentChannel = channels.get(next);
			}

		} catch (UnsupportedOperationException | ClassCastException
				| IllegalArgumentException | IndexOutOfBoundsException e) {
		}
	}

	/**
	 * Moves to the previous channel and wraps to the last one when pos is 0.
	 */
	public void selectPrevChannel() {

		try {
			if(currentChannel != null && channels.size() > 0) {

				int pos = getChannelPosition(currentChannel.getId(), currentChannel.getCtype());
				int prev = pos - 1;
				prev = prev < 0 ? channels.size() -1 : prev;
				currentChannel = channels.get(prev);
			}
		} catch (UnsupportedOperationException | ClassCastException
				| IllegalArgumentException | IndexOutOfBoundsException e) {
		}
	}

	/**
	 * Stores the source URL currently selected for this channel, so the choice can be found by
	 * channel id.
	 */
	public void saveRecordUrl() {

		if(currentChannel != null && !currentChannel.getUrls().isEmpty()) {

			DBManager.getInstance().replaceRecordUrl(currentChannel.getId(), currentChannel.getUrls().get(currentChannel.getUrlIndex()));
		}
	}

	/**
	 * Steps the source index back and wraps from 0 to the last URL, then writes the channel back
	 * into channels.
	 */
	public void switchPrevUrl() {
		try {
			if(currentChannel != null && currentChannel.getUrls().size() > 0) {
				int index = currentChannel.getUrlIndex();
				int count = currentChannel.getUrls().size();
				int max = count - 1;
				int prev = index - 1;
				prev = prev < 0 ? max : prev;
				currentChannel.setUrlIndex(prev);
				channels.set(getChannelPosition(currentChannel.getId(), currentChannel.getCtype()), currentChannel);
			}
		} catch (UnsupportedOperationException | ClassCastException
				| IllegalArgumentException | IndexOutOfBoundsException e) {
		}
	}

	/**
	 * Allows exactly one retry; a second failure only logs the exception.
	 */
	public void retryInitDex() {
		if(retryCount < 1) {
			retryCount++;

			initDex();
		}
	}

	/**
	 * Deletes all custom channels from the database and rebuilds the cache.
	 */
	public void clearCustomChannels() {
		DBManager.getInstance().deleteCustomChannels();
		reloadData();
	}
}
