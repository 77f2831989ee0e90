/*
 * Builds, once per process, a fixed map from string keys to unit objects that carry a title,
 * description, icon, text color and default value, and pairs it with one private SharedPreferences
 * file named "pref_user_info_key". getInstance creates the single bundle from Env.context(); the
 * constructor opens the preferences and then fills the map. The typed getters look up the key's
 * unit, parse its default into the requested type, and return the stored value if one exists, else
 * that parsed default. The putters write straight to the preferences file whether or not the key
 * is in the map, and getUnit hands out the unit itself for display code.
 */
package com.unicom.wagarpass.env;

import android.content.Context;
import android.content.SharedPreferences;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.widget.unit.BaseUnit;
import com.unicom.wagarpass.widget.unit.PrefUnit;
import com.unicom.wagarpass.widget.unit.ProfileUnit;
import com.unicom.wagarpass.widget.unit.SafeCenterUnit;
import com.unicom.wagarpass.widget.unit.SafeCheckPrefUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * Preference-backed settings units, each with a key, title and default value.
 */
public class PreferenceBundle {

    /**
     * Each constant's string is both the map key and the SharedPreferences key, so changing a
     * value strands data already saved under the old string.
     */
    public static final String UNIT_SAFE_CHECK = "unit_safe_check";
    public static final String UNIT_LOGIN_HISTORY = "unit_login_history";
    public static final String UNIT_PWD_SAFETY = "unit_pwd_safety";
    public static final String UNIT_SAFE_EMAIL = "unit_safe_email";

    public static final String UNIT_LOGIN_DEVICE = "unit_login_device";

    public static final String UNIT_SAFE_ALERT = "unit_safe_alert";
    public static final String UNIT_LOGIN_PROTECT = "unit_login_protect";
    public static final String UNIT_ALERT_PWD_CHANGE = "unit_alert_pwd_change";
    public static final String UNIT_ALERT_LOGIN_PROTECT = "unit_alert_login_protect";
    public static final String UNIT_ALERT_REMOTE_LOGIN = "unit_alert_remote_login";

    public static final String UNIT_ACCOUNT_LOGIN_PROTECT = "unit_account_login_protect";
    public static final String UNIT_ACCOUNT_PWD_CHANGE = "unit_account_pwd_change";
    public static final String UNIT_ACCOUNT_LOCK = "unit_account_lock";

    /**
     * Switch units below store "on"/"off" as their default strings; getBoolean turns both into
     * false, so their real state only comes back through getBoolean once a boolean has been
     * written.
     */
    public static final String UNIT_ACCOUNT_LOCK_SWITCH = "unit_account_lock_switch";
    public static final String UNIT_ACCOUNT_COMPLETE_PROTECT_SWITCH = "unit_account_complete_protect_switch";
    public static final String UNIT_ACCOUNT_FREQUENT_PROTECT_SWITCH = "unit_account_frequent_protect_switch";
    public static final String UNIT_MESSAGE_PUSH_SWITCH = "unit_message_push_switch";

    public static final String UNIT_MORE_SETTING = "unit_more_setting";
    public static final String UNIT_MORE_FEEDBACK = "unit_more_feedback";
    public static final String UNIT_MORE_HELP = "unit_more_help";
    public static final String UNIT_MORE_ABOUT = "unit_more_about";
    public static final String UNIT_MORE_SETTING_CLEAR_CACHE = "unit_more_setting_clear_cache";
    public static final String UNIT_MORE_SETTING_APP_UPDATE = "unit_more_setting_app_update";
    public static final String UNIT_MORE_ACTIVITY_LIST = "unit_more_activity_list";
    public static final String UNIT_MORE_GESTURE_PWD = "unit_more_gesture_pwd";
    public static final String UNIT_MORE_OPEN_GESTURE_PWD = "unit_more_open_gesture_pwd";
    public static final String UNIT_MORE_MODIFY_GESTURE_PWD = "unit_more_modify_gesture_pwd";

    /**
     * Most keys from here on have numeric-looking defaults such as "0", which getInt parses to 0;
     * a few have empty or text defaults and suit only getString.
     */
    public static final String UNIT_REAL_NAME_AUTH = "unit_real_name_auth";
    public static final String UNIT_AUTO_LOGIN = "unit_auto_login";
    public static final String UNIT_LOGIN_TYPE = "unit_login_type";
    public static final String UNIT_PROFILE_USER_ID = "unit_profile_user_id";
    public static final String UNIT_QRREGULAREXPRESSION = "unit_qrRegularExpression";
    public static final String UNIT_REFRESH_TOKEN = "unit_refreshToken";
    public static final String UNIT_WO_TOKEN = "unit_woToken";

    public static final String UNIT_PROFILE_PHOTO = "unit_profile_photo";
    public static final String UNIT_PROFILE_NICK_NAME = "unit_profile_nick_name";
    public static final String UNIT_PROFILE_MOBILE = "unit_profile_mobile";
    public static final String UNIT_PROFILE_ACCOUNT = "unit_profile_account";
    public static final String UNIT_PROFILE_EMAIL = "unit_profile_email";
    public static final String UNIT_PROFILE_GENDER = "unit_profile_gender";
    public static final String UNIT_PROFILE_AGE_CONSTELLATION = "unit_profile_age_constellation";
    public static final String UNIT_PROFILE_REGION_CODE = "unit_profile_region_code";
    public static final String UNIT_PROFILE_REGION_NAME = "unit_profile_region_name";
    public static final String UNIT_PROFILE_SIGNATURE = "unit_profile_signature";
    /**
     * The stored key string ends in "_level"; lookups go by this string, not by the constant's
     * name.
     */
    public static final String UNIT_PROFILE_SECURITY_LEVER = "unit_profile_security_level";
    public static final String UNIT_PROFILE_LATITUDE = "unit_profile_latitude";
    public static final String UNIT_PROFILE_LONGITUDE = "unit_profile_longitude";

    public static final String UNIT_WIFI_PASSWORD = "unit_wifi_password";
    /**
     * The stored key string ends in "_time", which is the key actually written to the preferences
     * file.
     */
    public static final String UNIT_GET_WIFI_CODE_DATE = "unit_get_wifi_code_time";
    public static final String UNIT_LAST_LOGIN_CITY = "unit_last_login_city";
    public static final String UNIT_LAST_AB_LOGIN_TIME = "unit_last_ab_login_time";
    public static final String UNIT_WIFI_LOCK_SWITCH = "unit_wifi_lock_switch";
    public static final String UNIT_WIFI_USERNAME = "unit_wifi_username";
    public static final String UNIT_USER_CLEAR_CACHE = "unit_user_clear_cache";


    /**
     * Null until the first getInstance call, then holds the one bundle for as long as the class
     * stays loaded.
     */
    private static PreferenceBundle instance = null;

    /**
     * The one preferences file that every getter and putter here reads or writes.
     */
    private SharedPreferences mPreferences;

    /**
     * Used while building the units to resolve color resources into color ints.
     */
    private Context mContext;

    /**
     * Filled once by initUnits; no method here adds or removes entries, so the key set is fixed
     * after construction.
     */
    private Map<String, BaseUnit> unitsMap;

    /**
     * The first call builds the bundle from Env.context(), so that context must be usable by then;
     * every later call returns the same object, and the units are never rebuilt.
     */
    public static PreferenceBundle getInstance() {
        if (null == instance) {
            instance = new PreferenceBundle(Env.context());
        }

        return instance;
    }


    private PreferenceBundle(Context context) {

        // mContext has to be set before initUnits runs, because initUnits reads color resources
        // through it.
        mContext = context;
        // MODE_PRIVATE keeps the file private to this app; the name is fixed, so all instances
        // share one file.
        mPreferences = context.getSharedPreferences(
                "pref_user_info_key", Context.MODE_PRIVATE);

        initUnits();
    }

    /**
     * Each unit is stored under its own getKey(), so the map key always equals the constant passed
     * to setKey; registering two units with the same key would leave only the later one. The
     * concrete class picks which fields get set: SafeCenterUnit gets a description and icon,
     * SafeCheckPrefUnit a text color and default, PrefUnit a description, icon and default,
     * ProfileUnit mainly a default.
     */
    private void initUnits() {

        unitsMap = new HashMap<>();

        // 安全检查
        SafeCenterUnit u1 = new SafeCenterUnit();
        u1.setKey(UNIT_SAFE_CHECK);
        u1.setTitle("安全检查");
        u1.setDesc("当前安全级别：高");
        u1.setIcon(R.drawable.sc_safe_status);
        unitsMap.put(u1.getKey(), u1);

        // 登录历史
        SafeCenterUnit u2 = new SafeCenterUnit();
        u2.setKey(UNIT_LOGIN_HISTORY);
        u2.setTitle("登录历史");
        u2.setDesc("最近有一次在异地登录：南京");
        u2.setIcon(R.drawable.sc_login_history);
        unitsMap.put(u2.getKey(), u2);

        // 登录设备
        SafeCheckPrefUnit u17 = new SafeCheckPrefUnit();
        u17.setKey(UNIT_LOGIN_DEVICE);
        u17.setTitle("登录设备");
        u17.setTextColor(mContext.getResources().getColor(R.color.line_color));
        // The device model is read once here, at construction, and becomes the fallback for
        // getString on this key until a value is stored.
        u17.setDefaultValue(Env.agent().model());
        unitsMap.put(u17.getKey(), u17);

        // 密码强度
        SafeCheckPrefUnit u3 = new SafeCheckPrefUnit();
        u3.setKey(UNIT_PWD_SAFETY);
        u3.setTitle("密码强度");
        u3.setTextColor(mContext.getResources().getColor(R.color.line_color));
        u3.setDefaultValue("低");
        unitsMap.put(u3.getKey(), u3);

        // 安全提醒
        SafeCheckPrefUnit u4 = new SafeCheckPrefUnit();
        u4.setKey(UNIT_SAFE_ALERT);
        u4.setTitle("安全提醒");
        u4.setTextColor(mContext.getResources().getColor(R.color.line_color));
        u4.setDefaultValue("已关闭");
        unitsMap.put(u4.getKey(), u4);

        // 安全邮箱
        SafeCheckPrefUnit u5 = new SafeCheckPrefUnit();
        u5.setKey(UNIT_SAFE_EMAIL);
        u5.setTitle("安全邮箱");
        u5.setTextColor(mContext.getResources().getColor(R.color.line_color));
        // The default is a single space, not an empty string, so getString returns " " for this
        // key while nothing is stored.
        u5.setDefaultValue(" ");
        unitsMap.put(u5.getKey(), u5);

        // 登录保护
        SafeCheckPrefUnit u6 = new SafeCheckPrefUnit();
        u6.setKey(UNIT_LOGIN_PROTECT);
        u6.setTitle("登录保护");
        u6.setTextColor(mContext.getResources().getColor(R.color.orange));
        u6.setDefaultValue("已开启");
        unitsMap.put(u6.getKey(), u6);

        // 密码修改提醒
        SafeCheckPrefUnit u7 = new SafeCheckPrefUnit();
        u7.setKey(UNIT_ALERT_PWD_CHANGE);
        u7.setTitle("密码修改");
        u7.setTextColor(mContext.getResources().getColor(R.color.line_color));
        u7.setDefaultValue("不提醒");
        unitsMap.put(u7.getKey(), u7);

        // 登录保护提醒
        SafeCheckPrefUnit u8 = new SafeCheckPrefUnit();
        u8.setKey(UNIT_ALERT_LOGIN_PROTECT);
        u8.setTitle("登录保护");
        u8.setTextColor(mContext.getResources().getColor(R.color.line_color));
        u8.setDefaultValue("不提醒");
        unitsMap.put(u8.getKey(), u8);

        // 异地登录提醒
        SafeCheckPrefUnit u9 = new SafeCheckPrefUnit();
        u9.setKey(UNIT_ALERT_REMOTE_LOGIN);
        u9.setTitle("异地登录");
        u9.setTextColor(mContext.getResources().getColor(R.color.line_color));
        u9.setDefaultValue("不提醒");
        unitsMap.put(u9.getKey(), u9);

        // 登录保护
        BaseUnit u10 = new BaseUnit();
        u10.setKey(UNIT_ACCOUNT_LOGIN_PROTECT);
        u10.setTitle("登录保护");
        u10.setIcon(R.drawable.my_account_protect);
        unitsMap.put(u10.getKey(), u10);

        // 密码修改
        BaseUnit u11 = new BaseUnit();
        u11.setKey(UNIT_ACCOUNT_PWD_CHANGE);
        u11.setTitle("修改密码");
        u11.setIcon(R.drawable.my_account_key);
        unitsMap.put(u11.getKey(), u11);

        // 锁定账号
        BaseUnit u12 = new BaseUnit();
        u12.setKey(UNIT_ACCOUNT_LOCK);
        u12.setTitle("锁定账号");
        u12.setIcon(R.drawable.my_account_lock);
        unitsMap.put(u12.getKey(), u12);

        // 锁定账号开关
        PrefUnit u13 = new PrefUnit();
        u13.setKey(UNIT_ACCOUNT_LOCK_SWITCH);
        u13.setTitle("锁定账号");
        u13.setDesc("");
        u13.setIcon(R.drawable.iconfont_mima);
        // "off" parses to false in getBoolean, so this switch reads as false until a boolean is
        // stored.
        u13.setDefaultValue("off");
        unitsMap.put(u13.getKey(), u13);

        // 完全保护
        PrefUnit u14 = new PrefUnit();
        u14.setKey(UNIT_ACCOUNT_COMPLETE_PROTECT_SWITCH);
        u14.setTitle("完全保护");
        u14.setDesc("任何地方登录都需要手机验证");
        u14.setIcon(R.drawable.iconfont_mima);
        u14.setDefaultValue("off");
        unitsMap.put(u14.getKey(), u14);

        // 消息推送
        PrefUnit u15 = new PrefUnit();
        u15.setKey(UNIT_MESSAGE_PUSH_SWITCH);
        u15.setTitle("推送开关");
        u15.setDesc("");
        u15.setIcon(R.drawable.jpush_icon);
        // Although the default reads "on", Boolean.parseBoolean("on") is false, so getBoolean's
        // fallback for this key is false; getString would return "on".
        u15.setDefaultValue("on");
        unitsMap.put(u15.getKey(), u15);

        // 常用地点免验证
        PrefUnit u16 = new PrefUnit();
        u16.setKey(UNIT_ACCOUNT_FREQUENT_PROTECT_SWITCH);
        u16.setTitle("常用地点免验证");
        u16.setDesc("最多可设置三个常用地点");
        u16.setIcon(R.drawable.iconfont_didian);
        u16.setDefaultValue("off");
        unitsMap.put(u16.getKey(), u16);

        // 清除缓存
        SafeCheckPrefUnit u20 = new SafeCheckPrefUnit();
        u20.setKey(UNIT_MORE_SETTING_CLEAR_CACHE);
        u20.setTitle("清除缓存");
        u20.setTextColor(mContext.getResources().getColor(R.color.line_color));
        // Display-style defaults such as "0KB" and "v1.0.0" only suit getString; getInt on these
        // keys would throw NumberFormatException while parsing the default.
        u20.setDefaultValue("0KB");
        unitsMap.put(u20.getKey(), u20);

        // APP 版本检查
        SafeCheckPrefUnit u21 = new SafeCheckPrefUnit();
        u21.setKey(UNIT_MORE_SETTING_APP_UPDATE);
        u21.setTitle("版本更新");
        u21.setTextColor(mContext.getResources().getColor(R.color.line_color));
        u21.setDefaultValue("v1.0.0");
        unitsMap.put(u21.getKey(), u21);

        // 开启手势密码
        PrefUnit u22 = new PrefUnit();
        u22.setKey(UNIT_MORE_OPEN_GESTURE_PWD);
        u22.setTitle("开启手势密码");
        u22.setDesc("");
        u22.setIcon(-1);
        u22.setDefaultValue("off");
        unitsMap.put(u22.getKey(), u22);

        // 修改手势密码
        PrefUnit u23 = new PrefUnit();
        u23.setKey(UNIT_MORE_MODIFY_GESTURE_PWD);
        u23.setTitle("修改手势密码");
        u23.setIcon(-1);
        // No default value is set for this unit, unlike the gesture switch above it.
        unitsMap.put(u23.getKey(), u23);

        // 是否实名认证
        ProfileUnit u24 = new ProfileUnit();
        u24.setKey(UNIT_REAL_NAME_AUTH);
        u24.setTitle("实名认证");
        // "0" works for both typed getters: getInt parses it to 0 and getBoolean parses it to
        // false.
        u24.setDefaultValue("0");
        unitsMap.put(u24.getKey(), u24);

        // 是否自动登录
        ProfileUnit u25 = new ProfileUnit();
        u25.setKey(UNIT_AUTO_LOGIN);
        u25.setTitle("自动登录");
        u25.setDefaultValue("0");
        unitsMap.put(u25.getKey(), u25);

        // 登录类型
        ProfileUnit u26 = new ProfileUnit();
        u26.setKey(UNIT_LOGIN_TYPE);
        u26.setTitle("登录类型");
        u26.setDefaultValue("0");
        unitsMap.put(u26.getKey(), u26);

        // 用户ID
        ProfileUnit u27 = new ProfileUnit();
        u27.setKey(UNIT_PROFILE_USER_ID);
        u27.setTitle("用户ID");
        u27.setDefaultValue("0");
        unitsMap.put(u27.getKey(), u27);

        // 二维码登录匹配正则表达式
        ProfileUnit u28 = new ProfileUnit();
        u28.setKey(UNIT_QRREGULAREXPRESSION);
        u28.setTitle("二维码登录匹配正则表达式");
        // The default is a URL string, so this key is read through getString.
        u28.setDefaultValue("http://www.portal.example/");
        unitsMap.put(u28.getKey(), u28);

        // 刷新口令
        ProfileUnit u29 = new ProfileUnit();
        u29.setKey(UNIT_REFRESH_TOKEN);
        u29.setTitle("刷新口令");
        // An empty default suits getString only; getInt on this key throws NumberFormatException,
        // since Integer.parseInt("") fails even before the preferences are consulted.
        u29.setDefaultValue("");
        unitsMap.put(u29.getKey(), u29);

        // 验证口令
        ProfileUnit u30 = new ProfileUnit();
        u30.setKey(UNIT_WO_TOKEN);
        u30.setTitle("验证口令");
        u30.setDefaultValue("");
        unitsMap.put(u30.getKey(), u30);

        // 头像
        ProfileUnit u31 = new ProfileUnit();
        u31.setKey(UNIT_PROFILE_PHOTO);
        u31.setTitle("头像");
        u31.setDefaultValue("");
        unitsMap.put(u31.getKey(), u31);

        // 昵称
        ProfileUnit u32 = new ProfileUnit();
        u32.setKey(UNIT_PROFILE_NICK_NAME);
        u32.setTitle("昵称");
        u32.setDefaultValue("沃小伙伴");
        u32.setTextColor(mContext.getResources().getColor(R.color.line_color));
        unitsMap.put(u32.getKey(), u32);

        // 手机号码
        ProfileUnit u33 = new ProfileUnit();
        u33.setKey(UNIT_PROFILE_MOBILE);
        u33.setTitle("手机号码");
        u33.setDefaultValue("13800000000");
        u33.setTextColor(mContext.getResources().getColor(R.color.line_color));
        unitsMap.put(u33.getKey(), u33);

        // 绑定手机
        ProfileUnit u34 = new ProfileUnit();
        u34.setKey(UNIT_PROFILE_ACCOUNT);
        u34.setTitle("绑定手机");
        u34.setDefaultValue("13800000000");
        u34.setTextColor(mContext.getResources().getColor(R.color.line_color));
        unitsMap.put(u34.getKey(), u34);

        // 绑定邮箱
        ProfileUnit u35 = new ProfileUnit();
        u35.setKey(UNIT_PROFILE_EMAIL);
        u35.setTitle("绑定邮箱");
        u35.setDefaultValue("");
        u35.setTextColor(mContext.getResources().getColor(R.color.black));
        unitsMap.put(u35.getKey(), u35);

        // 性别
        ProfileUnit u36 = new ProfileUnit();
        u36.setKey(UNIT_PROFILE_GENDER);
        u36.setTitle("性别");
        u36.setDefaultValue("女");
        u36.setTextColor(mContext.getResources().getColor(R.color.line_color));
        unitsMap.put(u36.getKey(), u36);

        // 出生日期
        ProfileUnit u37 = new ProfileUnit();
        u37.setKey(UNIT_PROFILE_AGE_CONSTELLATION);
        u37.setTitle("出生日期");
        u37.setDefaultValue("2015-01-01");
        u37.setTextColor(mContext.getResources().getColor(R.color.line_color));
        unitsMap.put(u37.getKey(), u37);

        // 地区编码
        ProfileUnit u38 = new ProfileUnit();
        u38.setKey(UNIT_PROFILE_REGION_CODE);
        u38.setTitle("地区编码");
        u38.setDefaultValue("");
        u38.setTextColor(mContext.getResources().getColor(R.color.line_color));
        unitsMap.put(u38.getKey(), u38);

        // 地区
        ProfileUnit u39 = new ProfileUnit();
        u39.setKey(UNIT_PROFILE_REGION_NAME);
        u39.setTitle("地区");
        u39.setDefaultValue("未填写");
        u39.setTextColor(mContext.getResources().getColor(R.color.line_color));
        unitsMap.put(u39.getKey(), u39);

        // 个性签名
        ProfileUnit u40 = new ProfileUnit();
        u40.setKey(UNIT_PROFILE_SIGNATURE);
        u40.setTitle("个性签名");
        u40.setDefaultValue("");
        u40.setTextColor(mContext.getResources().getColor(R.color.line_color));
        unitsMap.put(u40.getKey(), u40);

        // 用户级别
        ProfileUnit u41 = new ProfileUnit();
        u41.setKey(UNIT_PROFILE_SECURITY_LEVER);
        u41.setTitle("用户级别");
        u41.setDefaultValue("0");
        u41.setTextColor(mContext.getResources().getColor(R.color.line_color));
        unitsMap.put(u41.getKey(), u41);

        // 坐标纬度
        ProfileUnit u42 = new ProfileUnit();
        u42.setKey(UNIT_PROFILE_LATITUDE);
        u42.setTitle("坐标纬度");
        u42.setDefaultValue("0");
        unitsMap.put(u42.getKey(), u42);

        // 坐标经度
        ProfileUnit u43 = new ProfileUnit();
        u43.setKey(UNIT_PROFILE_LONGITUDE);
        u43.setTitle("坐标经度");
        u43.setDefaultValue("0");
        unitsMap.put(u43.getKey(), u43);

        // WiFi 密码
        ProfileUnit u44 = new ProfileUnit();
        // These units keep an empty title and only give their keys a "0" default.
        u44.setKey(UNIT_WIFI_PASSWORD);
        u44.setTitle("");
        u44.setDefaultValue("0");
        unitsMap.put(u44.getKey(), u44);

        // 获取 WiFi 验证码的时间
        ProfileUnit u45 = new ProfileUnit();
        u45.setKey(UNIT_GET_WIFI_CODE_DATE);
        u45.setTitle("");
        u45.setDefaultValue("0");
        unitsMap.put(u45.getKey(), u45);

        // 上次登录城市
        ProfileUnit u46 = new ProfileUnit();
        u46.setKey(UNIT_LAST_LOGIN_CITY);
        u46.setTitle("");
        u46.setDefaultValue("0");
        unitsMap.put(u46.getKey(), u46);

        // 上次异地登录时间
        ProfileUnit u49 = new ProfileUnit();
        // Insertion order does not matter in a HashMap, so this unit sitting between u46 and u47
        // changes nothing about lookups.
        u49.setKey(UNIT_LAST_AB_LOGIN_TIME);
        u49.setTitle("");
        u49.setDefaultValue("0");
        unitsMap.put(u49.getKey(), u49);

        // 免费上网开关
        PrefUnit u47 = new PrefUnit();
        u47.setKey(UNIT_WIFI_LOCK_SWITCH);
        u47.setTitle("免费上网");
        u47.setDesc("");
        u47.setIcon(R.drawable.free_wifi_pic);
        u47.setDefaultValue("off");
        unitsMap.put(u47.getKey(), u47);

        // This ProfileUnit sets a description and icon but no default value, like the BaseUnit
        // entries.
        ProfileUnit u48 = new ProfileUnit();
        u48.setKey(UNIT_USER_CLEAR_CACHE);
        u48.setTitle("清除缓存");
        u48.setDesc("");
        u48.setIcon(R.drawable.tab_me_clear);
        unitsMap.put(u48.getKey(), u48);
    }

    /**
     * An unregistered key returns false at once without touching the preferences; a registered key
     * falls back on its parsed default. Example: UNIT_ACCOUNT_LOCK_SWITCH with nothing stored
     * gives parseBoolean("off") = false; after putBoolean(key, true) it gives true.
     */
    public boolean getBoolean(String key) {
        boolean result = false;
        if (!unitsMap.containsKey(key)) {
            return result;
        }

        BaseUnit unit = unitsMap.get(key);

        // Boolean.parseBoolean is true only for "true", ignoring case, so every default in
        // initUnits ("on", "off", "0") becomes false.
        result = Boolean.parseBoolean(unit.getDefaultValue());
        // SharedPreferences throws ClassCastException if the key was stored as another type, so a
        // key must be written with putBoolean to be read here.
        return mPreferences.getBoolean(key, result);
    }

    /**
     * Unlike getBoolean there is no membership check: the key must be registered, and its default
     * must parse as an int even when a stored value exists, because parsing happens first.
     * Example: UNIT_PROFILE_USER_ID has default "0", so it gives 0 before any putInt;
     * UNIT_WO_TOKEN has default "", so the parse throws.
     */
    public int getInt(String key) {
        BaseUnit unit = unitsMap.get(key);

        int result = Integer.parseInt(unit.getDefaultValue());
        // A value stored with putString under this key makes getInt throw ClassCastException; the
        // type used to write a key must match the getter used to read it.
        return mPreferences.getInt(key, result);
    }

    /**
     * The key must be registered, since its unit is dereferenced for the fallback; the stored
     * string, if any, wins over the unit's default.
     */
    public String getString(String key) {
        BaseUnit unit = unitsMap.get(key);
        return mPreferences.getString(key, unit.getDefaultValue());
    }

    /**
     * Writes even for keys absent from unitsMap, although getBoolean will still return false for
     * such a key. Returns this so several puts can be chained.
     */
    public PreferenceBundle putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and returns whether it succeeded; that result is dropped,
        // and each put call does its own separate write.
        editor.commit();

        return this;
    }

    /**
     * Same pattern as putBoolean; only keys read with getInt should be written here, or the read
     * throws ClassCastException.
     */
    public PreferenceBundle putInt(String key, int value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, value);
        editor.commit();

        return this;
    }

    /**
     * Same pattern as putBoolean; the value stored here is what getString returns in place of the
     * unit's default.
     */
    public PreferenceBundle putString(String key, String value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        editor.commit();

        return this;
    }

    /**
     * Returns null for an unregistered key. Otherwise it returns the same object held in the map,
     * not a copy, so setters called on it act on the unit that the getters consult for defaults.
     */
    public BaseUnit getUnit(String key) {

        return unitsMap.get(key);
    }

}
