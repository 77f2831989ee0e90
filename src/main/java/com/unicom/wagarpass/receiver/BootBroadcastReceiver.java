/*
 * Starts WifiService when this receiver fires, so the background Wi-Fi monitoring runs without the
 * user opening the app, and then logs that the service was started.
 */
package com.unicom.wagarpass.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unicom.wagarpass.service.WifiService;
import com.unicom.wagarpass.utils.Logger;

/**
 * 开机后调用WiFi服务
 **/
public class BootBroadcastReceiver extends BroadcastReceiver
{
  //重写onReceive方法
  @Override
  public void onReceive(Context context, Intent intent)
  {
    Intent mIntent = new Intent(context, WifiService.class);
    context.startService(mIntent);
    Logger.d("TAG","开机Wifi服务自动启动.....");
  }
}
