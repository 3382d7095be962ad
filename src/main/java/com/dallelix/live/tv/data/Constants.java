/*
 * Shared constants for the app, with no behaviour: intent extra and broadcast action names,
 * SharedPreferences keys, server ports, remote endpoints and file names. Every member is public
 * static final and initialised with a literal, so each is a compile-time constant that Java
 * inlines into every class that reads it. Changing a value therefore needs those classes rebuilt,
 * not just this one.
 */
package com.dallelix.live.tv.data;

public class Constants {

    /**
     * 用于Splash页预约直播
     */
    public static final String APPOINTMENT_SPLASH_NAME = "SPLASH_LIVE_CHANNEL_ID";

    /**
     * 用于直播预约广播通知
     */
    public static final String APPOINTMENT_LIVE_NAME = "LIVE_LIVE_CHANNEL_ID";

    /**
     * Its value is a different string from APPOINTMENT_LIVE_NAME, so the two are separate keys and
     * cannot be used in place of each other.
     */
    public static final String ACTION_APPOINTMENT_LIVE_NAME = "LIVE_CHANNEL_ID";

    /**
     * 直播预约广播action
     */
    public static final String ACTION_APPOINTMENT_LIVE_STRING = "com.dallelix.live.tv.action.LIVE_APPOINTMENT";

    /**
     * Namespaced under the app package in the same way as the appointment action above, so
     * receivers must match this full string exactly.
     */
    public static final String ACTION_APPOINTMENT_LIVE_ISONRESUME = "com.dallelix.live.tv.action.LIVE_ISONRESUME";

    /**
     * 增加自定义频道的广播
     */
    public static final String ACTION_ADD_CUSTOM_CHANNEL = "ADD_CUSTOM_CHANNEL";

    /**
     * 通过按键打开频道的广播
     */
    public static final String ACTION_OPEN_CHANNEL_BY_KEY = "OPEN_CHANNEL_BY_KEY";

    /**
     * 用于更新升级包的下载进度的广播
     */
    public static final String ACTION_UPDATE_DOWNLOAD_PROGRESS = "UPDATE_DOWNLOAD_PROGRESS";

    /**
     * Only the name of the entry is held here, not its value.
     */
    public static final String APPMETADATA_CHANNEL = "UMENG_CHANNEL";
    /**
     * SharedPreferences stores data under the exact key string, so changing any key value leaves
     * data already saved under the old key unread.
     */
    public static final String SHARED_PREFS_KEY_SHARECODE_CHECK = "sk_sharecode_check";
    public static final String SHARED_PREFS_KEY_SHARECODE_CODE = "sk_sharecode_code";
    public static final String SHARED_PREFS_KEY_SHARECODE_CODE_INPUT = "sk_sharecode_code_input";
    public static final String SHARED_PREFS_KEY_SHARECODE_ID = "sk_sharecode_id";

    public static final String SHARED_PREFS_KEY_FIRSTTIME = "sk_firsttime";
    public static final String SHARED_PREFS_KEY_LICENSE_URL = "sk_license_url";
    public static final String SHARED_PREFS_KEY_LASTRECAPPTIME = "sk_lastrecapptime";
    public static final String SHARED_PREFS_KEY_USERSEAS_CODE = "sk_userseas_code";
    public static final String SHARED_PREFS_KEY_PROVINCE = "sk_province";
    public static final String SHARED_PREFS_KEY_CITY = "sk_city";
    public static final String SHARED_PREFS_KEY_ADDRDESC = "sk_addrdesc";
    public static final String SHARED_PREFS_KEY_IPV6_SUPPORTED = "sk_ipv6_supported";
    public static final String SHARED_PREFS_KEY_IP = "sk_ip";
    public static final String SHARED_PREFS_KEY_NETTYPE = "sk_net_type";
    /**
     * Unlike most keys here it has no "sk_" prefix; it is used as it stands, and renaming it would
     * orphan values already saved under it.
     */
    public static final String SHARED_PREFS_KEY_STARTCHANNEL = "startChannelID";
    public static final String SHARED_PREFS_KEY_ONLINEUSER_ACCOUNT = "sk_online_user_account";
    public static final String SHARED_PREFS_KEY_ONLINEUSER_STIME = "sk_online_user_stime";
    public static final String SHARED_PREFS_KEY_ONLINEUSER_ETIME = "sk_online_user_etime";
    public static final String SHARED_PREFS_KEY_PHONEQR = "sk_phoneqr";
    public static final String SHARED_PREFS_KEY_WECHATQR = "sk_wechatqr";
    public static final String SHARED_PREFS_KEY_WECHATCODE = "sk_wechatcode";
    public static final String SHARED_PREFS_KEY_WECHATAREA = "sk_wechatarea";
    public static final String SHARED_PREFS_KEY_WECHATTITLE = "sk_wechattitle";
    public static final String SHARED_PREFS_KEY_WECHATTEXT = "sk_wechattext";
    public static final String SHARED_PREFS_KEY_QQ = "sk_qq";
    public static final String SHARED_PREFS_KEY_PP = "sk_pp";
    public static final String SHARED_PREFS_KEY_PRICE = "sk_price";

    public static final String SHARED_PREFS_KEY_DIALOG_MSG_ID = "sk_dialog_msg_id";
    public static final String SHARED_PREFS_KEY_DIALOG_REWARD_ID = "sk_dialog_reward_id";

    public static final String SHARED_PREFS_KEY_ISPAIDUSER = "sk_isPaidUser";
    public static final String SHARED_PREFS_KEY_TO_LOGIN = "sk_need_login";
    public static final String SHARED_PREFS_KEY_TRYTIME = "sk_trytime";
    public static final String SHARED_PREFS_KEY_CUSTOM = "sk_custom";

    /**
     * Another key without the "sk_" prefix, kept exactly as written for the same reason.
     */
    public static final String SHARED_PREFS_KEY_DEXVERSION = "dexVersion";

    public static final String SHARED_PREFS_KEY_SHOWKTUI = "sk_showKtui";
    public static final String SHARED_PREFS_KEY_BOOTSTART = "sk_bootstart";
    public static final String SHARED_PREFS_KEY_SET_PROVINCE = "sk_set_province";

    /**
     * File name only; the directory it lives in is not set here.
     */
    public static final String DEX_NAME = "LiveDex.jar";

    public static final String PKG_NAME_AISHI = "com.dallelix.live.aishi";
    //服务端口号
    public static final int SERVER_PORT = 8019;
    /**
     * The three ports step by 10: 8019, 8029 and 8039.
     */
    public static final int SERVER_PORT2 = 8029;
    public static final int SERVER_PORT3 = 8039;

    /**
     * Endpoint for a server time value, with a second time source on the next line.
     */
    public static final String SERVER_TIME_URL = "http://api.tvapp.example/service/getTime";
    public static final String SERVER_TIME_TAOBAO_URL = "http://api.m.taobao.com/rest/api.do?api=mtop.common.getTimestamp";
    /**
     * Two location lookup endpoints, kept as a pair like the time sources above.
     */
    public static final String LOCATION_URL_1 = "http://g3.letv.com/r?format=1";
    public static final String LOCATION_URL_2 = "http://whois.pconline.com.cn/ipJson.jsp?qq-pf-to=pcqq.c2c";

    public static final String CR_URL_KKDS = "http://tvlive.tvapp.example/cr/kkds.json";
    /**
     * Named as a gzip file, unlike the JSON endpoints beside it.
     */
    public static final String CHANNELS_URL_AISHI = "http://tvlive.tvapp.example/channels/aishi3.gz";
    public static final String CONFIG_URL_AISHI = "http://tvlive.tvapp.example/v1/aishi/config.json";
    public static final String SHOPCHANNEL_URL = "http://tvlive.tvapp.example/v1/gwpd2.json";

    /**
     * Intent extra names, shared between the code that puts an extra and the code that reads it.
     */
    public static final String EXTRA_NAME_CONFIGINFO = "configInfo";
    public static final String EXTRA_NAME_CRINFO = "crInfo";

    public static final String TEST_IPV6 = "aHR0cHM6Ly90ZXN0Lmlwdy5jbi9hcGkvaXAvbXlpcD9qc29u";
    public static final String TEST_IPV6_2 = "aHR0cHM6Ly9pcHY2Lmxvb2t1cC50ZXN0LWlwdjYuY29tL2lwLz9jYWxsYmFjaz1fanFqc3AmYXNuPTEmdGVzdGRvbWFpbj10ZXN0LWlwdjYuY29tJnRlc3RuYW1lPXRlc3RfYXNuNg==";

    /**
     * File name for the downloaded update package.
     */
    public static final String UPDATE_APK_NAME = "new_fczb_update.apk";

}
