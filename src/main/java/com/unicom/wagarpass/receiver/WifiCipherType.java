/*
 * Names four Wi-Fi security kinds: WEP, WPA, no password, and invalid.
 */
package com.unicom.wagarpass.receiver;

/**
 * WiFi 几类密码协议
 **/
public enum WifiCipherType
{
  WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID;
}
