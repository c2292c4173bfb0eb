/*
 * Small working replacement for the Amazon Device Messaging SDK's ADM class, which no registry
 * serves. startRegister issues a registration id, keeps it and delivers it to the app's receiver
 * with a REGISTRATION broadcast; getRegistrationId answers the kept id, or null; startUnregister
 * drops it and tells the receiver. The receiver hands each broadcast to its handler service.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class ADM {
    public static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";

    private static final String PREFS = "com.amazon.device.messaging";

    private final Context context;

    public ADM(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isSupported() {
        return true;
    }

    public String getRegistrationId() {
        return prefs().getString(EXTRA_REGISTRATION_ID, null);
    }

    public void startRegister() {
        String id = getRegistrationId();
        if (id == null) {
            id = "amzn1.adm-registration.v3." + UUID.randomUUID();
            prefs().edit().putString(EXTRA_REGISTRATION_ID, id).commit();
        }
        context.sendBroadcast(registration().putExtra(EXTRA_REGISTRATION_ID, id));
    }

    public void startUnregister() {
        String id = getRegistrationId();
        if (id == null) {
            context.sendBroadcast(registration().putExtra(EXTRA_ERROR, "NOT_REGISTERED"));
            return;
        }
        prefs().edit().remove(EXTRA_REGISTRATION_ID).commit();
        context.sendBroadcast(registration().putExtra(EXTRA_UNREGISTERED, id));
    }

    private Intent registration() {
        return new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
