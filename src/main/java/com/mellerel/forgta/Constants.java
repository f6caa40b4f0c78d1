/*
 * String keys and values shared by the platform code: the version text, one class name, and key
 * names used for configuration lookups.
 */
package com.mellerel.forgta;

public class Constants {
    /**
     * The only field that is not final, so any code can reassign it at run time.
     */
    public  static  String VERSIONCODE = "1.2.6";
	public static final String APP_ID = "appid";
	public static final String APP_KEY = "appkey";
	public static final String CHANNELID = "channelid";
	public static final String OPID = "opid";

	/**
	 * A fully qualified class name kept as text; this class does not load it.
	 */
	public static final String JARNAME = "com.mellerel.forgta.GtaMellerelImpl";

	/**
	 * The value "orientation" is what lookups use, whatever the constant is called.
	 */
	public static final String  ORIENTAION = "orientation";
	public static final String  JA_LOGIN_VISIBILITY = "ja_login_visibility";
	public static final String  GTARCADE_VISIBILITY = "gtarcade_visibility";
	public static final String  GOOGLE_VISIBILITY = "google_visibility";
	public static final String  FACEBOOK_VISIBILITY = "facebook_visibility";
	public static final String  TWITTER_VISIBILITY = "twitter_visibility";
	/**
	 * The value forcelogin is the key text used in lookups.
	 */
	public static final String  ISFLOFIN = "forcelogin";
	public static final String GTA_FONTS = "gta_fonts";
	public static final String FACEBOOK_USER_FRIENDS_FLAG = "facebook_user_friends_flag";
	public static final String MEET_POLITICAL_REGISTER_URL = "meet_political_register_url";


	public static final String  IS_DELETE_GUEST = "delete_guest";
	public static final String  IS_WEB_PAY = "web_pay";
	public static final String  DIALOG_VISIBILITY = "dialog_visibility";
	public static final String KEY_GAME_PAY_CURRENCY = "game_pay_currency";

	public static final String  IS_SHOW_PERMISSION_DIALOG = "show_permission_dialog";
	public static final String IS_READ_STORAGE = "readextstorage";
	public static final String GUEST_LOADING_SHOW = "guest_loading_show";
	public static final String KEY_OPEN_ANALYSIS = "open_analysis";
}
