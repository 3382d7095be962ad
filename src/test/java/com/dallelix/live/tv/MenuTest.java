/*
 * Drives the live screen's menus with remote key presses under Robolectric. Each row or wheel is
 * checked for two things: the label it shows, and the state behind it. That state is the player's
 * stream, decoder and aspect ratio, favourites in DBManager, settings in ConfigUtils, and the
 * categories the presenter serves. Every test starts from a booted app playing its start channel
 * (Tv.boot, then Tv.startLive) and reaches rows by counting DOWN presses, so the counts follow the
 * menus' row order. tearDown puts back the province, share code, user account, chosen source and
 * stored channel list, so the next test starts from the same settings.
 */
package com.dallelix.live.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.api.ChannelManager;
import com.dallelix.live.tv.data.DBManager;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
/** The live screen's menus: PlayerMenu (this package) and MenuPopupWindow (any other), and the dialogs they open. */
public class MenuTest {

    /**
     * Started in setUp; the tests inspect its channelListPopup, menuDialog, presenter and
     * videoView fields.
     */
    private LiveActivity live;

    @Before
    public void setUp() throws Exception {
        Tv.boot();
        live = Tv.startLive();
    }

    @After
    public void tearDown() {
        ConfigUtils config = ConfigUtils.getInstance();
        // The province test changes the province, and every expected category list elsewhere ends
        // with 广东.
        config.put("sk_set_province", "广东");
        // Clearing the share code and the paid-user account keeps the share category hidden and
        // the user centre row gone for the next test.
        config.put("sk_sharecode_code_input", 0);
        config.put("sk_isPaidUser", false);
        config.put("sk_online_user_account", "");
        // Makes the first source of the first type-1 channel its recorded source again, undoing
        // the source switches the tests make.
        Channel channel = ChannelManager.getInstance().getChannelsByType(1).get(0);
        DBManager.getInstance().replaceRecordUrl(channel.getId(), channel.getUrls().get(0));
        // Empties the stored categories and channels so no channel list carries over to the next
        // test.
        DBManager.getInstance().replaceChannelList(new ArrayList<Categoty>(), new ArrayList<Channel>());
    }

    /**
     * Opens the side menu with MENU and returns it; the cast holds only while the live screen's
     * popup is a PlayerMenu, and the assertion fails the test if the key did not show it.
     */
    private PlayerMenu menu() throws InterruptedException {
        Tv.press(KeyEvent.KEYCODE_MENU);
        PlayerMenu menu = (PlayerMenu) live.channelListPopup;
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void sourceFavouriteDecoderAndAspectRowsChangeThemAndThePlayerFollows() throws Exception {
        PlayerMenu menu = menu();
        // The menu opens focused on the source row, so the arrows act on the source: right goes
        // from source 1 to 2 of 2 and the player switches to the b stream, left goes back to the
        // first.
        assertTrue(menu.sourceLayout.isFocused());
        assertEquals("选源 (1 / 2)", menu.sourceText.getText().toString());
        Tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("选源 (2 / 2)", menu.sourceText.getText().toString());
        Tv.waitForStream(live, "cctv1-b.m3u8");
        Tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("选源 (1 / 2)", menu.sourceText.getText().toString());
        Tv.waitForStream(live, "cctv1.m3u8");

        // The next row down is favourites; CENTER toggles it, so two presses add cctv1 and take it
        // off again, with text, icon and DBManager following.
        Tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("取消收藏", menu.favoriteText.getText().toString());
        assertEquals(R.drawable.ic_had_favorite_selected, shadowOf(menu.favoriteIcon.getDrawable()).getCreatedFromResId());
        assertTrue(DBManager.getInstance().isFavoriteChannel("cctv1"));
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("加入收藏", menu.favoriteText.getText().toString());
        assertFalse(DBManager.getInstance().isFavoriteChannel("cctv1"));

        // The decoder row steps 智能, 软解, 系统 with each right arrow; on 系统 the video view swaps its
        // media player for an AndroidMediaPlayer and plays the same stream again.
        Tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("解码:智能", menu.decodeText.getText().toString());
        Tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("解码:软解", menu.decodeText.getText().toString());
        Tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("解码:系统", menu.decodeText.getText().toString());
        // The player is replaced on later looper turns, so its private field is polled through
        // reflection for up to 3000 ms of looper time.
        Tv.runUntil("the system player", 3000, () -> ReflectionHelpers.getField(live.videoView, "mediaPlayer") instanceof AndroidMediaPlayer);
        Tv.waitForStream(live, "cctv1.m3u8");

        // CENTER on the aspect row sets 全屏拉伸, and two left arrows step on to 4:3, which the video
        // view's aspectRatio field shows as 4.
        Tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("画面：全屏拉伸", menu.mscaleText.getText().toString());
        Tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
        Tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("画面：4:3", menu.mscaleText.getText().toString());
        Tv.runUntil("4:3 on screen", 3000, () -> (int) ReflectionHelpers.getField(live.videoView, "aspectRatio") == 4);
        // Changing these rows leaves the menu open.
        assertTrue(menu.isShowing());
    }

    /**
     * Category titles in list order, so a whole list compares as one string such as [央视, 卫视, 广东].
     */
    private static List<String> titles(List<Categoty> categories) {
        List<String> titles = new ArrayList<String>();
        for (Categoty categoty : categories) {
            titles.add(categoty.getTitle());
        }
        return titles;
    }

    /**
     * Each press is followed by Tv's 100 ms of looper time; the tests use this to reach a row by
     * its index below the source row.
     */
    private void down(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
    }

    @Test
    public void categoryManagerHidesARowAndItsButtonsDoWhatTheySay() throws Exception {
        menu();
        // Four rows below the source row is the category manager. Its list is not the presenter's
        // list: it has 北京, 港澳, 分享 and 海外, and lacks 央视, 卫视 and the province.
        down(4);
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        CategoryManagerDialog dialog = live.menuDialog;
        assertTrue(dialog.isShowing());
        assertEquals("[地方, 北京, 电影, 购物, 港澳, 分享, 海外]", titles(dialog.categories).toString());
        // Under Robolectric a view not yet shown counts as in touch mode (a TV's config says no), so the list
        // refuses its first selection and takes it from the first key.
        Tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Toggling the first item, 地方, shows 隐藏 in its row and drops 地方 from the presenter's
        // categories at once, with the dialog still open.
        TextView state = dialog.listView.getChildAt(0).findViewById(R.id.tv_item_categoty_manager_state);
        assertEquals("隐藏", state.getText().toString());
        assertFalse(titles(live.presenter.getCategories()).contains("地方"));

        // 全部隐藏 leaves 央视, 卫视 and the province, so the dialog does not hide those. 全部显示 brings back
        // only 地方, 电影 and 购物, not 北京, 港澳, 分享 or 海外.
        assertEquals("全部隐藏", dialog.allOffButton.getText().toString());
        dialog.allOffButton.performClick();
        assertEquals("[央视, 卫视, 广东]", titles(live.presenter.getCategories()).toString());
        assertEquals("全部显示", dialog.allOnButton.getText().toString());
        dialog.allOnButton.performClick();
        assertEquals("[央视, 卫视, 地方, 电影, 购物, 广东]", titles(live.presenter.getCategories()).toString());
        assertEquals("取消", dialog.cancelButton.getText().toString());
        // Cancel closes the dialog but keeps what the buttons already did, so the categories stay
        // as after 全部显示.
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[央视, 卫视, 地方, 电影, 购物, 广东]", titles(live.presenter.getCategories()).toString());
    }

    @Test
    public void aProvinceChosenInItsDialogTakesEffectAtOnce() throws Exception {
        assertEquals("[央视, 卫视, 地方, 电影, 购物, 广东]", titles(live.presenter.getCategories()).toString());
        menu();
        // Eight rows down is the province row. Its dialog is taken as the latest dialog and opens
        // checked on the current province.
        down(8);
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        ProvinceDialog dialog = (ProvinceDialog) ShadowDialog.getLatestDialog();
        assertEquals("广东", dialog.provinces[dialog.listView.getCheckedItemPosition()]);
        // Holding UP for 30 repeats moves the check to 北京, as the last assertion shows. CENTER
        // picks it and closes the dialog, and the province category is replaced at once.
        Tv.hold(KeyEvent.KEYCODE_DPAD_UP, 30);
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(dialog.isShowing());
        assertEquals("[央视, 卫视, 地方, 电影, 购物, 北京]", titles(live.presenter.getCategories()).toString());
    }

    @Test
    public void cleanCacheClearsTheCacheAndRestartsThroughTheSplash() throws Exception {
        // A file in the cache dir that must be gone afterwards proves the cache is cleared.
        File cached = new File(live.getCacheDir(), "epg.tmp");
        assertTrue(cached.createNewFile());
        menu();
        // Five rows down is clear-cache. CENTER clears the cache, asks for the splash and calls
        // System.exit(0), which trapExit turns into SecurityException "exit 0" so the test can go
        // on.
        down(5);
        SecurityManager system = Tv.trapExit();
        try {
            Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
            fail("the app ends its process to restart");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Set back in finally, even when the exception does not come, so later tests run
            // without the trap.
            System.setSecurityManager(system);
        }
        assertFalse(cached.exists());
        assertTrue(live.isFinishing());
        // The restart intent is only recorded by the shadow, not started; it must name
        // SplashActivity and carry restartApp true.
        Intent restart = shadowOf(live).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("restartApp", false));
    }

    @Test
    public void togglesFlipTheirSettingsAndTheVersionRowOpensTheShareCode() throws Exception {
        PlayerMenu menu = menu();
        // Row six is 自动换源, on by default: CENTER turns it off and the left arrow turns it back on,
        // both saved under menu_auto_record. Each getBoolean default is the opposite of the
        // expected value, so a missing key fails the check.
        down(6);
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("自动换源:关", menu.autoSourceText.getText().toString());
        assertFalse(ConfigUtils.getInstance().getBoolean("menu_auto_record", true));
        Tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(ConfigUtils.getInstance().getBoolean("menu_auto_record", false));
        // The next row, 开机启动, toggles on the right arrow and on CENTER alike, saved under
        // sk_bootstart.
        Tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
        Tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("开机启动:开", menu.bootText.getText().toString());
        assertTrue(ConfigUtils.getInstance().getBoolean("sk_bootstart", false));
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("开机启动:关", menu.bootText.getText().toString());

        // The shared category (sCode id 8, code 6688) stays hidden until its code is entered.
        down(2);
        // The share layout is checked before each press, so it must appear after exactly the third
        // CENTER on this row and not before.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, menu.shareLayout.getVisibility());
            Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        }
        assertEquals(View.VISIBLE, menu.shareLayout.getVisibility());
        // Right moves focus into the number keyboard. A wrong six-digit code gives a toast and no
        // 分享 category, and six DEL presses clear the entry before the right code is typed.
        Tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(menu.numberKeyBoard.hasFocus());
        type("123456");
        assertEquals("错误的分享码", ShadowToast.getTextOfLatestToast());
        assertFalse(titles(live.presenter.getCategories()).contains("分享"));
        for (int i = 0; i < 6; i++) {
            Tv.press(KeyEvent.KEYCODE_DEL);
        }
        type("006688");
        assertTrue(titles(live.presenter.getCategories()).contains("分享"));
        assertEquals("分享频道创建成功，请在频道列表中查看", ShadowToast.getTextOfLatestToast());
    }

    /**
     * KEYCODE_0 to KEYCODE_9 are consecutive, so a digit's offset from '0' added to KEYCODE_0
     * gives its key: '6' becomes KEYCODE_0 + 6.
     */
    private static void type(String digits) throws InterruptedException {
        for (char digit : digits.toCharArray()) {
            Tv.press(KeyEvent.KEYCODE_0 + digit - '0');
        }
    }

    @Test
    public void theUserCentreShowsTheAccountOfAUserWhoHasOne() throws Exception {
        // Without an account the user centre row is hidden; the menu is dismissed so that it is
        // reopened after the settings change.
        assertEquals(View.GONE, menu().userInfoLayout.getVisibility());
        menu().dismiss();
        ConfigUtils config = ConfigUtils.getInstance();
        // The row and dialog show these four settings, written while the menu is closed.
        config.putBoolean("sk_isPaidUser", true);
        config.putString("sk_online_user_account", "80001");
        config.putString("sk_online_user_stime", "2024-01-01");
        config.putString("sk_online_user_etime", "2024-12-31");
        PlayerMenu menu = menu();
        // Nine rows down is the now-visible user centre row. CENTER closes the menu and opens a
        // FullscreenDialog listing account, start and end on three lines.
        down(9);
        assertTrue(menu.userInfoLayout.isFocused());
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(menu.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FullscreenDialog && dialog.isShowing());
        assertEquals("账号：80001\n开始：2024-01-01\n到期：2024-12-31",
                ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
    }

    /**
     * The wheel's second child is read as the selected item's label.
     */
    private static String current(WheelView wheel) {
        return ((TextView) wheel.getChildAt(1)).getText().toString();
    }

    @Test
    public void theBottomMenusWheelsDoWhatTheSideMenusRowsDo() throws Exception {
        // MENU opens the side menu here, so the bottom menu is built by hand, set as the live
        // screen's popup and shown at the bottom over the video view. Tv.run then gives it looper
        // time before any key is sent.
        MenuPopupWindow menu = new MenuPopupWindow(live, live.presenter);
        live.channelListPopup = menu;
        menu.showAtLocation(live.videoView, Gravity.BOTTOM, 0, 0);
        Tv.run(100);
        // A TV gives the source wheel the focus; here the constructor's request is refused for the same reason
        // as in the category manager, and the menu opens on the first wheel.
        Tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(menu.urlWheel.isFocused());
        // On the source wheel, DOWN selects the second source and CENTER applies it, switching to
        // the b stream.
        Tv.press(KeyEvent.KEYCODE_DPAD_DOWN);
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        Tv.waitForStream(live, "cctv1-b.m3u8");

        // Left goes to the favourite wheel, where CENTER toggles the favourite as the side menu's
        // row does.
        Tv.press(KeyEvent.KEYCODE_DPAD_LEFT);
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("已收藏", current(menu.favoriteWheel));
        assertTrue(DBManager.getInstance().isFavoriteChannel("cctv1"));
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("收藏", current(menu.favoriteWheel));

        // Two rights reach the decoder wheel, where two downs select 系统; CENTER then brings in the
        // AndroidMediaPlayer.
        Tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        Tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        down(2);
        assertEquals("系统", current(menu.mediaCodeWheel));
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        Tv.runUntil("the system player", 3000, () -> ReflectionHelpers.getField(live.videoView, "mediaPlayer") instanceof AndroidMediaPlayer);
        // On the next wheel, four downs select 4:3, and CENTER makes the video view's aspectRatio
        // 4.
        Tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        down(4);
        assertEquals("4:3", current(menu.mediaScaleWheel));
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        Tv.runUntil("4:3 on screen", 3000, () -> (int) ReflectionHelpers.getField(live.videoView, "aspectRatio") == 4);

        // On the last wheel, four downs reach 开机启动 and CENTER turns it on. The item above restores
        // default settings, which turns boot start off again.
        Tv.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        down(4);
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("开机启动(开)", current(menu.moreWheel));
        assertTrue(ConfigUtils.getInstance().getBoolean("sk_bootstart", false));
        Tv.press(KeyEvent.KEYCODE_DPAD_UP);
        Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("已恢复默认设置", ShadowToast.getTextOfLatestToast());
        assertFalse(ConfigUtils.getInstance().getBoolean("sk_bootstart", false));

        // Three more downs reach the share code item. As in the side menu it opens on the third
        // CENTER, here with focus already in the keyboard.
        down(3);
        for (int i = 0; i < 3; i++) {
            Tv.press(KeyEvent.KEYCODE_DPAD_CENTER);
        }
        assertEquals(View.VISIBLE, menu.shareLayout.getVisibility());
        assertTrue(menu.keyboard.hasFocus());
        type("654321");
        assertEquals("错误的分享码", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 6; i++) {
            Tv.press(KeyEvent.KEYCODE_DEL);
        }
        type("006688");
        // Unlike the side menu, a right code here also closes the menu.
        assertFalse(menu.isShowing());
        assertTrue(titles(live.presenter.getCategories()).contains("分享"));
    }
}
