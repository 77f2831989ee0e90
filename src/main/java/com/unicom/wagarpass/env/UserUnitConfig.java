/*
 * Keeps one lazily created registry of user-related items, each a BaseUserUnit with a key, a title
 * and an icon or default string, and pairs it with a private SharedPreferences file that stores
 * values under the same keys. getInstance builds the object once from Env.context(); the
 * constructor opens the preferences and initUnits fills the map. The typed getters read a stored
 * value and fall back to the unit's default string, parsed to the requested type. The put methods
 * write synchronously and return the same object so calls can be chained, and getUnit hands out
 * the registered unit for display code.
 */
package com.unicom.wagarpass.env;

import android.content.Context;
import android.content.SharedPreferences;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.widget.user.BaseUserUnit;
import com.unicom.wagarpass.widget.user.PrefUserUnit;
import com.unicom.wagarpass.widget.user.PrefWithCheckboxUserUnit;
import com.unicom.wagarpass.widget.user.SimpleUserUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * UserUnit的配置
 */
public class UserUnitConfig {
    /**
     * Backing store for every value read or written; opened once in the constructor on the private
     * file "pref_user_info_key", so all getters and setters share one handle.
     */
    private SharedPreferences mPreferences;
    private Context mContext;
    /**
     * Registry keyed by each unit's own getKey(). The same string is also the preference key, so
     * one key finds both a unit's title, icon or default and its stored value. Only initUnits
     * fills it.
     */
    private Map<String, BaseUserUnit> unitsMap;
    /**
     * Set on the first getInstance call and never reset in this class, so the process shares one
     * map and one preferences handle.
     */
    private static UserUnitConfig instance = null;

    /**
     * Private, so instances come only from getInstance; the preferences file is opened and the map
     * built once per instance.
     */
    private UserUnitConfig(Context context) {
        mContext = context;
        //利用SharedPreferences以键值对的形式保存应用上下文内的临时参数
        mPreferences = mContext.getSharedPreferences("pref_user_info_key", Context.MODE_PRIVATE);
        // The map must exist before any getter runs, since getString, getInt and getBoolean all
        // read unit defaults from it; calling initUnits inside the constructor guarantees that.
        initUnits();
    }

    /**
     * 返回UserUnitConfig单例, 用来取值赋值
     */
    public static UserUnitConfig getInstance(){
        // The first call creates the instance with the context returned by Env.context(), and
        // every later call returns that same object. Env must therefore be able to supply a
        // context before the first call here.
        if (instance == null) {
            instance = new UserUnitConfig(Env.context());
        }
        return instance;
    }

    /**
     * 每个用户自定义项目的初始化, 需要设置key, 设置默认值, 文案等
     */
    private void initUnits() {
        // HashMap keeps no insertion order, so the order of the blocks below sets no listing
        // order; units are retrieved by key through getUnit and the getters.
        unitsMap = new HashMap<>();

        // Each block follows one pattern: create a unit, give it a key from a constant below, set
        // its title and an icon or default string, then store it under getKey(). Storing a second
        // unit under a key already present would replace the first.
        PrefUserUnit userIdUnit = new PrefUserUnit();
        userIdUnit.setKey(UNIT_PROFILE_USER_ID);
        userIdUnit.setTitle("用户ID");
        userIdUnit.setIcon(R.drawable.user_unit_order);
        unitsMap.put(userIdUnit.getKey(), userIdUnit);

        PrefUserUnit qrRegularExpressionUnit = new PrefUserUnit();
        qrRegularExpressionUnit.setKey(UNIT_QRREGULAREXPRESSION);
        qrRegularExpressionUnit.setTitle("匹配正则表达式");
        qrRegularExpressionUnit.setIcon(R.drawable.user_unit_order);
        unitsMap.put(qrRegularExpressionUnit.getKey(), qrRegularExpressionUnit);

        PrefUserUnit refreshTokenUnit = new PrefUserUnit();
        refreshTokenUnit.setKey(UNIT_REFRESH_TOKEN);
        refreshTokenUnit.setTitle("token有效期标识");
        refreshTokenUnit.setIcon(R.drawable.user_unit_order);
        unitsMap.put(refreshTokenUnit.getKey(), refreshTokenUnit);

        PrefUserUnit woTokenUnit = new PrefUserUnit();
        woTokenUnit.setKey(UNIT_WO_TOKEN);
        woTokenUnit.setTitle("woToken标识");
        woTokenUnit.setIcon(R.drawable.user_unit_order);
        unitsMap.put(woTokenUnit.getKey(), woTokenUnit);

        // Profile units from here on set a default string instead of an icon. getString returns
        // that default until a value is saved under the key; for example UNIT_PROFILE_NAME yields
        // "简单低调" while nothing is stored.
        PrefUserUnit avatarImgUnit = new PrefUserUnit();
        avatarImgUnit.setKey(UNIT_PROFILE_PHOTO);
        avatarImgUnit.setTitle("头像");
        avatarImgUnit.setDefaultValue("");
        unitsMap.put(avatarImgUnit.getKey(), avatarImgUnit);

        PrefUserUnit nickNameUnit = new PrefUserUnit();
        nickNameUnit.setKey(UNIT_PROFILE_NAME);
        nickNameUnit.setTitle("昵称");
        nickNameUnit.setDefaultValue("简单低调");
        unitsMap.put(nickNameUnit.getKey(), nickNameUnit);

        PrefUserUnit mobileUnit = new PrefUserUnit();
        mobileUnit.setKey(UNIT_PROFILE_MOBILE);
        mobileUnit.setTitle("电话");
        mobileUnit.setDefaultValue("");
        unitsMap.put(mobileUnit.getKey(), mobileUnit);

        PrefUserUnit genderUnit = new PrefUserUnit();
        genderUnit.setKey(UNIT_PROFILE_SEX);
        genderUnit.setTitle("性别");
        genderUnit.setDefaultValue("");
        unitsMap.put(genderUnit.getKey(), genderUnit);

        PrefUserUnit curCityIDUnit = new PrefUserUnit();
        curCityIDUnit.setKey(UNIT_PROFILE_REGION_CODE);
        curCityIDUnit.setTitle("地区ID");
        curCityIDUnit.setDefaultValue("");
        unitsMap.put(curCityIDUnit.getKey(), curCityIDUnit);

        PrefUserUnit curCityNameUnit = new PrefUserUnit();
        curCityNameUnit.setKey(UNIT_PROFILE_REGION_NAME);
        curCityNameUnit.setTitle("地区NAME");
        curCityNameUnit.setDefaultValue("");
        unitsMap.put(curCityNameUnit.getKey(), curCityNameUnit);

        PrefUserUnit signUnit = new PrefUserUnit();
        signUnit.setKey(UNIT_PROFILE_SIGNATURE);
        signUnit.setTitle("个性签名");
        signUnit.setDefaultValue("我不可以改变");
        unitsMap.put(signUnit.getKey(), signUnit);

        PrefUserUnit ageConstellationUnit = new PrefUserUnit();
        ageConstellationUnit.setKey(UNIT_PROFILE_AGE_CONSTELLATION);
        ageConstellationUnit.setTitle("出生日期");
        // The default is a slash-separated date held as plain text; getString returns it as-is and
        // nothing in this class parses it as a date.
        ageConstellationUnit.setDefaultValue("1990/02/20");
        unitsMap.put(ageConstellationUnit.getKey(), ageConstellationUnit);

        PrefUserUnit userLevelUnit = new PrefUserUnit();
        userLevelUnit.setKey(UNIT_PROFILE_USER_LEVER);
        userLevelUnit.setTitle("出生日期");
        userLevelUnit.setDefaultValue("1990/02/20");
        unitsMap.put(userLevelUnit.getKey(), userLevelUnit);

        //我的订单
        SimpleUserUnit orderUnit = new SimpleUserUnit();
        // Entries built as SimpleUserUnit get a title and an icon but no default value set here.
        orderUnit.setKey(UNIT_ORDER);
        orderUnit.setTitle("我的订单");
        orderUnit.setIcon(R.drawable.user_unit_order);
        unitsMap.put(orderUnit.getKey(), orderUnit);


        //我的卡券包
        SimpleUserUnit couponUnit = new SimpleUserUnit();
        couponUnit.setKey(UNIT_COUPON);
        couponUnit.setTitle("我的卡券包");
        couponUnit.setIcon(R.drawable.user_unit_coupon);
        unitsMap.put(couponUnit.getKey(), couponUnit);

        //反馈
        SimpleUserUnit feedbackUnit = new SimpleUserUnit();
        feedbackUnit.setKey(USER_FEEDBACK);
        feedbackUnit.setTitle("反馈");
        feedbackUnit.setIcon(R.drawable.feedback);
        unitsMap.put(feedbackUnit.getKey(), feedbackUnit);

        //关于
        SimpleUserUnit aboutUnit = new SimpleUserUnit();
        aboutUnit.setKey(USER_ABOUT);
        aboutUnit.setTitle("关于");
        aboutUnit.setIcon(R.drawable.about);
        unitsMap.put(aboutUnit.getKey(), aboutUnit);

        //清理缓存
        SimpleUserUnit clearCacheUnit = new SimpleUserUnit();
        clearCacheUnit.setKey(USER_CLEAR_CACHE);
        clearCacheUnit.setTitle("清理缓存");
        clearCacheUnit.setIcon(R.drawable.tab_me_clear);
        unitsMap.put(clearCacheUnit.getKey(), clearCacheUnit);

        //我的收藏
        SimpleUserUnit bookmarkUnit = new SimpleUserUnit();
        bookmarkUnit.setKey(UNIT_BOOKMARK);
        bookmarkUnit.setTitle("我的收藏");
        bookmarkUnit.setIcon(R.drawable.user_unit_bookmark);
        unitsMap.put(bookmarkUnit.getKey(), bookmarkUnit);

        //设置
        SimpleUserUnit settingUnit = new SimpleUserUnit();
        settingUnit.setKey(UNIT_SETTING);
        settingUnit.setTitle("设置");
        settingUnit.setIcon(R.drawable.user_unit_setting);
        unitsMap.put(settingUnit.getKey(), settingUnit);

        //帐户与安全
        SimpleUserUnit accountUnit = new SimpleUserUnit();
        accountUnit.setKey(UNIT_ACCOUNT_SAFE);
        accountUnit.setTitle("帐户与安全");
        accountUnit.setIcon(R.drawable.account_safe);
        unitsMap.put(accountUnit.getKey(), accountUnit);


        //////////////////////////////////////////////////////////以下是设置项目//////////////////////////////////////////////////////////
        //消息推送
        PrefWithCheckboxUserUnit push = new PrefWithCheckboxUserUnit();
        // The only checkbox unit. Its default "true" is the string getBoolean parses, so
        // getBoolean(SETTING_PUSH) returns true until putBoolean stores false under this key.
        push.setKey(SETTING_PUSH);
        push.setTitle("消息推送");
        push.setDesc("");
        push.setDefaultValue("true");
        unitsMap.put(push.getKey(), push);

        //清除缓存
        PrefUserUnit clear = new PrefUserUnit();
        clear.setKey(SETTING_CLEAR_CACHE);
        clear.setTitle("清除缓存");
        clear.setDefaultValue("");
        unitsMap.put(clear.getKey(), clear);

        //关于我们
        PrefUserUnit about = new PrefUserUnit();
        about.setKey(SETTING_ABOUT);
        about.setTitle("关于我们");
        about.setDefaultValue("");
        unitsMap.put(about.getKey(), about);

        //意见反馈
        PrefUserUnit feedback = new PrefUserUnit();
        feedback.setKey(SETTING_FEEDBACK);
        feedback.setTitle("意见反馈");
        feedback.setDefaultValue("");
        unitsMap.put(feedback.getKey(), feedback);
        /////////////////////////////////////////////////////////以上是设置项目///////////////////////////////////////////////////////////

        /////////////////////////////////////////////////////////关于项目///////////////////////////////////////////////////////////
        //NPS
        PrefUserUnit nps = new PrefUserUnit();
        nps.setKey(ABOUT_NPS);
        nps.setTitle("喜欢我们，打分鼓励");
        nps.setDefaultValue("");
        unitsMap.put(nps.getKey(), nps);

        //分享给朋友
        PrefUserUnit share = new PrefUserUnit();
        share.setKey(ABOUT_SHARE);
        share.setTitle("分享给朋友");
        share.setDefaultValue("");
        unitsMap.put(share.getKey(), share);

        //联系客服
        PrefUserUnit cooperation = new PrefUserUnit();
        cooperation.setKey(ABOUT_COOPERATION);
        cooperation.setTitle("联系客服");
        cooperation.setDefaultValue("");
        unitsMap.put(cooperation.getKey(), cooperation);

        //商户合作
        PrefUserUnit connectaction = new PrefUserUnit();
        connectaction.setKey(ABOUT_CONNECT);
        connectaction.setTitle("商户合作");
        connectaction.setDefaultValue("");
        unitsMap.put(connectaction.getKey(), connectaction);

        //电话号码
        SimpleUserUnit telNum = new SimpleUserUnit();
        telNum.setKey(ABOUT_TEL_NUM);
        telNum.setTitle("000-00000000-000");
        telNum.setIcon(R.drawable.telephone_icon);
        unitsMap.put(telNum.getKey(), telNum);
        /////////////////////////////////////////////////////////以上是关于项目///////////////////////////////////////////////////////////


        //////////////////////////////////////////////////////////以下是帐户与安全项目//////////////////////////////////////////////////////////

        //帐号
        PrefUserUnit account_change = new PrefUserUnit();
        account_change.setKey(ACCOUNT_CHANGE);
        account_change.setTitle("帐号");
        // getString(ACCOUNT_CHANGE) returns "123456" until a value is stored under
        // "account_change".
        account_change.setDefaultValue("123456");
        unitsMap.put(account_change.getKey(), account_change);


        //密码
        PrefUserUnit passworld_change = new PrefUserUnit();
        // The key is used exactly as spelled; changing the constant's string would stop reads of
        // values already stored under "passworld_change".
        passworld_change.setKey(PASSWORLD_CHANGE);
        passworld_change.setTitle("密码");
        passworld_change.setDefaultValue("");
        unitsMap.put(passworld_change.getKey(), passworld_change);


        //我的应用
        SimpleUserUnit save_my_app = new SimpleUserUnit();
        save_my_app.setKey(SAVE_MY_APP);
        save_my_app.setTitle("我的应用");
        save_my_app.setIcon(R.drawable.save_my_app);
        unitsMap.put(save_my_app.getKey(), save_my_app);

        //当前设备
        SimpleUserUnit save_cur_equipment = new SimpleUserUnit();
        save_cur_equipment.setKey(SAVE_CUR_EQUIP);
        save_cur_equipment.setTitle("当前设备");
        save_cur_equipment.setIcon(R.drawable.save_current_equipment);
        unitsMap.put(save_cur_equipment.getKey(), save_cur_equipment);

        //登录历史
        SimpleUserUnit save_login_history = new SimpleUserUnit();
        save_login_history.setKey(SAVE_LOGIN_HISTORY);
        save_login_history.setTitle("登录历史");
        save_login_history.setIcon(R.drawable.save_login_history);
        unitsMap.put(save_login_history.getKey(), save_login_history);


        //设置密码
        SimpleUserUnit save_modify_password = new SimpleUserUnit();
        save_modify_password.setKey(SAVE_MODIFY_PASSWORD);
        save_modify_password.setTitle("设置密码");
        save_modify_password.setIcon(R.drawable.save_modify_password);
        unitsMap.put(save_modify_password.getKey(), save_modify_password);

        //锁定账号
        SimpleUserUnit save_lock_aacount = new SimpleUserUnit();
        save_lock_aacount.setKey(SAVE_LOCK_ACCOUNT);
        save_lock_aacount.setTitle("锁定账号");
        save_lock_aacount.setIcon(R.drawable.save_lock_account);
        unitsMap.put(save_lock_aacount.getKey(), save_lock_aacount);


        //登录验证
        SimpleUserUnit save_login_verification = new SimpleUserUnit();
        save_login_verification.setKey(SAVE_LOGIN_VERIFICATION);
        save_login_verification.setTitle("登录验证");
        save_login_verification.setIcon(R.drawable.save_login_verification);
        unitsMap.put(save_login_verification.getKey(), save_login_verification);

        //绑定手机
        SimpleUserUnit save_bind_mobile = new SimpleUserUnit();
        save_bind_mobile.setKey(SAVE_BIND_MOBILE);
        save_bind_mobile.setTitle("绑定手机");
        save_bind_mobile.setIcon(R.drawable.safe_bind_mobile_icon);
        unitsMap.put(save_bind_mobile.getKey(), save_bind_mobile);
        //////////////////////////////////////////////////////////以上是帐户与安全项目//////////////////////////////////////////////////////////

        //////////////////////////////////////////////////////////以下是首页tab头部项目//////////////////////////////////////////////////////////
        //生活服务
        PrefUserUnit tab_home_life_service = new PrefUserUnit();
        // The home-tab header units all default to "", so getString returns an empty string for
        // them until something is saved.
        tab_home_life_service.setKey(TAB_HOME_LIFE_SERVICE);
        tab_home_life_service.setTitle("生活服务");
        tab_home_life_service.setDefaultValue("");
        unitsMap.put(tab_home_life_service.getKey(), tab_home_life_service);


        //周边快查
        PrefUserUnit tab_home_local_service = new PrefUserUnit();
        tab_home_local_service.setKey(TAB_HOME_LOCAL_SERVICE);
        tab_home_local_service.setTitle("周边快查");
        tab_home_local_service.setDefaultValue("");
        unitsMap.put(tab_home_local_service.getKey(), tab_home_local_service);

        //精彩活动
        PrefUserUnit tab_privilege_wonderful_activities = new PrefUserUnit();
        tab_privilege_wonderful_activities.setKey(TAB_PRIVILEGE_WONDERFUL_ACTIVITIES);
        tab_privilege_wonderful_activities.setTitle("精彩活动");
        tab_privilege_wonderful_activities.setDefaultValue("");
        unitsMap.put(tab_privilege_wonderful_activities.getKey(), tab_privilege_wonderful_activities);
        //////////////////////////////////////////////////////////以上是首页tab头部项目//////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////以下是我的tab//////////////////////////////////////////////////////////
        SimpleUserUnit user_individual = new SimpleUserUnit();
        user_individual.setKey(USER_INDIVIDUAL);
        user_individual.setTitle("个人信息");
        user_individual.setIcon(R.drawable.user_individual);
        unitsMap.put(user_individual.getKey(), user_individual);

        SimpleUserUnit user_my_collection = new SimpleUserUnit();
        user_my_collection.setKey(USER_MY_COLLECTION);
        user_my_collection.setTitle("我的收藏");
        user_my_collection.setIcon(R.drawable.user_my_collection);
        unitsMap.put(user_my_collection.getKey(), user_my_collection);

        SimpleUserUnit user_my_order = new SimpleUserUnit();
        user_my_order.setKey(USER_MY_ORDER);
        user_my_order.setTitle("我的订单");
        user_my_order.setIcon(R.drawable.user_my_order);
        unitsMap.put(user_my_order.getKey(), user_my_order);

        SimpleUserUnit user_my_card_coupon = new SimpleUserUnit();
        user_my_card_coupon.setKey(USER_MY_CARD_COUPON);
        user_my_card_coupon.setTitle("我的卡券包");
        user_my_card_coupon.setIcon(R.drawable.user_my_card_coupon);
        unitsMap.put(user_my_card_coupon.getKey(), user_my_card_coupon);


        //////////////////////////////////////////////////////////以上是我的tab//////////////////////////////////////////////////////////

    }

    /**
     * Returns false at once for a key not registered in unitsMap, without reading the preferences,
     * even if putBoolean stored a value under it. For a registered key the default string goes
     * through Boolean.parseBoolean, which yields true only for "true" in any letter case; "" gives
     * false.
     */
    public boolean getBoolean(String key) {
        if (!unitsMap.containsKey(key))
            return false;
        Boolean defValue = Boolean.parseBoolean(unitsMap.get(key).getDefaultValue());
        // A stored value wins over the parsed default. SharedPreferences throws ClassCastException
        // if the key holds another type, for example a string written by putString under the same
        // key.
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * A stored value wins: if the key exists in the preferences its int is returned, and the 0
     * fallback there is never used because the key is known to be present. The unit default is
     * parsed only when nothing is stored.
     */
    public int getInt(String key) {
        if (mPreferences.contains(key))
            return mPreferences.getInt(key, 0);
        // Reached only when nothing is stored. The key must be registered, or unitsMap.get returns
        // null and getDefaultValue throws NullPointerException. The default must also be a decimal
        // integer string, since Integer.parseInt throws NumberFormatException otherwise, including
        // on the "" defaults most units above use.
        Integer defValue = Integer.parseInt(unitsMap.get(key).getDefaultValue());
        return mPreferences.getInt(key, defValue);
    }

    /**
     * Returns the stored string if there is one, else the unit's default; for example
     * UNIT_PROFILE_SIGNATURE gives "我不可以改变" until putString saves another value. The fallback
     * argument is evaluated before the preferences are consulted, so an unregistered key throws
     * NullPointerException even when a value is stored under it.
     */
    public String getString(String key) {
        return mPreferences.getString(key, unitsMap.get(key).getDefaultValue());
    }

    /**
     * Writes do not check unitsMap, so any key can be stored. commit performs the write
     * synchronously before returning, and its boolean result is not passed on. Returning this
     * allows chains such as putString(a, x).putBoolean(b, true), each link committing on its own.
     */
    public UserUnitConfig putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
        return this;
    }

    /**
     * Once an int is stored under a key, getInt returns it without parsing the unit's default, so
     * a unit whose default is not numeric can still be read after this call.
     */
    public UserUnitConfig putInt(String key, int value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
        return this;
    }

    /**
     * A stored string overrides the unit default in getString, even an empty one.
     * SharedPreferences treats a null value as removing the key, so after putString(key, null)
     * getString returns the unit default again.
     */
    public UserUnitConfig putString(String key, String value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        editor.commit();
        return this;
    }

    /**
     * Returns the registered unit object held in the map, or null for an unknown key. The map
     * keeps this same object, so changes a caller makes to it are seen by every later lookup.
     */
    public BaseUserUnit getUnit(String key) {
        return unitsMap.get(key);
    }

    /**
     * Each constant below serves both as a unitsMap key and as a SharedPreferences key. Changing a
     * string value leaves values stored under the old name unread.
     */
    public static final String UNIT_PROFILE_USER_ID="unit_profile_user_id";
    /**登陆信息*/
    public static final String UNIT_QRREGULAREXPRESSION="unit_qrRegularExpression";// 匹配正则表达式
    public static final String UNIT_REFRESH_TOKEN="unit_refreshToken";// token有效期,更新标示
    public static final String UNIT_WO_TOKEN="unit_woToken";


    /**
     * 用户相关
     */
    public static final String UNIT_PROFILE_PHOTO="unit_profile_photo";
    public static final String UNIT_PROFILE_NAME="unit_profile_name";
    public static final String UNIT_PROFILE_MOBILE="unit_profile_mobile";
    public static final String UNIT_PROFILE_SEX="unit_profile_sex";
    public static final String UNIT_PROFILE_SIGNATURE="unit_profile_signature";

    public static final String UNIT_PROFILE_REGION_CODE="unit_profile_region_code";

    public static final String UNIT_PROFILE_REGION_NAME="unit_profile_region_name";
    /**
     * The constant's name and its string differ; values for this unit are stored under
     * "unit_profile_age".
     */
    public static final String UNIT_PROFILE_AGE_CONSTELLATION = "unit_profile_age";

    /**
     * Values for this unit are stored under "unit_profile_user_level".
     */
    public static final String UNIT_PROFILE_USER_LEVER = "unit_profile_user_level";

    public static final String UNIT_ORDER = "unit_order";
    public static final String UNIT_COUPON = "unit_coupon";
    public static final String UNIT_BOOKMARK = "unit_bookmark";
    public static final String UNIT_SETTING = "unit_setting";
    public static final String UNIT_ACCOUNT_SAFE = "unit_account_safe";

    /**
     * These USER_ keys are distinct strings from the UNIT_ keys above. UNIT_ORDER and
     * USER_MY_ORDER therefore register two separate units, even though both carry the title 我的订单.
     */
    public static final String USER_CLEAR_CACHE = "user_clear_cache";
    public static final String USER_ABOUT = "user_about";
    public static final String USER_FEEDBACK = "user_feedback";
    public static final String USER_INDIVIDUAL = "user_individual";
    public static final String USER_MY_COLLECTION = "user_my_collection";
    public static final String USER_MY_ORDER = "user_my_order";
    public static final String USER_MY_CARD_COUPON = "user_my_card_coupon";


    /******设置页面item***********/
    public static final String SETTING_PUSH = "setting_push";
    /**
     * SETTING_ keys are separate from the USER_ keys; SETTING_CLEAR_CACHE and USER_CLEAR_CACHE
     * register different units with separately stored values.
     */
    public static final String SETTING_CLEAR_CACHE = "setting_clear_cache";
    public static final String SETTING_ABOUT = "setting_about";
    public static final String SETTING_FEEDBACK = "setting_feedback";

    /*********关于页面item***********/
    public static final String ABOUT_NPS = "about_nps";
    /**
     * The about-page keys register PrefUserUnit entries with "" defaults, except ABOUT_TEL_NUM,
     * which is a SimpleUserUnit with an icon.
     */
    public static final String ABOUT_SHARE = "about_share";
    public static final String ABOUT_COOPERATION = "about_cooperation";
    public static final String ABOUT_CONNECT= "about_connect";
    public static final String ABOUT_TEL_NUM = "about_tel_num";

    /*********帐户与安全*************/
    public static final String ACCOUNT_CHANGE = "account_change";//帐号
    /**
     * The account key reads "123456" through getString until a value is stored; this password key
     * reads "" in the same case.
     */
    public static final String PASSWORLD_CHANGE = "passworld_change";//密码

    public static final String SAVE_MY_APP = "save_my_app";//我的应用
    /**
     * The constant's name is shortened, but the stored key is the full string
     * "save_current_equipment".
     */
    public static final String SAVE_CUR_EQUIP = "save_current_equipment";// 当前设备
    public static final String SAVE_LOGIN_HISTORY = "save_login_history"; // 登录历史
    public static final String SAVE_MODIFY_PASSWORD = "save_modify_password"; // 修改密码
    public static final String SAVE_LOCK_ACCOUNT = "save_lock_account"; // 锁定账号
    public static final String SAVE_LOGIN_VERIFICATION = "save_login_verification"; // 登录验证
    public static final String SAVE_BIND_MOBILE = "save_bind_mobile"; // 绑定手机

    /*******tab生活服务*************/
    public static final String TAB_HOME_LIFE_SERVICE="tab_home_life_service"; // 生活服务
    /**
     * The constant's name and its string match exactly, as they do for most keys here.
     */
    public static final String TAB_HOME_LOCAL_SERVICE="tab_home_local_service";
    /**
     * Adding a unit needs both a constant here and a block in initUnits. Without the block,
     * getString and getInt on the new key throw NullPointerException and getBoolean returns false.
     */
    public static final String TAB_PRIVILEGE_WONDERFUL_ACTIVITIES="tab_privilege_wonderful_activities"; // 精彩活动
}
