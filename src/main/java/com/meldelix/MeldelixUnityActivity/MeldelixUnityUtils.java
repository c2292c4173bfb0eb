package com.meldelix.MeldelixUnityActivity;

import android.content.Context;

public class MeldelixUnityUtils {
    /**
     * Whether the named class loads in this app, so that optional SDKs are only called when present.
     */
    public static boolean isClass(Context context, String className) {
        try {
            Class.forName(className, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
