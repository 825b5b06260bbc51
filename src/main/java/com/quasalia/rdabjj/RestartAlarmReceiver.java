/*
 * Answers every broadcast, whatever its intent, by starting ExpansionDownloaderService through an
 * explicit intent in the receiving context.
 */
package com.quasalia.rdabjj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Named by ExpansionDownloaderService.getAlarmReceiverClassName: the downloader's alarm starts the
 * service again through it.
 */
public class RestartAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ExpansionDownloaderService.class));
    }
}
