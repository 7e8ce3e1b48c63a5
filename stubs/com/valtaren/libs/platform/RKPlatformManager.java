/*
 * Stand-in for the maker's sign-in platform SDK, whose servers can't be had here. Init succeeds; login signs in this
 * install's guest account (its uid made once and kept in SharedPreferences, a fresh token each time); logout succeeds
 * only when signed in; the user centre and lifecycle calls are logged.
 */
package com.valtaren.libs.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valtaren.libs.callback.RKLibInitCallback;
import com.valtaren.libs.callback.RKLoginCallback;
import com.valtaren.libs.callback.RKLogoutCallback;
import com.valtaren.libs.entity.RKUser;

import java.util.UUID;

public class RKPlatformManager {

    private static final String TAG = "RKPlatform";
    private static final RKPlatformManager sManager = new RKPlatformManager();

    private RKUser mUser;

    public static RKPlatformManager getManager() {
        return sManager;
    }

    public void rkInit(Activity activity, RKLibInitCallback callback) {
        callback.onInitSuccess();
    }

    public void rkLogin(Context context, RKLoginCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("rk_platform", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L));
            prefs.edit().putString("uid", uid).apply();
        }
        mUser = new RKUser(uid, "guest" + uid, UUID.randomUUID().toString().replace("-", ""));
        callback.onSuccess(mUser);
    }

    public void rkLogout(Context context, RKLogoutCallback callback) {
        if (mUser == null) {
            callback.onFail("not logged in");
            return;
        }
        mUser = null;
        callback.onSuccess("logged out");
    }

    public void rkShowCenter(Activity activity, boolean show) {
        Log.i(TAG, show ? "user centre shown" : "user centre hidden");
    }

    public void rkOnPause(Activity activity) {
        Log.i(TAG, "paused");
    }

    public void rkOnResume(Activity activity) {
        Log.i(TAG, "resumed");
    }

    public void rkOnDestroy(Activity activity) {
        Log.i(TAG, "destroyed");
    }
}
