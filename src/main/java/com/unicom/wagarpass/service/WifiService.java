/*
 * Runs the app's background Wi-Fi check. onCreate registers a WifiStateReceiver for scan and
 * connectivity broadcasts. Each onStartCommand starts a thread that loops forever, calling
 * WifiInterface.checkEnv and then calling sendNotification when the result is 0 and the stored
 * no-notify date lies more than a day back. sendNotification checks and sets the UserAgent
 * wifi-notification flag, so no further prompt goes out while that flag is set. It shows a confirm
 * dialog when the app is alive and otherwise posts a local push notification. START_STICKY asks
 * the system to recreate the service after it is killed.
 */
package com.unicom.wagarpass.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.baidu.mobstat.StatService;
import com.evberia.app.lib.business.WifiInterface;
import com.unicom.wagarpass.activity.WifiDialogConfirmActivity;
import com.unicom.wagarpass.receiver.JPushLoginReceiver;
import com.unicom.wagarpass.receiver.WifiStateReceiver;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.AppUtils;
import com.unicom.wagarpass.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 后台服务：周期性检测wifi环境，发现可用wifi时弹出提示框或发送本地通知。
 **/
public class WifiService extends Service {
    private Context mContext = null;
    private JPushLoginReceiver jPushLoginReceiver;


    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.unisk.woplus.passport.LOGIN_MESSAGE_RECEIVED_ACTION");
        registerReceiver(jPushLoginReceiver, intentFilter);
        // 监听wifi扫描结果与网络切换：发现ChinaUnicom时通知，切换网络时提示
        IntentFilter wifiFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Scan-result and connectivity broadcasts both go to one WifiStateReceiver, which uses
        // this service as its Context.
        registerReceiver(new WifiStateReceiver(this), wifiFilter);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(this, "wifi Monitor is running");
        try {
            // The loop blocks on checkEnv and on sleep, so it must stay off the main thread. Each
            // call to onStartCommand starts another such thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            int result = WifiInterface.checkEnv(15000);
//                            第一步判断notify 是否收到过 （不同时间控制）
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                            // The stored day is parsed as its midnight, so the one-day test passes
                            // from the first moment of the next calendar day. For example, 00:30
                            // on the day after the stored day gives 24.5 hours.
                            Date notifyDate = sDateFormat.parse(UserAgent.getInstance().getNotNotifyDate());
                            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                            long resultCz = curDate.getTime() - notifyDate.getTime();
                            Logger.d(this, curDate.toString() + "::::" + notifyDate.toString() + ":::" + resultCz);
//                            24*60*60*1000=86400000
                            if (result == 0 && resultCz > 86400000) {
                                sendNotification();
                            } else if (result != 1 && result != 0) {
                                JPushInterface.clearLocalNotifications(mContext);
                            }
                            Thread.sleep(1800 * 1000); // 每30分钟检测一次
                        } catch (ParseException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * 尚未发送过wifi通知时：应用在运行则弹出确认框，否则发送本地推送通知
     */
    private void sendNotification() {
        // The flag is set before anything is shown, so a second passing check sends nothing for as
        // long as the flag stays set.
        if (!UserAgent.getInstance().isWifiNotification()) {
            UserAgent.getInstance().setWifiNotification(true);
            Intent mIntent;
            // Each branch logs its own statistics event, wifi_popup for the dialog and wifi_push
            // for the local notification, before prompting the user.
            if (AppUtils.isAppAlive(WifiService.this)) {
                StatService.onEvent(WifiService.this, "id_unicom_ability", "wifi_popup", 1);
                mIntent = new Intent(WifiService.this, WifiDialogConfirmActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service, because a
                // Service has no task of its own.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
            } else {
                StatService.onEvent(WifiService.this, "id_unicom_ability", "wifi_push", 1);
                JPushLocalNotification jPushLocalNotification = new JPushLocalNotification();
                jPushLocalNotification.setBuilderId(0);
                jPushLocalNotification.setContent("发现ChinaUnicom免费Wifi,无需验证，一键连接，点击进行连接。");
                 jPushLocalNotification.setTitle("沃通行证");
                jPushLocalNotification.setNotificationId(11111111L);
                JPushInterface.addLocalNotification(getApplicationContext(), jPushLocalNotification);
            }
        } else {
            Logger.d(this, "wifi 推送已发送，尚未点击");
        }
    }




}
