package com.dallelix.live.tv;

import com.dallelix.live.tv.data.bean.ChannelEpgInfo;
import com.dallelix.live.tv.data.bean.ConfigInfo;
import com.dallelix.live.tv.data.bean.CrInfo;
import com.dallelix.live.tv.data.bean.MsgInfo;
import com.dallelix.live.tv.data.bean.Mvideo;
import com.dallelix.live.tv.data.bean.UpdateInfo;

/**
 * The LivePresenter type argument is not used by ContextProvider's own methods.
 */
public interface LiveView extends ContextProvider<LivePresenter> {

    void togglePlayerRender();

    int getPlayerType();

    boolean isFullScreen();

    void toggleFullScreen();

    void showUserCenter();

    void showEpg(ChannelEpgInfo epgInfo);

    void showMessage(MsgInfo msgInfo);

    void playVideo(Mvideo video);

    void showUpdateDialog(final UpdateInfo updateInfo);

    void playUrl(String url);

    void showBackPlay(String time, int position, int total);

    void showShopImages(String shopUrl, String saleUrl);

    void hideEpg(boolean loadingOnly);

    void showLoginState(boolean isLogin, String userNick);

    void showCopyright(int status);

    void showSearchResult(String channel);

    ConfigInfo clearCache();

    CrInfo getCurrentChannel();

    void hideShopImages();

    boolean isPlaying();

	int getCurrentPosition();

	int getBufferPercentage();

    void switchPlayer();

    void applyAspectRatio();

    void hideSearch();

    void hideTimeShift();

    void showCategoryManager();

    void restartApp();

    void showDefaultsRestored();

    void exit();

    void hideBackPlay();

    void showProvinceDialog();

    void destroyBackPlay();

}
