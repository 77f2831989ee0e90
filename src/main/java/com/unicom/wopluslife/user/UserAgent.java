/*
 * Keeps the signed-in user's profile and location in one process-wide instance, loaded lazily from
 * a JSON string in preferences and written back after changes. getInstance calls init, which
 * parses the string stored under pref_account_info_key; toString builds the JSON that save stores
 * there. save also pushes display values such as name, gender and city into the user setting units
 * and sets fieldsChanged. fromJson merges a server reply over the current fields and then saves,
 * and logout clears the session fields before saving.
 */
package com.unicom.wopluslife.user;

import android.content.Context;
import android.text.TextUtils;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.env.UserUnitConfig;
import com.unicom.wopluslife.utils.PreferenceUtil;
import com.unicom.wopluslife.widget.user.PrefUserUnit;

import java.io.Serializable;

import org.json.JSONObject;

public class UserAgent implements Serializable {
    private static final long serialVersionUID = 1234567890L;
    /**
     * Created on the first getInstance call; stays null if the stored JSON fails to parse.
     */
    private static UserAgent instance;

    /**
     * Not part of the stored JSON, so it is true again on every newly created instance.
     */
    private boolean showR1 = true;

    /**
     * Set to true by every save; this class never clears it, so callers reset it through
     * setFieldsChanged.
     */
    private boolean fieldsChanged = false;
    private String account = "";
    private String userName = "沃生活";
    private String userMobile = "";
    private String cookie = "";
    private String sessionId = "";
    private String portrait = ""; // 头像Url
    private String usersignature = ""; // 用户签名
    private String mobile = "";
    private String pwd = "";
    private int userlevel = 1;
    private int sex = 1; // 1-男，其他-女
    /**
     * Same value init falls back to when the stored JSON has no area id.
     */
    private int area = 110100;

    /**
     * Starts at -1, the same fallback init uses; it changes only through setRealArea and is
     * written out by toString.
     */
    private int realArea = -1;
    /**
     * None of the four coordinates are stored, so they start at 0.0 on each new instance; logout
     * zeroes latitude and longitude but not the exact pair.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private double exactLatitude = 0.0;
    private double exactLongitude = 0.0;
    private String curCityName = "北京市";
    private String realCurCityName = "";

    /**
     * When false, logout also wipes the mobile number and password; when true they are kept.
     */
    private boolean autoLogin;

    private UserAgent() {
    }

    /**
     * Called only by init, with values in the order it reads them; cityId becomes area and
     * areaName becomes curCityName.
     */
    private UserAgent(String userName, String userMobile, String cookie, String sessionId, int cityId, int realArea,
            boolean autoLogin, String account, String portrait, String usersignature, int userlevel, int sex, String areaName,
            String realAreaName, String pwd) {
        this.userName = userName;
        this.userMobile = userMobile;
        this.cookie = cookie;
        this.sessionId = sessionId;
        this.area = cityId;
        this.autoLogin = autoLogin;
        this.account = account;
        this.portrait = portrait;
        this.usersignature = usersignature;
        this.userlevel = userlevel;
        this.curCityName = areaName;
        this.sex = sex;
        this.pwd = pwd;
    }

    /**
     * Calls init only while no instance exists, so later calls return the same object without
     * rereading preferences.
     */
    public static UserAgent getInstance() {
        if (instance == null)
            init();
        return instance;
    }

    /**
     * Returns at once if an instance already exists, so a changed preference string is not
     * reloaded. With nothing stored, the text "{}" is parsed and every field takes its fallback.
     */
    public static void init() {
        if (instance == null) {
            String accountInfo = PreferenceUtil.getString(
                    "pref_account_info_key", "{}");
            try {
                JSONObject json = new JSONObject(accountInfo);
                // Each key falls back to its default when absent, for example area 110100, level
                // 1, gender 1 and city name 北京市.
                instance = new UserAgent(json.optString(
                        "user_name_key", ""), json.optString(
                        "user_mobile_key", ""), json.optString(
                        "user_login_cookie_key", ""),
                        json.optString("user_session_id_key", ""),
                        json.optInt("user_area_id_key", 110100),
                        json.optInt("user_real_area_id_key", -1),
                        json.optBoolean("user_auto_login_key",
                                false), json.optString(
                                "user_account_key", ""),
                        json.optString("user_portrait_key", ""),
                        json.optString(
                                "user_signature_key","" ),
                                json.optInt("user_level_key", 1),
                                json.optInt("user_gender_key", 1),
                        json.optString("user_cur_city_name_key",
                                "北京市"),
                        json.optString("user_real_cur_city_name_key",
                                ""),
                        json.optString("user_pwd_key", "")
                        );
            } catch (Exception e) {
                // On a parse failure the instance stays null, so the next getInstance call runs
                // init again and may return null.
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the JSON that save stores under pref_account_info_key, using the same keys init
     * reads; coordinates, showR1 and fieldsChanged are not included.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_name_key", userName);
            json.put("user_mobile_key", userMobile);
            json.put("user_login_cookie_key", cookie);
            json.put("user_session_id_key", sessionId);
            json.put("user_area_id_key", area);
            json.put("user_real_area_id_key", realArea);
            json.put("user_auto_login_key", autoLogin);
            json.put("user_account_key", account);
            json.put("user_portrait_key", portrait);
            json.put("user_signature_key", usersignature);
            json.put("user_level_key", userlevel);
            json.put("user_gender_key",sex);
            json.put("user_cur_city_name_key", curCityName);
            json.put("user_real_cur_city_name_key", realCurCityName);
            json.put("user_pwd_key", pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Empties userName, cookie, sessionId and account, so isLogin returns false afterwards
     * whatever autoLogin is; the result is persisted through save.
     */
    public void logout(Context context) {
        this.userName = "";
        this.cookie = "";
        this.account = "";
        this.sessionId = "";
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.portrait = "";
        if (!autoLogin) {
            this.userMobile = "";
            this.pwd = "";
        }

        save(context);
    }

    /**
     * All five values must be non-empty; for example a user with a cookie but an empty sessionId
     * counts as logged out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userMobile)
                && !TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(sessionId)
                && !TextUtils.isEmpty(account);
    }

    /**
     * Changes nothing and skips save unless both values are non-empty.
     */
    public void saveNameAndPwd(Context context, String userMobile, String pwd) {
        if (!TextUtils.isEmpty(userMobile) && !TextUtils.isEmpty(pwd)) {
            this.userMobile = userMobile;
            this.pwd = pwd;
            save(context);
        }
    }

    public boolean isShowR1() {
        return showR1;
    }

    public void setShowR1(boolean showR1) {
        this.showR1 = showR1;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int cityId) {
        this.area = cityId;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUsersignature() {
        return usersignature;
    }

    public void setUsersignature(String usersignature) {
        this.usersignature = usersignature;
    }

    public boolean isFieldsChanged() {
        return fieldsChanged;
    }

    public void setFieldsChanged(boolean fieldsChanged) {
        this.fieldsChanged = fieldsChanged;
    }

    public String getCurCityName() {
        return curCityName;
    }

    public void setCurCityName(String curCityName) {
        this.curCityName = curCityName;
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

    public int getRealArea() {
        return realArea;
    }

    public void setRealArea(int realArea) {
        this.realArea = realArea;
    }

    public String getRealCurCityName() {
        return realCurCityName;
    }

    public void setRealCurCityName(String realCurCityName) {
        this.realCurCityName = realCurCityName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Merges only keys that are present and non-empty, so a partial reply such as {"cookie":"x"}
     * changes the cookie alone and keeps every other field. A null json returns without saving.
     */
    public void fromJson(Context context, JSONObject json) {
        if (json == null)
            return;

        if (!TextUtils.isEmpty(json.optString("username")))
            userName = json.optString("username");

        if (!TextUtils.isEmpty(json.optString("account")))
            account = json.optString("account");

        // A zero area, sex or userlevel counts as absent and never overwrites the current value.
        if (json.optInt("area", 0) != 0)
            area = json.optInt("area");

        if (!TextUtils.isEmpty(json.optString("mobile")))
            userMobile = json.optString("mobile");

        if (json.optInt("sex", 0) != 0)
            sex = json.optInt("sex");

        if (!TextUtils.isEmpty(json.optString("usersignature")))
            usersignature = json.optString("usersignature");

        if (!TextUtils.isEmpty(json.optString("sessionid")))
            sessionId = json.optString("sessionid");

        if (!TextUtils.isEmpty(json.optString("cookie")))
            cookie = json.optString("cookie");

        if (json.optInt("userlevel", 0) != 0)
            userlevel = json.optInt("userlevel");

        if (!TextUtils.isEmpty(json.optString("portrait")))
            portrait = json.optString("portrait");

        // Saves even when no key matched, which still sets fieldsChanged.
        save(context);
    }

    /**
     * Writes display values into the user setting units first and then stores the full JSON. Each
     * unit is cast to PrefUserUnit, so every key used here must map to that type.
     */
    public void save(Context context) {
        UserUnitConfig uuc = UserUnitConfig.getInstance();
        PrefUserUnit unit = (PrefUserUnit) uuc.getUnit("user_photo");
        unit.putValue(portrait);

        unit = (PrefUserUnit) uuc.getUnit("user_name");
        unit.putValue(userName);

        unit = (PrefUserUnit) uuc.getUnit("user_account");
        unit.putValue(account);

        unit = (PrefUserUnit) uuc.getUnit("user_gender");
        // Turns the numeric sex into a localized label: 1 gives the male string, and any other
        // value, such as 0 or 2, gives the female string.
        unit.putValue(sex == 1 ? context.getString(R.string.male)
                : context.getString(R.string.female));

        unit = (PrefUserUnit) uuc.getUnit("user_area");
        unit.putValue(curCityName);

        unit = (PrefUserUnit) uuc.getUnit("user_sign");
        unit.putValue(usersignature);

        // Raised on every save, including those from logout, fromJson and saveNameAndPwd.
        setFieldsChanged(true);

        // Runs last, so the stored JSON holds the same field values just pushed into the units.
        PreferenceUtil.putString(
                "pref_account_info_key", toString());
    }
}
