/*
 * Runs a background service that drains the cached server message table. onCreate takes a partial
 * wake lock and registers CachedMessageObserver on the table URI and its descendants. After that,
 * each start command and each table change makes the observer try one send, guarded by isSending.
 * onDestroy unregisters the observer and releases the lock.
 */
package com.dralerix.android.routewarrior.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.dralerix.android.routewarrior.content.CachedServerMessagesTable;
import com.dralerix.android.routewarrior.dev.R;

public class SendCachedMessagesToServer extends Service {

  int pendingCount;
  boolean isSending;
  ContentResolver contentResolver;
  public static Handler handler = new Handler();
  /**
   * The observer is built with the static handler, so change callbacks are posted to that
   * handler's thread.
   */
  private CachedMessageObserver observer = new CachedMessageObserver(this, handler);
  private PowerManager.WakeLock wakeLock;

  @Override
  public IBinder onBind(Intent arg0) {
    return null;
  }

  @SuppressLint("Wakelock")
  @Override
  public void onCreate() {
    super.onCreate();

    System.out.println("Starting message service.");
    contentResolver = this.getContentResolver();
    PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
    wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getString(R.string.app_name));
    wakeLock.acquire();

    contentResolver.registerContentObserver(CachedServerMessagesTable.contentUri, true, observer);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Rows that are already waiting raise no change notification. This call therefore makes each
    // start, including the repeated ones from EnsureServicesRunningReceiver, retry pending rows.
    observer.onChange(true);  // kick off message send
    return START_STICKY;
  }

  @Override
  public void onDestroy() {
    contentResolver.unregisterContentObserver(observer);
    if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    System.out.println("Stopping message service.");
    super.onDestroy();
  }
}
