/*
 * Lists every server endpoint the app calls, each constant pairing an endpoint name with the path
 * segment it sits under, such as "u/", "c/", "life/", "app/" or "n/". HttpRequestParam and
 * HttpResponseData carry a constant to say which call they belong to. toString yields the endpoint
 * name, so concatenating a constant into a string gives, for example, "login" rather than
 * "LOGIN_ACTION".
 */
package com.unicom.wagarpass.http;

/**
* 类介绍：Http访问方法枚举
*/

public enum HttpMethod {
	//打开App获取布局参数
	GET_APP_LAYER("appLayer","app/"),
	//检测手机沃卡支持
	CHECK_UNIKEY("queryMobile","c/"),
	//获取本机联网登录获取调用参考信息
	GET_NET_LOGIN_KEY("netQueryMobile","c/"),
	//发送USSD随机数
	USSD_LOGIN_SEND_USSD("sendUssd","u/"),
	//验证USSD
	USSD_LOGIN_CHECK_USSD("checkUssd","u/"),
	//发送短信验证注册
	GET_VALIDATE_CODE_FOR_REG("sendRegCode","c/"),
	//注册
	REGISTER_ACTION("register","u/"),
	//短信验证登录
	GET_VALIDATE_CODE_FOR_LOGIN("sendLoginCode","c/"),
	//用户登录
	LOGIN_ACTION("login","u/"),
	//发送找回密码验证码
	GET_VALIDATE_CODE_FOR_FORGET_PWD("sendForgetPwdCode","c/"),
	//提交新秘密
	CHANGE_PWD_FOR_FORGET_PWD("changePassword","u/"),
	//获取安全级别
	SAFE_CENTER_CHECK_PWD_SET_STATUS("passwordSetStatus","u/"),	
	//修改密码
	MODIFY_PWD_AFTER_LOGIN("modifyPassword","u/"),
	//获取设置密码验证码
	GET_MODIFY_PWD_CODE("sendModPwdCode","u/"),
	//设置密码
	SAFE_CENTER_SET_PWD("modifyPasswordByCode","u/"),
	//邮件找回密码
	SEND_MODIFY_PWD_EMAIL("sendChangePasswordEmail","c/"),
	//获取安全中心首页数据
	SAFE_CENTER_HOME_PAGE("safe","u/"),
	//获取安全锁列表数据
	SAFE_CENTER_ACCOUNT_LOCK_INFO("lockPartner","u/"),
	//执行设置安全锁操作
	SAFE_CENTER_ACCOUNT_LOCK_ACTION("modifyLockPartner","u/"),
	//获取登录保护设置信息
	SAFE_CENTER_LOGIN_PROTECT_INFO("loginProtect","u/"),
	//修改登录保护信息
	SAFE_CENTER_LOGIN_PROTECT_MODIFY("modifyLoginProtect","u/"),
	//获取登录历史记录
	SAFE_CENTER_LOGIN_HISTORY("loginHistory","u/"),
	//获取登录设备历史信息数据
	SAFE_CENTER_DEVICE_HISTORY("devicesHistory","u/"),
	//删除已登录设备
	SAFE_CENTER_DEL_AUTOLOGIN_DEVICE("delAutoLogin","u/"),
	//获取我的授权应用列表数据
	SAFE_CENTER_MY_APP_LIST_DATA("myAppList","u/"),
	//删除我的授权应用
	SAFE_CENTER_DEL_USER_APP_TOKEN("delUserAppToken","u/"),
	//获取热门授权应用列表数据
	SAFE_CENTER_HOT_APP_LIST_DATA("hotAppList","u/"),
	//实名认证输入页面数据获取
	SAFE_CENTER_REAL_NAME_INFO("realNameInfo","u/"),
	//实名认证提交
	SAFE_CENTER_REAL_NAME_AUTH_ACTION("realNameAuth","u/"),
	//实名认证检查
	SAFE_CENTER_CHECK_REAL_NAME("checkRealName","u/"),
	//邮箱绑定页面信息获取
	SAFE_CENTER_BIND_EMAIL_INFO("bindEmailInfo","u/"),
	//发送邮箱绑定验证码
	SAFE_CENTER_SEND_BIND_EMAIL_CODE("sendBindEmailCode","u/"),
	//提交绑定邮箱信息
	SAFE_CENTER_BIND_EMAIL_ACTION("bindEmail","u/"),
	//我的资料信息
	MY_PROFILE_USER_BASE_INFO("userBaseInfo","u/"),
	//修改个人资料
	MY_PROFILE_MODIFY_USER_BASE_INFO("modifyUserBaseInfo","u/"),
	//修改手机号
	MY_PROFILE_MOFIFY_USER_MOBILE("modifyMobile","u/"),
	//发送手机号验证码
	MY_PROFILE_SEND_MODIFY_MOBILE_CODE("sendModifyMobileCode","u/"),
	//检查手机号码验证码合法
	MY_PROFILE_CHECK_MODIFY_MOBILE_CODE("checkModifyMobileCode","u/"),
	//获取我的优惠券列表数据
	GET_USER_COUPONS_LIST_DATA("coupons","u/"),
	//获取优惠券详情
	GET_USER_COUPON_DETAIL_DATA("couponDetail","u/"),
	//获取我的订单列表数据
	GET_ORDERS_LIST_DATA("orders","u/"),
	//获取我的订单详情数据
	GET_ORDERS_DETAIL("orderDetail","u/"),
	//删除订单
	USER_DEL_ORDER_ACTION("deleteOrder","u/"),
	//生活首页数据
	GET_LIFE_HOME_PAGE("home","life/"),
	//生活活动列表数据
	GET_ACTIVITIES_LIST_DATE("activities","life/"),
	//生活活动详情数据
	GET_ACTIVITY_DETAIL_DATE("activityDetail","life/"),
	//生活优惠券列表数据
	GET_COUPONS_LIST_DATE("coupons","life/"),
	//生活优惠券详情数据
	GET_COUPON_DETAIL_DATE("couponDetail","life/"),
	//栏目商品列表
	GET_INFO_LIST("infos","life/"),
	//获取有效的城市列表
	GET_VALID_CITY_LIST("serviceArea","c/"),
	//获取当前城市
	GET_CUR_CITY("locationToCity","c/"),
	//获取开放特权的应用列表
	GET_USER_PRIVILEGE_DATA("privilege","life/"),
	//获取合作应用列表数据
	GET_USER_APPS_LIST_DATA("apps","life/"),
	//获取本机三户信息
	GET_USER_MOBILE_PACKAGE_INFO("msisdnInfo","u/"),
	//获取流量数据
	GET_USER_FLOW_DATA("flowQuery","u/"),
	//获取WiFi免登授权码
	GET_TEM_CODE_FOR_WIFI("wifiAuthorizeCode","u/"),
	//领取优惠券
	GET_USER_COUPON_DATA("receiveCoupon","u/"),
	//提交购买订单
	GET_USER_SUBMIT_ORDER_DATA("submitOrder","u/"),
	//生活流量商品数据
	GET_LIFE_FLOW_PRODUCTS_DATA("flowProducts","life/"),
	//订单支付接口
	GET_USER_PAY_ORDER_DATA("payOrder","u/"),
	//版本号检测
	GET_APP_VERSION_CHECK("checkVersion","c/"),
	//点点积分接口
	GET_DIANDIAN_CREDIT("diandianCredit","n/");
	
	/**
	 * Endpoint name, not unique on its own: "coupons" and "couponDetail" each appear under both
	 * "u/" and "life/", so only name and path together tell GET_USER_COUPONS_LIST_DATA apart from
	 * GET_COUPONS_LIST_DATE.
	 */
	private String name;
	/**
	 * Path segment; every value listed above ends with "/".
	 */
	private String path;
	
	public String getPath() {
		return path;
	}
	/**
	 * Enum constants are single shared instances, so this setter and setName change the value for
	 * every user of that constant for the rest of the process.
	 */
	public void setPath(String path) {
		this.path = path;
	}
	/**
	 * Differs from Enum.name(), which still returns the constant identifier, while this returns
	 * the endpoint name field.
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Runs once per constant when the enum class loads, storing the two literals given in its
	 * declaration.
	 */
	private HttpMethod(String name,String path){
		this.name = name;
		this.path = path;
	}

	/**
	 * Returns the endpoint name instead of the constant identifier that Enum.toString would give
	 * by default.
	 */
	@Override
	public String toString() {
		return this.name;
	}
}
