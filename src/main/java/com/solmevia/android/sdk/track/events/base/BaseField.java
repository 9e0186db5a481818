package com.solmevia.android.sdk.track.events.base;

/**
 * 基本字段和公共参数统一在此类中描述
 */
public final class BaseField {

    /**
     * Event Id【事件id】
     */
    public static final String EVENT_ID = "event_id";
    /**
     * @hide
     */
    static final String EVENT_TYPE = "event_type";
    /**
     * @hide
     */
    static final String TRIGGER_TIME = "trigger_time";
    /**
     * @hide
     */
    static final String SESSION_ID = "session_id";
    /**
     * @hide
     */
    static final String APP_STATE = "app_state";
    /**
     * Current Module ID【当前模块ID】
     */
    public static final String MODULE_ID = "module_id";
    /**
     * Current module version【当前模块版本】
     */
    public static final String MODULE_VER = "module_ver";
    /**
     * The device container the title of the app if name【Android|iOS设备容器中应用标题】
     */
    public static final String APP_NAME = "app_name";
    /**
     * App version【app版本】
     */
    public static final String APP_VERSION = "app_version";
    /**
     * channel appstore, self_installation【渠道】
     */
    public static final String APP_CHANNEL = "app_channel";
    /**
     * The device container the language【设备容器中的语言】
     */
    public static final String LANGUAGE = "language";
    /**
     * Keys without a hide tag are public constants, usable as attribute or field names outside
     * this package.
     */
    public static final String NETWORK_STATE = "network_state";
    /**
     * Sdk embedded在 app version【Sdk 嵌入式在 app 中的版本】
     */
    public static final String SDK_VERSION = "sdk_version";
    /**
     * @hide
     */
    static final String URL_SCHEME = "url_scheme";
    public static final String SCREEN_WIDTH = "screen_width";
    public static final String SCREEN_HEIGHT = "screen_height";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    /**
     * @hide
     */
    static final String DOMAIN = "domain";
    /**
     * Its value is a JSON object stored as a string; BaseAttributesEvent merges custom attributes
     * into it, keeping existing keys.
     */
    public static final String EVENT_RESERVED = "event_reserved";

    /**
     * 隐藏该工具类
     */
    private BaseField() {
    }

}
