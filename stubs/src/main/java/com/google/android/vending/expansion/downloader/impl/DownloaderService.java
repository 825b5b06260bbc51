/*
 * Stand-in for Google Play's APK-expansion downloader service, which no registry serves and which
 * needs Google Play's licensing server. There is no licensing server here, so the licence check
 * always refuses: the service logs that, downloads nothing and stops itself.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class DownloaderService extends Service {

    private static final String TAG = "DownloaderService";

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w(TAG, "licence check refused: no licensing server, nothing downloaded");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Gives null, where the library service returns its messenger's binder for download
        // clients.
        return null;
    }
}
