/*
 * Reacts to Wi-Fi scan results and connectivity changes. After each scan it asks WifiUtil for the
 * specified network, shows one tappable notification when that network appears, and cancels all
 * notifications once it is gone. On a connectivity change it shows a toast naming the new network
 * kind and records that kind on the UserAgent singleton. The isNotified flag carries state between
 * scans, so the notification is not re-posted on every scan while the network stays visible.
 * System services are fetched once in the constructor, so the receiver must be built with a live
 * Context, as WifiService does when it registers it.
 */
package com.unicom.wagarpass.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.unicom.wagarpass.activity.WifiServiceActivity;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.WifiUtil;

import java.util.List;

/**
 * 该广播接收器用于监听wifi状态变化
 **/
public class WifiStateReceiver extends BroadcastReceiver {

    private static String tmpSSID="CnhinaUicom";

    private ConnectivityManager connectivityManager=null;
    private WifiManager mWifiManager=null;
    private WifiInfo mWifiInfo=null;
    private ScanResult mScanResult = null;
    private List<ScanResult> mWifiList;
    private NetworkInfo netTypeInfo=null;
    /**
     * 0 means no found-network notification is showing and 1 means one was posted; it goes back to
     * 0 only when a scan no longer finds the network.
     */
    private int isNotified=0;
    private NotificationManager notificationManager;
    private Notification.Builder wifiFoundNotificaitonBuilder=null;
    private Context context;

   public WifiStateReceiver(Context mContext){
        notificationManager=(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        context=mContext;
        connectivityManager=(ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager=(WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        mWifiInfo=mWifiManager.getConnectionInfo();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            //进入wifi已找到
            mScanResult= WifiUtil.getInstance().getSpecifiedWifiInfo();
            // Posts only on the change from not found to found. For example, scans returning
            // found, found, null, found post twice, not four times.
            if(mScanResult!=null&&isNotified==0){
               sendWiFiFoundNotification(context);
                isNotified=1;
            }else if(mScanResult==null){
               // cancelAll removes every notification this app has posted, not only the one from
               // sendWiFiFoundNotification.
               notificationManager.cancelAll();
                isNotified=0;
            }

        }else if(intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
            //wifi 状态变化，不做处理
        }else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            // 网络连接变化
            netTypeInfo=connectivityManager.getActiveNetworkInfo();
            // A null active network means there is no connection. A type other than mobile or
            // Wi-Fi passes both checks with no toast and no stored type.
            if(netTypeInfo!=null){
                if( netTypeInfo.getType()==ConnectivityManager.TYPE_MOBILE){
                    Toast.makeText(context,"当前已切换为移动网络",Toast.LENGTH_SHORT).show();
                    UserAgent.getInstance().setConnect_type("mobile");
                }
                if(netTypeInfo.getType()==ConnectivityManager.TYPE_WIFI){
                    Toast.makeText(context,"当前已切换为WiFi网络",Toast.LENGTH_SHORT).show();
                    UserAgent.getInstance().setConnect_type("wifi");
                }
            }else{
                Toast.makeText(context,"网络已经断开，请打开网络连接后重试！",Toast.LENGTH_SHORT).show();
            }
        }

    }




    /*
        发送Wifi通知
     */
    private void sendWiFiFoundNotification(Context context){
        Intent toIntent=new Intent(context, WifiServiceActivity.class);
        // Uses request code 0 and no flags; tapping the notification opens WifiServiceActivity.
        PendingIntent pinIntent=PendingIntent.getActivity(context,0,toIntent,0);
        wifiFoundNotificaitonBuilder=new Notification.Builder(context);

        wifiFoundNotificaitonBuilder.setAutoCancel(true).
                setTicker("ChinaUnicom Wifi is Available...").
                setWhen(System.currentTimeMillis()).
                setContentTitle("发现可用wifi").
                setContentText("欢迎使用ChinaUnicom WiFi,点击连接...").
                setDefaults(Notification.DEFAULT_ALL).
                setContentIntent(pinIntent);
        NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the fixed id 12, a later post replaces the earlier notification instead of adding a
        // second one.
        notificationManager.notify(12, wifiFoundNotificaitonBuilder.build());
        isNotified=1;
    }


}
