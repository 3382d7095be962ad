/*
 * Declares the operations that views and dialogs call on the shared live-TV logic. These cover
 * channel and category selection, URL switching, time shift and back play, favourites,
 * appointments, EPG loading, config and app lifecycle. Because it extends UiTaskRunner, every
 * implementation also gets the shared main-thread Handler and must provide detachView.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.data.bean.AppointmentInfo;
import com.dallelix.live.tv.data.bean.Broadtime;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.data.bean.ConfigInfo;
import com.dallelix.live.tv.data.bean.Mvideo;
import com.dallelix.live.tv.data.bean.RecApp;

import java.util.List;

public interface LivePresenter extends UiTaskRunner {

	void showProvinceDialog();

	void showUserCenter();

	void playUrlIndex(int index);

	void restartPlayback(long delay);

	void playChannel(Channel channel);

	void playBack(Channel channel, String url, long startTime, long endTime);

	void applyConfig(ConfigInfo config);

	void openRecommendedApp(RecApp app);

	void setUpdateCallback(CompleteCallback callback);

	void playChannelById(String channelId);

	void reportEvent(String id, int action, long duration, int type);

	void cancelAppointment(String channelId, long time);

	/**
	 * The result is delivered to the callback as a single string.
	 */
	void loadEpgForChannel(String channel, String date, ResultCallback callback);

	void addAppointment(String channelId, String channelName, String programTitle, String showTime, long time);

	void setBroadtimes(List<Broadtime> times);

	/**
	 * The channel broadcast receiver calls this twice per step, first with false and then with
	 * true.
	 */
	void nextChannel(boolean replay);

	void showLoginState(boolean isLogin, String userName);

	void applySettings(boolean needLogin, boolean needSecure, boolean autoConnect);

	ConfigInfo getConfigInfo();

	List<Channel> getChannelsByCategory(int pos);

	void retryAfter(long delay);

	void addFavorite(Channel channel);

	/**
	 * CategoryManagerDialog always passes its full list of non-fixed categories here, not only the
	 * changed ones.
	 */
	void saveCategories(List<Categoty> categories);

	void previousChannel(boolean replay);

	boolean isFavorite(String channelId);

	void replayChannel();

	void removeFavorite(Channel channel);

	/**
	 * Receives the channel list carried by the ADD_CUSTOM_CHANNEL broadcast.
	 */
	void updateChannels(List<Channel> channels);

	List<AppointmentInfo> getAppointments(String channel);

	void playNextUrl(boolean autoSwitch);

	List<Categoty> getCategoriesByType(int type);

	void playPrevUrl();

	void searchChannels(String number);

	void setAutoPlay(boolean state);

	void playTimeShift(int offset);

	Channel getCurrentChannel();

	void selectCategory(int pos);

	void setProvince(String province);

	List<Categoty> getCategories();

	void openCategory(String name);

	Categoty getCurrentCategory();

	/**
	 * KeyBoardListener passes the MD5 of the typed login code here.
	 */
	void setCategoryName(String name);

    /**
     * May contain null and fixed entries. CategoryManagerDialog filters out both before showing
     * its list.
     */
    List<Categoty> getAllCategories();

    int getMainCategoryPos();

    int getChildCategoryPos();

    int getCurrentChannelPos();

    void switchPlayer();

	void applyAspectRatio();

	boolean hasTimeShift();

    void showTimeShiftEnded();

    void stopStallPoll();

    void showCategoryManager();

    void restartApp();

    void clearCustomChannels();

    void exit();

    Mvideo getCurrentVideo();

    void stopPlugins();

    void hideBackPlay();

    void showBackPlayEnded();

    void destroyBackPlay();

    void exitApp();
}
