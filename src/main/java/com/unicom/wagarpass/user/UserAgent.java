/*
 * Holds the signed-in user's profile, tokens, location and device details in one process-wide
 * object, and persists part of them as a JSON string in preferences. getInstance builds that
 * object on first use by letting init parse the stored JSON, and toString writes the same keys
 * back, so the two must change together. Server responses are merged in by fromJson, which only
 * overwrites fields whose incoming value is non-empty or non-zero and then calls save. save copies
 * each field into the named units of PreferenceBundle and also stores the JSON, while logout
 * clears the login fields and saves. Location, service-city and device fields are not part of the
 * JSON; they feed the cookie string and the map coordinate conversion.
 */
package com.unicom.wagarpass.user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.env.PreferenceBundle;
import com.unicom.wagarpass.env.WoPlusLifeApplication;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.PreferenceUtil;
import com.unicom.wagarpass.utils.UUIDGenerator;
import com.unicom.wagarpass.widget.unit.PrefUnit;
import com.unicom.wagarpass.widget.unit.ProfileUnit;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Serializable with a fixed serialVersionUID; the static instance field belongs to the
 * class and is not written along with an object.
 */
public class UserAgent implements Serializable {

    /**
     * Created lazily by init and stays null if the stored JSON cannot be parsed.
     */
    private static UserAgent instance = null;

    private static final long serialVersionUID = 1234567890L;

    // Hashtag for generate UUID
    private static final String HASHTAG = "com.unisk.woplus.passport";

    /**
     * =================Inner object================
     */
    private boolean fieldsChanged = false;

    /**
     * =====================Configurable settings===========
     */
    private int autoLogin = 0;

    /**
     * ================Fill in as user login===============
     */

    private int loginType = 0;

    /**
     * Read from user_real_name_auth_key on load; fromJson copies realNameIsAuth into it only when
     * that value is non-zero, so a zero from the server never clears it.
     */
    private int realNameAuth = 0;

    /**
     * Not passed to the constructor, written by toString or pushed by save, so it lives only in
     * memory; a fresh init leaves it 0 until fromJson sees a non-zero isSetPwd.
     */
    private int isSetPwd = 0;

    private String nickname = "";

    private String birthday = "";

    private String avatarImg = "";

    private String signature = "";

    private String mobile = "";

    private String account = "";

    private String email = "";

    /**
     * save shows 0 as the male string and every other value as the female string; fromJson tests
     * against 2 rather than 0 so that a received 0 is still applied.
     */
    private int gender = 0;

    /**
     * Together with woToken decides isLogin; fromJson fills it from userId and afterwards from id,
     * so id wins when both are present.
     */
    private String userId = "";

    /**
     * Persisted under user_qrRegularExpression_key, cleared by logout and replaced by fromJson
     * only with a non-empty value.
     */
    private String qrRegularExpression = "";

    private String refreshToken = "";

    /**
     * Second half of the isLogin test; logout empties it, which is what makes isLogin false
     * afterwards.
     */
    private String woToken = "";

    private int securityLevel = 0;

    /**
     * This default code and the default regionName form one pair; init falls back to the same pair
     * when the keys are missing and logout resets to it.
     */
    private int regionCode = 110100;

    private String regionName = "北京市";

    /**
     * ======= BaiDu Location =========
     */
    private double latitude = 0;

    /**
     * latitude and longitude are the pair read by getCookieString and getCurrentLocByBaidu; only
     * their setters change them and they are not persisted by toString or save.
     */
    private double longitude = 0;

    /**
     * exactLatitude and exactLongitude are filled by fromJson from the response's latitude and
     * longitude and pushed to the profile latitude and longitude units by save; they do not feed
     * the cookie or the map conversion.
     */
    private double exactLatitude = 0;

    private double exactLongitude = 0;

    /**
     * ======= CurCityRegion Location =========
     */
    private String realCurCityName = "北京市";

    /**
     * Fallback for the service city: getServiceCityCode and getServiceCityName return the real
     * current city values while serviceCityCode is 0.
     */
    private int realCurCityCode = 110100;

    /**
     * ======= Service Location =========
     */
    private String serviceCityName = "";

    /**
     * 0 means no service city is chosen. getServiceCityName also tests this code, so setting only
     * serviceCityName has no visible effect until the code becomes non-zero.
     */
    private int serviceCityCode = 0;

    private String lastLoginCity = "";

    /**
     * Holds the last value produced by getUnikey; getCookieString sends this field, so its unikey
     * entry is empty until getUnikey has been called at least once.
     */
    private String tmpUnikey = "";

    /**
     * =====================For hawk to read data ===================
     */
    // App版本
    private String appVersion = "";

    // 设备型号CAND13
    @SuppressWarnings("unused")
    private String device_model = "";

    // 设备系统4.2.2
    @SuppressWarnings("unused")
    private String device_os = "";

    // 设备IMEI
    @SuppressWarnings("unused")
    private String device_imei = "";

    // 设备分辨率
    @SuppressWarnings("unused")
    private String device_screen = "";

    // 网络环境
    @SuppressWarnings("unused")
    private String connect_type = "";

    // 本地唯一标识
    @SuppressWarnings("unused")
    private String unikey = "";


    /**
     * Starts null as a field, but init passes an empty-string default, so after loading it is
     * non-null unless a caller sets null; fromJson fills it from validateCode.
     */
    private String wifi_password;

    /**
     * Stored as text; init's default uses dashes while setLastGetWifiCodeDate writes
     * slash-separated date and time, so both shapes can appear here.
     */
    private String lastGetWifiCodeDate;

    /**
     * In memory only: neither toString nor save writes it, and a fresh init leaves it empty.
     */
    private String netLoginKey = "";

    private boolean isOnLogin = false;

    /**
     * Defaults to true both here and in init; save maps it to the strings on and off for the
     * message push switch unit.
     */
    private boolean isPushOn = true;


    /**
     * ========================唯一登陆===========
     */
    private boolean hasAbnormalLogin = false;

    /**
     * Persisted under last_ab_login_time; fromJson overwrites it only with a non-empty value, and
     * setLastAbLoginTime logs each new value before storing it.
     */
    private String lastAbLoginTime = "";

    /**
     * Persisted under app_update_notice_time with an empty-string default; nothing in this class
     * besides its setter changes it.
     */
    private String appUpdateNoticeTime = "";

    /**
     * ========================提示不再提示==========
     */
    private String notNotifyDate = "";

    /**
     * ========================实名认证时间==========
     */
    private String realNameAuthTime = "";

    //账号信息历史登录信息
    private JSONArray loginHistoryStr = null;

    /**
     * ========================账号信息公网wifi提示状态==========
     */
    @SuppressWarnings("unused")
    private boolean wifiNotification = false;

    /**
     * ========================是否弹出了session过期对话框==========
     */
    @SuppressWarnings("unused")
    private boolean isCancelOauthLogin = false;

    /**
     * ========================是否是oauth登录、注册等==========
     */
    @SuppressWarnings("unused")
    private boolean isOauthLoginAction = false;


    private UserAgent() {
    }

    /**
     * Parameter order matches the argument order in init, and each parameter is assigned to the
     * field of the same name; fields not listed, such as isSetPwd, the coordinates and the service
     * city, keep their initializer values.
     */
    public UserAgent(int realNameAuth, int loginType,
                     String nickname, String birthday, String avatarImg, String signature,
                     String mobile, String account, String email, int gender, String userId,
                     String qrRegularExpression, String refreshToken, String woToken, int securityLevel, int regionCode,
                     String regionName, int autoLogin,
                     String wifi_password, String lastGetWifiCodeDate, String lastLoginCity, boolean isPushOn, String lastAbLoginTime, String appUpdateNoticeTime,
                     String notNotifyDate, String realNameAuthTime) {
        super();
        this.realNameAuth = realNameAuth;
        this.loginType = loginType;
        this.nickname = nickname;
        this.birthday = birthday;
        this.avatarImg = avatarImg;
        this.signature = signature;
        this.mobile = mobile;
        this.account = account;
        this.email = email;
        this.gender = gender;
        this.userId = userId;
        this.qrRegularExpression = qrRegularExpression;
        this.refreshToken = refreshToken;
        this.woToken = woToken;
        this.securityLevel = securityLevel;
        this.regionCode = regionCode;
        this.regionName = regionName;
        this.autoLogin = autoLogin;
        this.wifi_password = wifi_password;
        this.lastGetWifiCodeDate = lastGetWifiCodeDate;
        this.lastLoginCity = lastLoginCity;
        this.isPushOn = isPushOn;
        this.lastAbLoginTime = lastAbLoginTime;
        this.appUpdateNoticeTime = appUpdateNoticeTime;
        this.notNotifyDate = notNotifyDate;
        this.realNameAuthTime = realNameAuthTime;

    }


    /**
     * Get the instance of user agent load from preferences on create
     */
    public static UserAgent getInstance() {
        // The first call delegates to init. If the stored JSON could not be parsed, instance is
        // still null, this returns null, and every later call tries init again.
        if (instance == null) {
            init();
        }
        return instance;
    }

    /**
     * Returns at once when instance already exists, so the stored JSON is parsed only until one
     * load succeeds.
     */
    public static void init() {
        if (instance == null) {
            // read local data
            String loginInfo = PreferenceUtil.getString("pref_account_info_key", "{}");
            JSONObject json = null;
            try {
                json = new JSONObject(loginInfo);
                // Each opt default applies when the key is absent or its value cannot be
                // converted; these keys must match the ones written by toString, or a saved value
                // is silently replaced by the default on the next load.
                instance = new UserAgent(
                        json.optInt("user_real_name_auth_key", 0),
                        json.optInt("user_login_type_key", 0),
                        json.optString("user_nickname_key", ""),
                        json.optString("user_birthday_key", "1970-01-01"),
                        json.optString("user_avatar_img_key", ""),
                        json.optString("user_signature_key", ""),
                        json.optString("user_mobile_key", ""),
                        json.optString("user_account_key", ""),
                        json.optString("user_email_key", ""),
                        json.optInt("user_gender_key", 0),
                        json.optString("user_user_id_key", ""),
                        json.optString("user_qrRegularExpression_key", ""),
                        json.optString("user_refreshtoken_key", ""),
                        json.optString("user_wotoken_key", ""),
                        json.optInt("user_security_level_key", 0),
                        json.optInt("user_region_code_key", 110100),
                        json.optString("user_region_name_key", "北京市"),
                        json.optInt("user_auto_login_key", 0),
                        json.optString("wifi_password_key", ""),
                        json.optString("wifi_code_get_date_key", "1970-01-01"),
                        json.optString("last_login_city_key", ""),
                        json.optBoolean("is_push_on", true),
                        json.optString("last_ab_login_time", "1970/01/01 00:00"),
                        json.optString("app_update_notice_time", ""),
                        json.optString("wifi_not_notify_date", "1970-01-01"),
                        json.optString("real_name_auth_time", "1970/01/01 00:00")
                );
            } catch (Exception e) {
                // Exceptions are only printed, leaving instance null for the caller of
                // getInstance.
                e.printStackTrace();
            }
        }
    }

    /**
     * Produces the JSON that save stores and init reads back. Only the fields put here survive a
     * restart; coordinates, service city, device data, isSetPwd and the login history are not
     * included.
     */
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_real_name_auth_key", realNameAuth);
            json.put("user_login_type_key", loginType);
            json.put("user_nickname_key", nickname);
            json.put("user_birthday_key", birthday);
            json.put("user_avatar_img_key", avatarImg);
            json.put("user_signature_key", signature);
            json.put("user_mobile_key", mobile);
            json.put("user_account_key", account);
            json.put("user_email_key", email);
            json.put("user_gender_key", gender);
            json.put("user_user_id_key", userId);
            json.put("user_qrRegularExpression_key", qrRegularExpression);
            json.put("user_refreshtoken_key", refreshToken);
            json.put("user_wotoken_key", woToken);
            json.put("user_security_level_key", securityLevel);
            json.put("user_region_code_key", regionCode);
            json.put("user_region_name_key", regionName);
            json.put("user_auto_login_key", autoLogin);
            json.put("wifi_password_key", wifi_password);
            json.put("wifi_code_get_date_key", lastGetWifiCodeDate);
            json.put("last_login_city_key", lastLoginCity);
            json.put("is_push_on", isPushOn);
            json.put("last_ab_login_time", lastAbLoginTime);
            json.put("app_update_notice_time", appUpdateNoticeTime);
            json.put("wifi_not_notify_date", notNotifyDate);
            json.put("real_name_auth_time", realNameAuthTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    //获得cookie需要的字符串
    public String getCookieString() {
        // Joins app, device, user and location values as key=value pairs separated by &. lng and
        // lat come from the coarse pair, unikey from tmpUnikey, and city from getServiceCityCode,
        // so with no service city chosen and default values the tail reads city=110100.
        return "appVersion=" + getAppVersion() + "&model=" + getDevice_model() + "&os=" + getDevice_os() + "&imei="
                + getDevice_imei() + "&screen=" + getDevice_screen() + "&userId=" + getUserId() + "&connectType="
                + getConnect_type() + "&unikey=" + getTmpUnikey() + "&lng=" + getLongitude()
                + "&lat=" + getLatitude() + "&city=" + getServiceCityCode();
    }

    /**
     * Copies each field into its preference unit as a string, then marks fieldsChanged and stores
     * the toString JSON. Units are fetched by name and cast, so each name used here must be
     * registered in PreferenceBundle as a ProfileUnit, or as a PrefUnit for the push switch.
     */
    public void save(Context context) {
        // 保存个人信息

        PreferenceBundle preferenceBundle = PreferenceBundle.getInstance();
        ProfileUnit realNameAuthUnit = (ProfileUnit) preferenceBundle
                .getUnit("unit_real_name_auth");
        // Numbers are turned into strings by appending an empty string, so realNameAuth 1 is
        // stored as "1".
        realNameAuthUnit.putValue(realNameAuth + "");

        ProfileUnit autoLoginUnit = (ProfileUnit) preferenceBundle
                .getUnit("unit_auto_login");
        autoLoginUnit.putValue(autoLogin + "");

        ProfileUnit loginTypeUnit = (ProfileUnit) preferenceBundle.
                getUnit("unit_login_type");
        loginTypeUnit.putValue(loginType + "");

        ProfileUnit userIdUnit = (ProfileUnit) preferenceBundle.
                getUnit("unit_profile_user_id");
        userIdUnit.putValue(userId);

        ProfileUnit qrRegularExpressionUnit = (ProfileUnit) preferenceBundle.
                getUnit("unit_qrRegularExpression");
        qrRegularExpressionUnit.putValue(qrRegularExpression);

        ProfileUnit refreshTokenUnit = (ProfileUnit) preferenceBundle.
                getUnit("unit_refreshToken");
        refreshTokenUnit.putValue(refreshToken);

        ProfileUnit woTokenUnit = (ProfileUnit) preferenceBundle.
                getUnit("unit_woToken");
        woTokenUnit.putValue(woToken);

        ProfileUnit avatarImgUnit = (ProfileUnit) preferenceBundle
                .getUnit("unit_profile_photo");
        avatarImgUnit.putValue(avatarImg);

        ProfileUnit nickNameUnit = (ProfileUnit) preferenceBundle
                .getUnit("unit_profile_nick_name");
        nickNameUnit.putValue(nickname);

        ProfileUnit mobileUnit = (ProfileUnit) preferenceBundle
                .getUnit("unit_profile_mobile");
        mobileUnit.putValue(mobile);

        ProfileUnit accountUnit = (ProfileUnit) preferenceBundle
                .getUnit("unit_profile_account");
        accountUnit.putValue(account);

        ProfileUnit emailUnit = (ProfileUnit) preferenceBundle
                .getUnit("unit_profile_email");
        emailUnit.putValue(email);

        ProfileUnit genderUnit = (ProfileUnit) preferenceBundle
                .getUnit("unit_profile_gender");
        // gender 0 stores the male resource string; 1 or any other value stores the female one.
        genderUnit.putValue(gender == 0 ? context.getString(R.string.male)
                : context.getString(R.string.female));

        ProfileUnit ageConstellationUnit = (ProfileUnit) preferenceBundle
                .getUnit("unit_profile_age_constellation");
        ageConstellationUnit.putValue(birthday);

        ProfileUnit regionCodeUnit = (ProfileUnit) preferenceBundle
                .getUnit("unit_profile_region_code");
        regionCodeUnit.putValue(regionCode + "");

        ProfileUnit regionNameUnit = (ProfileUnit) preferenceBundle
                .getUnit("unit_profile_region_name");
        regionNameUnit.putValue(regionName);

        ProfileUnit signUnit = (ProfileUnit) preferenceBundle
                .getUnit("unit_profile_signature");
        signUnit.putValue(signature);

        ProfileUnit userLevelUnit = (ProfileUnit) preferenceBundle
                .getUnit("unit_profile_security_level");
        userLevelUnit.putValue(securityLevel + "");
        ProfileUnit latitudeUnit = (ProfileUnit) preferenceBundle
                .getUnit("unit_profile_latitude");
        // The exact coordinates are saved here, not the latitude and longitude pair used by the
        // cookie.
        latitudeUnit.putValue(exactLatitude + "");

        ProfileUnit longitudeUnit = (ProfileUnit) preferenceBundle
                .getUnit("unit_profile_longitude");
        longitudeUnit.putValue(exactLongitude + "");

        ProfileUnit lastLoginCityUnit = (ProfileUnit) preferenceBundle.getUnit("unit_last_login_city");
        lastLoginCityUnit.putValue(lastLoginCity);


        ProfileUnit wifiPassword = (ProfileUnit) preferenceBundle.getUnit("unit_wifi_password");
        wifiPassword.putValue(wifi_password);

        ProfileUnit wifiCodeDate = (ProfileUnit) preferenceBundle.getUnit("unit_get_wifi_code_time");
        wifiCodeDate.putValue(lastGetWifiCodeDate);

        ProfileUnit lastAbLoginTime = (ProfileUnit) preferenceBundle.getUnit("unit_last_ab_login_time");
        lastAbLoginTime.putValue(this.lastAbLoginTime);

        PrefUnit acceptPushMessage = (PrefUnit) preferenceBundle.getUnit("unit_message_push_switch");
        acceptPushMessage.putValue(isPushOn ? "on" : "off");
        // Nothing in this class clears the flag again; only setFieldsChanged resets it.
        setFieldsChanged(true);
        // This is the string init parses on the next load.
        PreferenceUtil.putString("pref_account_info_key", toString());
        Logger.d("UserAgent", "save loginInfo isAutoLogin: " + autoLogin);
    }

    /**
     * Logout the current user and reset user agent
     */
    public void logout(Context context) {
        // Fields not reset here, including mobile, lastLoginCity, the wifi values and isPushOn,
        // keep their current values and are saved again by the call below.
        account = "";
        realNameAuth = 0;
        loginType = 0;
        autoLogin = 0;
        userId = "";
        // The login history is held only in memory, so clearing it here affects just this process.
        loginHistoryStr = null;
        qrRegularExpression = "";
        refreshToken = "";
        woToken = "";
        nickname = "";
        signature = "";
        birthday = "";
        avatarImg = "";
        signature = "";
        email = "";
        gender = 0;
        hasAbnormalLogin = false;
        // securityLevel is reset to 1, not to its initial value of 0.
        securityLevel = 1;
        regionCode = 110100;
        regionName = "北京市";
        // Writes the cleared values to both the units and the stored JSON, so the next init also
        // starts with no userId or woToken.
        save(context);
    }

    public boolean isLogin() {
        // Needs both values non-empty: after fromJson brings a userId but no woToken this stays
        // false, and logout clears both.
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(woToken);
    }

    public static String getHASHTAG() {
        return HASHTAG;
    }

    public int getRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(int realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public int getIsSetPwd() {
        return isSetPwd;
    }

    public void setIsSetPwd(int isSetPwd) {
        this.isSetPwd = isSetPwd;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvatarImg() {
        return avatarImg;
    }

    public void setAvatarImg(String avatarImg) {
        this.avatarImg = avatarImg;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Returns the raw int; 0 is the initial value and the one logout restores, while fromJson only
     * applies non-zero values.
     */
    public int isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(int autoLogin) {
        this.autoLogin = autoLogin;
    }

    public int getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(int regionCode) {
        this.regionCode = regionCode;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }


    public boolean isFieldsChanged() {
        return fieldsChanged;
    }

    public void setFieldsChanged(boolean fieldsChanged) {
        this.fieldsChanged = fieldsChanged;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getExactLatitude() {
        return exactLatitude;
    }

    public void setExactLatitude(double exactLatitude) {
        this.exactLatitude = exactLatitude;
    }

    public double getExactLongitude() {
        return exactLongitude;
    }

    public void setExactLongitude(double exactLongitude) {
        this.exactLongitude = exactLongitude;
    }

    public String getRealCurCityName() {
        return realCurCityName;
    }

    public void setRealCurCityName(String realCurCityName) {
        this.realCurCityName = realCurCityName;
    }

    public int getServiceCityCode() {
        // With serviceCityCode 0 and the default realCurCityCode this returns 110100; once a
        // non-zero service code is set, that code is returned instead.
        return serviceCityCode == 0 ? this.getRealCurCityCode() : serviceCityCode;
    }

    public void setServiceCityCode(int serviceCityCode) {
        this.serviceCityCode = serviceCityCode;
    }

    public String getServiceCityName() {
        // Tests the code, not the name: with serviceCityCode 0 the real current city name is
        // returned even if serviceCityName was set.
        return serviceCityCode == 0 ? this.getRealCurCityName() : serviceCityName;
    }

    public void setServiceCityName(String serviceCityName) {
        this.serviceCityName = serviceCityName;
    }

    public String getAppVersion() {
        // Built on each call from the installed package's version name; if the version name is
        // empty, only the fixed prefix is returned.
        return "WOPassport.Android_" + getAppVersionNum();
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    //建议该属性只在需要和服务端交互的时候使用
    public String getAppVersionNum() {
        // Asks PackageManager about this app's own package; a null or empty version name, or any
        // exception during the lookup, yields an empty string.
        String versionName = "";
        try {
            PackageManager pm = WoPlusLifeApplication.getInstance().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(WoPlusLifeApplication.getInstance().getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    public String getAppName() {
        return "沃通行证";
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_os() {
        return device_os;
    }

    public void setDevice_os(String device_os) {
        this.device_os = device_os;
    }

    public String getDevice_imei() {
        return device_imei;
    }

    public void setDevice_imei(String device_imei) {
        this.device_imei = device_imei;
    }

    public String getDevice_screen() {
        return device_screen;
    }

    public void setDevice_screen(String device_screen) {
        this.device_screen = device_screen;
    }

    public String getConnect_type() {
        return connect_type;
    }

    public void setConnect_type(String connect_type) {
        this.connect_type = connect_type;
    }

    public String getTmpUnikey() {
        return tmpUnikey;
    }

    /**
     * 生成UUID做唯一识别标识
     */
    public String getUnikey() {
        // Calls the generator on every invocation rather than reusing an earlier result, and
        // stores the result in tmpUnikey for getCookieString; the unikey field is left untouched.
        String tmp = UUIDGenerator.generate(getHASHTAG());
        Logger.d(this, "TMP==>" + tmp);
        tmpUnikey = tmp;
        return tmp;
    }

    public void setUnikey(String unikey) {
        this.unikey = unikey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRealCurCityCode() {
        return realCurCityCode;
    }

    public void setRealCurCityCode(int realCurCityCode) {
        this.realCurCityCode = realCurCityCode;
    }

    public String getQrRegularExpression() {
        return qrRegularExpression;
    }

    public void setQrRegularExpression(String qrRegularExpression) {
        this.qrRegularExpression = qrRegularExpression;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getWoToken() {
        return woToken;
    }

    public void setWoToken(String woToken) {
        this.woToken = woToken;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public String getWifi_password() {
        return wifi_password;
    }

    public void setWifi_password(String wifi_password) {
        this.wifi_password = wifi_password;
    }

    public boolean isOnLogin() {
        return isOnLogin;
    }

    public void setIsOnLogin(boolean isOnLogin) {
        this.isOnLogin = isOnLogin;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLastLoginCity() {
        return lastLoginCity;
    }

    public void setLastLoginCity(String lastLoginCity) {
        this.lastLoginCity = lastLoginCity;
    }

    public String getLastGetWifiCodeDate() {
        return lastGetWifiCodeDate;
    }

    public void setLastGetWifiCodeDate(Date lastGetWifiCodeDate) {
        // Builds a new formatter with the given pattern on each call and stores the formatted
        // text, not the Date itself.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm");
        String getDate = sDateFormat.format(lastGetWifiCodeDate);
        this.lastGetWifiCodeDate = getDate;
    }

    public boolean isCancelOauthLogin() {
        return isCancelOauthLogin;
    }

    public void setIsCancelOauthLogin(boolean isCancelOauthLogin) {
        this.isCancelOauthLogin = isCancelOauthLogin;
    }

    public boolean isOauthLoginAction() {
        return isOauthLoginAction;
    }

    public void setIsOauthLoginAction(boolean isOauthLoginAction) {
        this.isOauthLoginAction = isOauthLoginAction;
    }

    public LatLng getCurrentLocByBaidu() {
        // Reads the coarse coordinates from the shared instance rather than from this object, so
        // calling it on any UserAgent converts the position held by the instance from getInstance.
        LatLng sourceLatLng = new LatLng(UserAgent.getInstance().getLatitude(), UserAgent.getInstance().getLongitude());
        CoordinateConverter converter = new CoordinateConverter();
        // The source point is declared as the COMMON coordinate type, and convert returns it in
        // the converter's target system; with the initial 0, 0 the conversion still runs on that
        // point.
        converter.from(CoordinateConverter.CoordType.COMMON);
// sourceLatLng待转换坐标
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

    public boolean isPushOn() {
        return isPushOn;
    }

    public void setIsPushOn(boolean isPushOn) {
        this.isPushOn = isPushOn;
    }

    public boolean isHasAbnormalLogin() {
        return hasAbnormalLogin;
    }

    public void setHasAbnormalLogin(boolean hasAbnormalLogin) {
        this.hasAbnormalLogin = hasAbnormalLogin;
    }

    public String getLastAbLoginTime() {
        return lastAbLoginTime;
    }

    public void setLastAbLoginTime(String lastAbLoginTime) {
        Logger.d(this, "save lastAbLoginTime" + lastAbLoginTime);
        this.lastAbLoginTime = lastAbLoginTime;
    }

    public String getNetLoginKey() {
        return netLoginKey;
    }

    public void setNetLoginKey(String netLoginKey) {
        this.netLoginKey = netLoginKey;
    }

    public String getAppUpdateNoticeTime() {
        return appUpdateNoticeTime;
    }

    public void setAppUpdateNoticeTime(String appUpdateNoticeTime) {
        this.appUpdateNoticeTime = appUpdateNoticeTime;
    }

    public JSONArray getLoginHistoryStr() {
        return loginHistoryStr;
    }

    public void setLoginHistoryStr(JSONArray loginHistoryStr) {
        this.loginHistoryStr = loginHistoryStr;
    }

    public String getNotNotifyDate() {
        return notNotifyDate;
    }

    public void setNotNotifyDate(String notNotifyDate) {
        this.notNotifyDate = notNotifyDate;
    }

    public String getRealNameAuthTime() {
        return realNameAuthTime;
    }

    public void setRealNameAuthTime(String realNameAuthTime) {
        this.realNameAuthTime = realNameAuthTime;
    }

    public boolean isWifiNotification() {
        return wifiNotification;
    }

    public void setWifiNotification(boolean wifiNotification) {
        this.wifiNotification = wifiNotification;
    }

    // 根据接口返回值（JsonObject中相应字段)中存在就set一下
    public void fromJson(Context context, JSONObject json) {
        // A null json does nothing, not even save. Otherwise each field changes only when its
        // incoming value passes a test, non-empty for strings and non-zero for most numbers, so an
        // empty or zero value from the server cannot clear a stored field.
        if (json != null) {

            // optInt gives the default 0 for both a missing key and a value that cannot be
            // converted, so only a present non-zero value is copied.
            if (json.optInt("realNameIsAuth", 0) != 0) {
                realNameAuth = json.optInt("realNameIsAuth");
            }
            if (json.optInt("autoLogin", 0) != 0) {
                autoLogin = json.optInt("autoLogin");
            }

            if (json.optInt("loginType", 0) != 0) {
                loginType = json.optInt("loginType");
            }

            if (!TextUtils.isEmpty(json.optString("userId"))) {
                userId = json.optString("userId");
            }

            // Checked after userId, so a response carrying userId a and id b leaves userId as b.
            if (!TextUtils.isEmpty(json.optString("id"))) {
                userId = json.optString("id");
            }

            if (!TextUtils.isEmpty(json.optString("qrRegularExpression"))) {
                qrRegularExpression = json.optString("qrRegularExpression");
            }

            if (!TextUtils.isEmpty(json.optString("refreshToken"))) {
                refreshToken = json.optString("refreshToken");
            }

            if (!TextUtils.isEmpty(json.optString("woToken"))) {
                woToken = json.optString("woToken");
            }

            if (!TextUtils.isEmpty(json.optString("nickName"))) {
                nickname = json.optString("nickName");
                Logger.d(this, nickname);
            }

            if (!TextUtils.isEmpty(json.optString("mobile"))) {
                mobile = json.optString("mobile");
            }

            if (!TextUtils.isEmpty(json.optString("account"))) {
                account = json.optString("account");
            }

            if (!TextUtils.isEmpty(json.optString("email"))) {
                email = json.optString("email");
            }

            if (!TextUtils.isEmpty(json.optString("birthday"))) {
                birthday = json.optString("birthday");
            }

            if (!TextUtils.isEmpty(json.optString("signature"))) {
                signature = json.optString("signature");
            }

            if (!TextUtils.isEmpty(json.optString("avatarImg"))) {
                avatarImg = json.optString("avatarImg");
                Logger.d(this, avatarImg);
            }

            if (json.optInt("regionCode", 0) != 0) {
                regionCode = json.optInt("regionCode");
            }

            if (!TextUtils.isEmpty(json.optString("regionName"))) {
                regionName = json.optString("regionName");
            }

            // Tested against 2 because 0 is a value that gets applied: a received gender of 0
            // passes the check, while a missing key returns 2 and is skipped.
            if (json.optInt("gender", 2) != 2) {
                Log.e("Tag-->", "i am in gender");
                gender = json.optInt("gender");
            }

            if (json.optInt("securityLevel", 0) != 0) {
                securityLevel = json.optInt("securityLevel");
            }

            // Response coordinates go into the exact pair; a value of exactly 0 is treated as
            // absent and leaves the stored coordinate unchanged.
            if (json.optDouble("latitude", 0) != 0) {
                exactLatitude = json.optDouble("latitude", 0);
            }

            if (json.optDouble("longitude", 0) != 0) {
                exactLongitude = json.optDouble("longitude", 0);
            }

            // The response's validateCode is kept as the wifi password and persisted by the save
            // below.
            if (!TextUtils.isEmpty(json.optString("validateCode"))) {
                wifi_password = json.optString("validateCode");
            }

            if (!TextUtils.isEmpty(json.optString("lastAbLoginTime"))) {
                lastAbLoginTime = json.optString("lastAbLoginTime");
            }

            if (json.optInt("realNameIsAuth") != 0) {
                realNameAuth = json.optInt("realNameIsAuth");
            }

            // isSetPwd is set only here and by its setter, and is not persisted by save.
            if (json.optInt("isSetPwd") != 0) {
                isSetPwd = json.optInt("isSetPwd");
            }

            // Persists the merged result to the units and the stored JSON, so the next init sees
            // the updated values.
            save(context);
        }
    }

}
