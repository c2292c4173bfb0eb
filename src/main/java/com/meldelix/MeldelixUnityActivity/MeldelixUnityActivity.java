/*
 * Unity player activity that runs fullscreen, ignores the back button and passes launch data to
 * the game. A push payload under the "gcm" extra is sent to the MeldelixUnityCallbacks object in
 * onCreate and onNewIntent. A local-notification payload under "userInfo" is sent only from
 * onNewIntent. The launch push payload and the intent's data URI are also kept in static fields
 * that the game can poll and then reset. Activity results go to the economy and social helpers
 * when their classes are present, and then to every registered Listener; memory warnings become a
 * message to the "Managers" object.
 */
package com.meldelix.MeldelixUnityActivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.facebook.Session;
import com.google.analytics.tracking.android.EasyTracker;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.meldelix.Misocial.MeldelixMisocial;
import com.meldelix.economy.MeldelixEconomy;

import java.util.ArrayList;
import java.util.List;

public class MeldelixUnityActivity extends UnityPlayerActivity {
    private static final String TAG = "MeldelixUnityActivity";

    /**
     * Same extra name that the local-notification scheduler writes the JSON "userInfo" value
     * under.
     */
    private  static final String USER_INFO = "userInfo";
    private static final String GAME_METHOD_LOCALNOTIFICATION = "ReceiveLocalNotification";

    private static final String GAME_OBJECT = "MeldelixUnityCallbacks";
    private static final String GAME_METHOD_PUSHNOTIFICATION = "ReceivePushNotification";
    public static final String GCM_KEY_FOR_IDENTIFICATION = "gcm";

    /**
     * Static, so the values outlive a recreated activity within the same process. They stay set
     * until the matching reset method is called.
     */
    public static String extraPushNotificationData = "";
    public static String launchURL = "";

    /**
     * Static and never cleared here, so a listener stays registered for the life of the process,
     * and one registered twice is called twice.
     */
    private static List<Listener> listeners = new ArrayList<Listener>();

    //Interface which can be used with registerListener to receive activity results.
    public static interface Listener {
        public void onNotify(final int requestCode, final int resultCode, final Intent data, MeldelixUnityActivity activity);
    }

    public static void registerListener(Listener l) {
        listeners.add(l);
    }

    /**
     * Runs after the economy and Facebook handlers in onActivityResult, and only if neither of
     * them threw.
     */
    private void notifyOnActivityResult(final int requestCode, final int resultCode, final Intent data) {
        for (Listener l : listeners) {
            l.onNotify(requestCode, resultCode, data, this);
        }
    }

    /**
     * On API 19 and up the immersive flags are applied from inside the visibility listener. They
     * therefore take effect when system UI visibility next changes, and are applied again after
     * each change, for example when swiping brings the bars back. Older versions get low-profile
     * mode once.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int flags) {
                    getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi();
        // Handles a push that started the activity from scratch; later pushes to a running
        // activity arrive through onNewIntent.
        sendExtraPushNotificationData(getIntent());
        Log.d(TAG, "onCreate called!");
    }

    @Override
    public void onStart ()
    {
        super.onStart();

        try {
            if (MeldelixUnityUtils.isClass(this, "com.google.analytics.tracking.android.EasyTracker")) {
                Log.d(TAG, "Google Analytics Started");
                EasyTracker.getInstance(this).activityStart(this);
            }

            // Uses getIntent, which onNewIntent replaces, so each onStart stores the current
            // intent's data URI again. A URI cleared with resetLaunchURL comes back on the next
            // onStart while the intent still carries data.
            sendLaunchData(this.getIntent());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onStop ()
    {
        super.onStop();

        try {
            if (MeldelixUnityUtils.isClass(this, "com.google.analytics.tracking.android.EasyTracker")) {
                Log.d(TAG, "Google Analytics Stopped");
                EasyTracker.getInstance(this).activityStop(this);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void sendExtraPushNotificationData(Intent intent) {
        if(intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(GCM_KEY_FOR_IDENTIFICATION)) {
                Log.d(TAG, "*******MeldelixUnityActivity got a GCM");

                // Kept as well as sent, so the game can read it again through
                // getExtraPushNotificationData until resetExtraPushNotificationData clears it.
                extraPushNotificationData = (String) extras.get(GCM_KEY_FOR_IDENTIFICATION);
                UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD_PUSHNOTIFICATION, extraPushNotificationData);
            } else {
                Log.d(TAG, "*******MeldelixUnityActivity extra data is null*******");
            }
        } else {
            Log.d(TAG, "*******MeldelixUnityActivity intent is null*******");
        }
    }

    /**
     * The field can be null only if the "gcm" extra was present with a null value; callers then
     * get an empty string instead.
     */
    public static String getExtraPushNotificationData () {
        if(extraPushNotificationData != null) {
            return extraPushNotificationData;
        }
        else {
            Log.d(TAG, "*****ExtraPushNotificationData is null*****");
            return "";
        }
    }

    public static void resetExtraPushNotificationData () {
        // we consumed the data, now we need to reset it
        // if we don't reset, if a user opens our game again, this will hold on to a payload and resend
        // it which will be processed as a new notification
        extraPushNotificationData = "";
    }

    /**
     * Economy first, then Facebook only for its default authorize request code, then listeners.
     * Each helper runs only when isClass reports its class by name. An exception in any step skips
     * the later ones and is only logged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            Log.d(TAG, "onCreate onActivityResult invoked requestCode "+requestCode+" resultCode "+resultCode);
            if(MeldelixUnityUtils.isClass(this, "com.meldelix.economy.MeldelixEconomy"))
                MeldelixEconomy.handleActivityResult(requestCode, resultCode, data);

            if(MeldelixUnityUtils.isClass(this, "com.facebook.Session")) {
                if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
                    MeldelixMisocial.onActivityResult(this, requestCode, resultCode, data);
                }
            }
            notifyOnActivityResult(requestCode, resultCode, data);
        }
        catch (Exception e){
            if(e.getMessage()!=null)
                Log.e(TAG, e.getMessage());
            else
                Log.e(TAG, "onCreate onActivityResult failed");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            Log.d(TAG, "MeldelixUnityActivity onNewIntent");
            Bundle extras = intent.getExtras();
            Log.d(TAG, "Received extras in MeldelixUnityActivity: " + extras);

            // Replacing the intent means later getIntent calls, such as the one in onStart, see
            // this intent rather than the original launch intent.
            setIntent(intent);
            super.setIntent(intent);

            if (extras != null && extras.containsKey(GCM_KEY_FOR_IDENTIFICATION))
            {
                Log.d(TAG, "*******MeldelixUnityActivity got a GCM");

                String pushMessage = (String) extras.get(GCM_KEY_FOR_IDENTIFICATION);
                UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD_PUSHNOTIFICATION, pushMessage);
                // This push was delivered directly, so any stored launch payload is cleared to
                // keep the game from reading an older one afterwards.
                extraPushNotificationData = "";
            }

            if(extras != null && extras.containsKey(USER_INFO))
            {
                Log.d(TAG, "*******MeldelixUnityActivity got a localnotification");

                UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD_LOCALNOTIFICATION, extras.getString(USER_INFO));
            }

            sendLaunchData(intent);
        } catch (Exception e) {
            Log.d(TAG, e.toString() + e.getMessage());
        }
    }

    public void sendLaunchData(Intent intent) {
        // An intent without a data URI leaves launchURL at its previous value instead of clearing
        // it.
        if(intent != null && intent.getData() != null)
        {
            Log.d(TAG, "*******MeldelixUnityActivity getData is valid and store in player preference");

            launchURL = intent.getData().toString();
        }
    }

    public static String getLaunchURL() {
        if(launchURL != null)
            return launchURL;
        else
            return "";
    }

    public static void resetLaunchURL() {
        launchURL = "";
    }

    //We will catch the onTrimMemory event and convert it to onLowMemory which is clearer and for which unity offers the appDidReceiveMemoryWarning method
    public void onTrimMemory (int level)
    {
        // The level is ignored, so every trim callback, however mild, sends the same low-memory
        // warning.
        onLowMemory();
    }

    public void onLowMemory() {
        sendLowMemoryToUnity();
    }

    @Override
    public void onBackPressed() {
        // back button is intentionally disabled
    }

    public void sendLowMemoryToUnity()
    {
        // Addressed to the "Managers" game object, not to the callback object used for
        // notifications.
        UnityPlayer.UnitySendMessage("Managers", "appDidReceiveMemoryWarning", "low memory" );
    }
}
