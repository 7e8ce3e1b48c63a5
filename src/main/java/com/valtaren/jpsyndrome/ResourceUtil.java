package com.valtaren.jpsyndrome;

import android.content.Context;

/**
 * Looks up the app's resource ids by name, so the code does not need R.
 */
public class ResourceUtil {

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getArrayId(Context context, String name) {
        return getId(context, name, "array");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
