/*
 * Stand-in for the advertising-ID service of Google Play services. It fails where the package com.google.android.gms
 * is not installed; else it gives one random ID for the life of the process.
 */
package com.valtaren.libs.utils;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final String sId = UUID.randomUUID().toString();

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        return new AdInfo(sId);
    }

    public static final class AdInfo {

        private final String mId;

        AdInfo(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
