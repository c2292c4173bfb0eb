package com.meldelix.messaging.notifications;

/**
 * Tells whether the Amazon Device Messaging library is present on this device.
 */
public class ADMHelper {
    public static final boolean IS_ADM_AVAILABLE = isClassAvailable("com.amazon.device.messaging.ADM");

    private static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
