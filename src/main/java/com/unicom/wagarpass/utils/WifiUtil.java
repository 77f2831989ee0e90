/*
 * Wraps the Wi-Fi and connectivity services, reached through the application object, in a lazily
 * created shared instance. The connection info and the active network are read once, in the
 * constructor, so isConnected and getIPAddress report the state at that moment. Scan results are
 * read fresh on each lookup of the ChinaUnicom network. Building a configuration removes any saved
 * network with the same SSID, and addNetWork then registers and enables the new configuration.
 */
package com.unicom.wagarpass.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.unicom.wagarpass.env.WoPlusLifeApplication;
import com.unicom.wagarpass.receiver.WifiCipherType;

import java.util.List;

public class WifiUtil {

	// specified ssid
	private static final String specifiedSSID = "ChinaUnicom";

	private WifiManager mWifiManager = null;
	private WifiInfo mWifiInfo = null;
	private List<WifiConfiguration> mWifiConfigurations;
	private ConnectivityManager mConnectivityManager = null;
	private NetworkInfo mNetWorkInfo = null;
	private static WifiUtil instance = null;
	private List<ScanResult> mWifiList;

	/**
	 * Takes one snapshot of the connection info and the active network. Later changes are not seen
	 * unless a new WifiUtil is built.
	 */
	public WifiUtil() {
		mWifiManager = (WifiManager) WoPlusLifeApplication.getInstance()
				.getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
		mConnectivityManager = (ConnectivityManager) WoPlusLifeApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetWorkInfo = mConnectivityManager.getActiveNetworkInfo();
	}

	public static WifiUtil getInstance() {
		if (instance == null) {
			instance = new WifiUtil();
		}
		return instance;
	}

	/**
	 * Returns the first scan result named ChinaUnicom, ignoring case, or null when no scan result
	 * has that name.
	 */
	public ScanResult getSpecifiedWifiInfo() {
		mWifiList = mWifiManager.getScanResults();
		ScanResult scanResult = null;
		if (mWifiList != null) {
			for (int i = 0; i < mWifiList.size(); i++) {

				scanResult = mWifiList.get(i);
				if (scanResult.SSID.equalsIgnoreCase(specifiedSSID)) {
					return scanResult;
				}
			}
		}
		return null;

	}

	public boolean isConnected() {
		// True only if the network seen at construction existed and was both available and
		// connected.
		return mNetWorkInfo != null && mNetWorkInfo.isAvailable() && mNetWorkInfo.isConnected();
	}

	public int getWifiState() {
		return mWifiManager.getWifiState();
	}

	public List<WifiConfiguration> getConfiguration() {
		return mWifiConfigurations;
	}

	public int getIPAddress() {
		// The address is the platform's packed int, or 0 when no connection info was read.
		return (mWifiInfo == null) ? 0 : mWifiInfo.getIpAddress();
	}

	public boolean addNetWork(WifiConfiguration conf) {
		boolean result = false;
		if (conf != null) {
			// enableNetwork with false enables the new network without disabling the others.
			int wcgid = mWifiManager.addNetwork(conf);
			result = mWifiManager.enableNetwork(wcgid, false);
		}
		return result;
	}

	/**
	 * The SSID is wrapped in double quotes, as the platform expects, so ChinaUnicom is stored as
	 * "ChinaUnicom" with the quotes. Any saved network with the same SSID is removed at once, even
	 * if the returned configuration is never added. An open network gets KeyMgmt.NONE.
	 */
	public WifiConfiguration createWifiInfo(String SSID, String password,
			WifiCipherType type) {
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();

		config.SSID = "\"" + SSID + "\"";

		WifiConfiguration tempConfig = this.findConfiguredNetwork(SSID);
		if (tempConfig != null) {
			mWifiManager.removeNetwork(tempConfig.networkId);
		}

		if (type == WifiCipherType.WIFICIPHER_NOPASS) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	/**
	 * Compares saved SSIDs, ignoring case, against the quoted form and returns the first match.
	 * Returns null when the platform gives no list or nothing matches.
	 */
	private WifiConfiguration findConfiguredNetwork(String SSID) {
		WifiConfiguration wifiConfiguration = null;
		String quotedSSID = "\"" + SSID + "\"";
		List<WifiConfiguration> existedConfigs = mWifiManager
				.getConfiguredNetworks();
		if (existedConfigs == null) {
			return null;
		}
		for (WifiConfiguration configuration : existedConfigs) {
			if (configuration.SSID != null
					&& configuration.SSID.equalsIgnoreCase(quotedSSID)) {
				wifiConfiguration = configuration;
				break;
			}
		}
		return wifiConfiguration;
	}
}
