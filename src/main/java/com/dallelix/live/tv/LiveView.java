package com.dallelix.live.tv;

import com.dallelix.live.tv.data.bean.ChannelEpgInfo;
import com.dallelix.live.tv.data.bean.ConfigInfo;
import com.dallelix.live.tv.data.bean.CrInfo;
import com.dallelix.live.tv.data.bean.MsgInfo;
import com.dallelix.live.tv.data.bean.Mvideo;
import com.dallelix.live.tv.data.bean.UpdateInfo;

public interface LiveView extends ContextProvider<LivePresenter> {

    void loadChannels();

    int loadConfig();

    boolean isFullScreen();

    void toggleFullScreen();

    void hideMenu();

    void showEpg(ChannelEpgInfo epgInfo);

    void showMessage(MsgInfo msgInfo);

    void playVideo(Mvideo video);

    void showUpdateDialog(final UpdateInfo updateInfo);

    void searchChannel(String searchKey);

    void updateProgress(String path, int progress, int total);

    void showTitle(String name, String id);

    void setFullScreen(boolean fullScreen);

    void showLoginState(boolean isLogin, String userNick);

    void getChannelsByCategory(int pos);

    void getAppointments(String id);

    ConfigInfo clearCache();

    CrInfo getCurrentChannel();

    void getCurrentIndex();

    boolean checkUpdate();

	int reconnect();

	int hasNetwork();

    void handleBack();

    void pausePlayer();

    void resumePlayer();

    void stopPlayer();

    void showNextChannelByKey();

    void showPreviousChannelByKey();

    void getCurrentVideo();

    void toggleFavorite();

    void loadAds();

    void refreshPlayer();

    void exitApp();

}
