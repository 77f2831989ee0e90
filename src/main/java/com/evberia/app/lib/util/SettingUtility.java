/*
 * Stores and reads individual app settings as key/value pairs through SettingHelper, with one
 * static setter and getter per setting. Every accessor calls getContext() and passes that context,
 * a fixed string key and either the value or a default to SettingHelper. The Java type of the
 * value or default chooses which SettingHelper overload runs, so each key is written and read as
 * one type. No state is kept here; the only ordering is that a getter returns its default until
 * the matching setter has run.
 */
package com.evberia.app.lib.util;

import android.content.Context;

import com.evberia.app.lib.data.BS;

/**
 * 快速封装SharedPreferences对象。
 */
public class SettingUtility{

	/**
	 * The private constructor stops instances from being created, so every member is used
	 * statically.
	 */
	private SettingUtility(){}
	
	public static void setWifipwd( String Wifipwd ){
		SettingHelper.setEditor(getContext(), "Wifipwd", Wifipwd);
	}
	
	public static String getWifipwd(){
		// The empty string is the result when "Wifipwd" has never been written, so callers cannot
		// tell an unset value from a stored empty one.
		return SettingHelper.getSharedPreferences(getContext(), "Wifipwd", "");
	}
	
	public static void setSsid( String ssid ){
		SettingHelper.setEditor(getContext(), "ssid", ssid);
	}
	
	public static String getSsid(){
		return SettingHelper.getSharedPreferences(getContext(), "ssid", "");
	}
	/**
	 * "ssids" is a different key from "ssid", so the two values are stored and read independently
	 * of each other.
	 */
	public static void setSsids( String ssid ){
		SettingHelper.setEditor(getContext(), "ssids", ssid);
	}
	
	public static String getSsids(){
		return SettingHelper.getSharedPreferences(getContext(), "ssids", "");
	}
	

	public static void setUserId( String user_id ){
		SettingHelper.setEditor(getContext(), "user_id", user_id);
	}
	
	public static String getUserId(){
		return SettingHelper.getSharedPreferences(getContext(), "user_id", "");
	}
	
	public static void setIsSafe( boolean IsSafe ){
		SettingHelper.setEditor(getContext(), "IsSafe", IsSafe);
	}
	
	/**
	 * A flag that was never set reads as false.
	 */
	public static boolean getIsSafe(){
		return SettingHelper.getSharedPreferences(getContext(), "IsSafe", false);
	}
	
	/**
	 * 是否是调试状态
	 * @param isDebug
	 */
	public static void setIsDebug( boolean isDebug ){
		// The boolean argument selects the boolean overload of setEditor, which matches the
		// boolean default read back in getIsDebug.
		SettingHelper.setEditor(getContext(), "isDebug", isDebug);
	}
	
	public static boolean getIsDebug(){
		return SettingHelper.getSharedPreferences(getContext(), "isDebug", false);
	}
	
	public static void setUsername (String username ){
		SettingHelper.setEditor(getContext(), "username", username);
	}
	
	public static String getUsername(){
		return SettingHelper.getSharedPreferences(getContext(), "username", "");
	}
	
	public static void setRedirectUrl (String redirectUrl ){
		SettingHelper.setEditor(getContext(), "redirectUrl", redirectUrl);
	}
	
	public static String getRedirectUrl(){
		return SettingHelper.getSharedPreferences(getContext(), "redirectUrl", "");
	}

	public static void setWsmpurl (String wsmpurl ){
		SettingHelper.setEditor(getContext(), "wsmpurl", wsmpurl);
	}
	
	public static String getWsmpurl(){
		return SettingHelper.getSharedPreferences(getContext(), "wsmpurl", "");
	}
	
	public static void setVnoCode( String vnocode ){
		SettingHelper.setEditor(getContext(), "vnocode", vnocode);
	}
	
	public static String getVnoCode( ){
		return SettingHelper.getSharedPreferences(getContext(), "vnocode", "");
	}
	
	public static void setRefreshTime(long lastrefreshtime ){
		// The long parameter keeps this write on the long overload, which matches the long default
		// in getRefreshTime.
		SettingHelper.setEditor(getContext(), "refreshTime", lastrefreshtime);
	}
	
	public static long getRefreshTime( ){
		// The default is the current clock rather than a constant, so before any refresh time is
		// saved each call returns a different value, and now minus the result comes out near zero.
		return SettingHelper.getSharedPreferences(getContext(), "refreshTime", System.currentTimeMillis());
	}
	
	public static void setPassword( String pwd ){
		SettingHelper.setEditor(getContext(), "password", pwd);
	}
	
	public static String getPassword( ){
		return SettingHelper.getSharedPreferences(getContext(), "password", "");
	}
	
	public static void setAccountAvatar( String avatar ){
		SettingHelper.setEditor(getContext(), "avatar", avatar);
	}
	
	public static String getAccountAvatar( ){
		
		String s=SettingHelper.getSharedPreferences(getContext(), "avatar", "");
		return s;
	}
	
	public static void setNickName( String name ){
		SettingHelper.setEditor(getContext(), "nick_name", name);
	}
	public static String getNickName( ){
		return SettingHelper.getSharedPreferences(getContext(), "nick_name", "");
	}
	public static void setPhoneId( String id ){
		SettingHelper.setEditor(getContext(), "phoneid", id);
	}
	
	public static String getPhoneId( ){
		return SettingHelper.getSharedPreferences(getContext(), "phoneid", "");
	}
	public static void setHeaderADtime( String time ){
		SettingHelper.setEditor(getContext(), "headerad_time", time);
	}
	public static String getHeaderADtime( ){
		return SettingHelper.getSharedPreferences(getContext(), "headerad_time", "");
	}
	
	public static void setGZS( String gz ){
		// The stored key is "GZSJ", not the method name, so renaming this string would leave
		// values saved under the old key unread.
		SettingHelper.setEditor(getContext(), "GZSJ", gz);
	}
	
	public static String getGZS( ){
		return SettingHelper.getSharedPreferences(getContext(), "GZSJ", "");
	}
	
	/**
	 * Being static synchronized, this and getErrors lock on the class object, so their individual
	 * calls do not overlap each other; a separate get followed by a set is still two locked steps,
	 * not one.
	 */
	public static synchronized void setErrors( String errors ){
		SettingHelper.setEditor(getContext(), "errors", errors);
	}
	
	public static synchronized String getErrors( ){
		return SettingHelper.getSharedPreferences(getContext(), "errors", "");
	}
	
	public static void setGeXinClientid( String clientid ){
		SettingHelper.setEditor(getContext(), "clientid", clientid);
	}
	
	/**
	 * This reads the "clientid" key that setGeXinClientid writes, even though the two names
	 * differ.
	 */
	public static String getClientid( ){
		return SettingHelper.getSharedPreferences(getContext(), "clientid", "");
	}
	public static void setGeXinIsSended( Boolean sended ){
		// The boxed Boolean is passed straight to setEditor, and getGeXinIsSended reads it back as
		// a primitive with false as the default.
		SettingHelper.setEditor(getContext(), "sended", sended);
	}
	public static boolean getGeXinIsSended( ){
		return SettingHelper.getSharedPreferences(getContext(), "sended", false);
	}
	public static void clearCommentToMeCount(){
		// The int literal 0 stores an int, matching the int default used by getCommentToMeCount.
		SettingHelper.setEditor(getContext(), "commenttome", 0);
	}
	public static void addCommentToMeCount(){
		// The count is read first and written back as a separate call, so with 2 stored this
		// writes 3, and with nothing stored the default 0 makes the first call write 1.
		int count=getCommentToMeCount();
		count=count+1;
		SettingHelper.setEditor(getContext(), "commenttome", count);
	}
	
	public static int getCommentToMeCount( ){
		return SettingHelper.getSharedPreferences(getContext(), "commenttome", 0);
	}
	
	public static void setUserInfo( String  userinfo){
		SettingHelper.setEditor(getContext(),  "userinfo", userinfo);
	}
	
	public static String getUserInfo( ){
		return SettingHelper.getSharedPreferences(getContext(), "userinfo", "");
	}
	
	public static void setAppid( String  appid){
		SettingHelper.setEditor(getContext(),  "appid", appid);
	}
	
	public static String getAppid( ){
		return SettingHelper.getSharedPreferences(getContext(), "appid", "");
	}
	
	public static void setApInfo( String  apinfo){
		SettingHelper.setEditor(getContext(),  "apinfo", apinfo);
	}
	
	public static String getApInfo( ){
		return SettingHelper.getSharedPreferences(getContext(), "apinfo", "");
	}
	
	public static void setModulus( String  modulus){
		// The modulus and exponent live under separate keys, and each reads as the empty string
		// until it is written.
		SettingHelper.setEditor(getContext(),  "modulus", modulus);
	}
	
	public static String getModulus( ){
		return SettingHelper.getSharedPreferences(getContext(), "modulus", "");
	}
	
	public static void setExponent( String exponent){
		SettingHelper.setEditor(getContext(),  "exponent", exponent);
	}
	
	public static String getExponent( ){
		return SettingHelper.getSharedPreferences(getContext(), "exponent", "");
	}
	
	public static void setWlanacname( String  wlanacname){
		SettingHelper.setEditor(getContext(),  "wlanacname", wlanacname);
	}
	
	public static String getWlanacname( ){
		return SettingHelper.getSharedPreferences(getContext(), "wlanacname", "");
	}
	
	public static void setLogoffURL( String  LogoffURL){
		// As with the other keys, the case of "LogoffURL" must match exactly between the setter
		// and the getter.
		SettingHelper.setEditor(getContext(),  "LogoffURL", LogoffURL);
	}
	
	public static String getLogoffURL( ){
		return SettingHelper.getSharedPreferences(getContext(), "LogoffURL", "");
	}
	public static void setBasName( String  BasName){
		SettingHelper.setEditor(getContext(),  "BasName", BasName);
	}
	
	public static String getBasName( ){
		return SettingHelper.getSharedPreferences(getContext(), "BasName", "");
	}
	
	public static void setLoginURL( String  LoginURL){
		SettingHelper.setEditor(getContext(),  "LoginURL", LoginURL);
	}
	
	public static String getLoginURL( ){
		return SettingHelper.getSharedPreferences(getContext(), "LoginURL", "");
	}
	
	/**
	 * Every accessor calls this again instead of keeping a context field, so each read or write
	 * uses whatever BS.getContext() returns at that moment.
	 */
	private static Context getContext(){

		return BS.getContext();
	}
}
