/*
 * Hands the downloader library's service base class the three values it asks for: a public key
 * string, a salt byte array, and the name of the alarm receiver class. The class holds no other
 * state.
 */
package com.quasalia.rdabjj;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ExpansionDownloaderService extends DownloaderService {
    // replace with your own random salt
    private static final byte[] SALT = new byte[] { 1, 2, 3, 4, 5, 6, 7,
            8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
            20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // The base service gets RestartAlarmReceiver's fully qualified name, so that class must
        // keep that exact name.
        return RestartAlarmReceiver.class.getName();
    }
}
