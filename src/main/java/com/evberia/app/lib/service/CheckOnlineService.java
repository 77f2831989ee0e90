/*
 * Background service that polls WifiService2.isOnline on its own thread. The volatile running flag
 * stops a repeated start command from creating a second loop. It also lets onDestroy end the loop
 * at the loop's next wake-up.
 */
package com.evberia.app.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evberia.app.lib.business.WifiService2;

/**
 * 登录成功后查询在线状态：每分钟探测一次，掉线时发出下线广播并停止
 */
public class CheckOnlineService extends Service {

	public static String selfFullName = CheckOnlineService.class.getName();

	private static final int CHECK_INTERVAL = 60 * 1000;

	private static final int CHECK_TIMEOUT = 5000;

	private volatile boolean running = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!running) {
			running = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					checkLoop();
				}
			}).start();
		}
		// The system does not restart the service on its own after killing the process.
		return START_NOT_STICKY;
	}

	private void checkLoop() {
		while (running) {
			try {
				// The loop sleeps first, so the first check comes one minute after start.
				Thread.sleep(CHECK_INTERVAL);
			} catch (InterruptedException e) {
				break;
			}
			// running is read again because onDestroy may have cleared it during the sleep. Each
			// check can take about 10 s, since isOnline runs two 5000 ms probes.
			if (running && !WifiService2.getInstance().isOnline(CHECK_TIMEOUT)) {
				Intent intent = new Intent();
				intent.setAction("cn.10010.wifi.message.offline");
				sendBroadcast(intent);
				// Clearing the flag ends the loop after one broadcast, even before stopSelf
				// destroys the service.
				running = false;
				stopSelf();
			}
		}
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
