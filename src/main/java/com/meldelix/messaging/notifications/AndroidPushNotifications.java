/*
 * Bridges push notifications between Android and a Unity game. It registers with Amazon Device
 * Messaging when ADMHelper reports that service available, and with Firebase Cloud Messaging
 * otherwise, then reports tokens, failures and consent to the game through a stored GameCallback
 * and turns incoming payloads into system notifications. Payloads that arrive while the app is not
 * active, and taps on notifications, are persisted in a NotificationsStore and handed over by
 * fetchUpdates, which initialize runs after storing the callback. The ActivityLifeCycleListener,
 * registered in initialize, decides through isAppActive whether events reach the game at once or
 * go to the store. All state is static and is shared across the process.
 */
package com.meldelix.messaging.notifications;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.amazon.device.messaging.ADM;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

public class AndroidPushNotifications {
  private static final String LOG_TAG = "ZdkNotificationsLog";

    /**
     * These manifest meta-data keys are read by fetchAndSetDisplayPreferences to pick the
     * notification icons and sound.
     */
    private static final String NOTIFICATION_LARGE_ICON_META_DATA_KEY =
            "com.meldelix.messaging.notifications.default_large_notification_icon";
    private static final String NOTIFICATION_SMALL_ICON_META_DATA_KEY =
            "com.meldelix.messaging.notifications.default_notification_icon";
    private static final String NOTIFICATION_SOUND_META_DATA_KEY =
            "com.meldelix.messaging.notifications.default_notification_sound";

  // As activity handle Push Notifications is a bridge between Unity and Native. This instance is referred to, to send callback to Unity
  private static GameCallback callbackInstance;

    /**
     * Filled lazily when the first notification is shown; a smallIconResId of 0 marks it as not
     * yet loaded.
     */
    private static final DisplayPrefs userDisplayPrefs = new DisplayPrefs();
    private static final NotificationsStore notifStore = new NotificationsStore();
    private static final ActivityLifeCycleListener lifeCycleListener = new ActivityLifeCycleListener();

    /**
     * When false, notifications that arrive while the app is active are not drawn, but they still
     * reach the game; set by initialize.
     */
    private static boolean displayNotificationInForeground = true;

    public enum NotificationAction {
        /**
         * The integer values match ordinal(), so the ordinal of ACTION_LAUNCH, 0, written by
         * createNotificationClickIntent maps back through fromInt.
         */
        ACTION_LAUNCH(0), ACTION_DISMISS(1);

        private final Integer value;

        NotificationAction(Integer val) {
            this.value = val;
        }

        /**
         * Any number other than 0 or 1 gives null.
         */
        public static NotificationAction fromInt(int action) {
            switch (action) {
                case 0:
                    return ACTION_LAUNCH;
                case 1:
                    return ACTION_DISMISS;
                default:
                    return null;
            }
        }
    }

    private static class DisplayPrefs {
        int smallIconResId = 0;
        String soundFileName = "";
        int largeIconId = 0;
        int color_argb = 0;
    }

  public static void initialize(GameCallback callback, boolean displayNotification) {
      Log.i(LOG_TAG, "AndroidNativePlugin initialize " + callback);
      callbackInstance = callback;

      displayNotificationInForeground = displayNotification;

      // Runs after callbackInstance is set, because fetchUpdates hands pending taps and payloads
      // straight to it.
      fetchUpdates();

      // Registers the listener that isAppActive reads; without a current activity and application
      // nothing is registered and only an error is logged.
      if(UnityPlayer.currentActivity != null && UnityPlayer.currentActivity.getApplication() != null) {
          UnityPlayer.currentActivity.getApplication().registerActivityLifecycleCallbacks(lifeCycleListener);
      }
      else {
          Log.e(LOG_TAG, "ActivityLifeCycle callback not registered");
      }
    }

    public static void deInitialize()
    {
        // After this, processPushToken, processPushRegistrationFailed and processPushConsentStatus
        // drop their events, and taps and payloads go to the store instead of the game.
        callbackInstance = null;

        if(UnityPlayer.currentActivity != null && UnityPlayer.currentActivity.getApplication() != null && lifeCycleListener != null) {
            UnityPlayer.currentActivity.getApplication().unregisterActivityLifecycleCallbacks(lifeCycleListener);
        }
    }

    /**
     * Turns registration on or off for whichever service the device uses. Returns false only when
     * no activity context exists, and true otherwise, including when Play services are missing and
     * nothing changes.
     */
    public static boolean setPushNotifications(boolean consent)
    {
        Context context = null;
        if(UnityPlayer.currentActivity != null)
            context = UnityPlayer.currentActivity.getApplicationContext();

        if(context==null)
        {
            Log.e(LOG_TAG, "No valid context available in setPushNotifications");
            return false;
        }

        if(ADMHelper.IS_ADM_AVAILABLE) {
          ADM admRef = new ADM(context);
          if (consent) {
            Log.i(LOG_TAG, "enabling ADM push notifications");
            // ADM registers or unregisters asynchronously; this method reports no token.
            admRef.startRegister();
          } else {
            Log.i(LOG_TAG, "disabling ADM push notifications");
            admRef.startUnregister();
          }
        } else {
            if (FirebaseHelper.checkPlayServices(context)) {
              // With auto-init off, FCM does not generate a token on its own at startup, so this
              // setting follows the user's consent.
              FirebaseMessaging.getInstance().setAutoInitEnabled(consent);
              if(consent){
                Log.i(LOG_TAG, "enabling FCM push notifications");
                // The token arrives asynchronously through the listener in fetchFCMToken.
                fetchFCMToken();
              }else{
                Log.i(LOG_TAG, "disabling FCM push notifications");
                // Deleting the token stops pushes that are addressed to the old token.
                FirebaseMessaging.getInstance().deleteToken();
              }
            }
        }

        return true;
    }


    /**
     * Reports the current push token to the game, or starts the steps that lead to one; each
     * failure along the way is reported through PushRegistrationFailed.
     */
    public static void fetchPushToken() {
        if(ADMHelper.IS_ADM_AVAILABLE) {
            if ((UnityPlayer.currentActivity != null)) {
              Log.d(LOG_TAG, "Initializing ADM");
              ADM admRef = new ADM(UnityPlayer.currentActivity.getApplicationContext());
              // A null registration id means the device is not registered yet, so registration is
              // started and nothing is reported now; an existing id is reported with the prefix
              // "ADM".
              String admTokenId = admRef.getRegistrationId();
              if (admTokenId == null) {
                Log.d(LOG_TAG, "ADM registration started");
                admRef.startRegister();
              } else {
                callbackInstance.PushTokenReceived("ADM", admTokenId);
              }
            } else {
              // UnityPlayer is not active, report the registration failure
              Log.e(LOG_TAG, "UnityPlayer not active in ADM registration");
              callbackInstance.PushRegistrationFailed("UnityPlayer not active in ADM registration");
            }
        } else {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            if (context == null) {
                Log.e(LOG_TAG, "UnityPlayer activity is not available");
                callbackInstance.PushRegistrationFailed("UnityPlayer activity is not available/live");
                return;
            }

            if (!FirebaseHelper.checkPlayServices(context)) {
                Log.e(LOG_TAG, "PlayServices not available on this device, so no push notifications");
                callbackInstance.PushRegistrationFailed("No push notifications support on this device");
                return;
            }

            // From Android 13, posting notifications needs the runtime POST_NOTIFICATIONS
            // permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Log.i(LOG_TAG, "Checking Notifications permission on Andriod13+");
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    Log.i(LOG_TAG, "Notifications permission on Andriod13+ is NOT granted");
                    // Without the permission, control passes to NotificationPermissionActivity and
                    // this call ends without fetching a token.
                    Intent intent = new Intent(context, NotificationPermissionActivity.class);
                    UnityPlayer.currentActivity.startActivity(intent);
                    return;
                }
            }

            Log.i(LOG_TAG, "fetchPushToken invoked");
            // Auto-init is switched back on here as well, undoing a false set earlier by
            // setPushNotifications.
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            fetchFCMToken();
        }
    }

    /**
     * Used by fetchFCMToken with the prefix "GCM"; a token that arrives while no callback is set
     * is dropped.
     */
    public static void processPushToken(String tokenPrefix, String tokenValue) {
        if (callbackInstance != null) {
            callbackInstance.PushTokenReceived(tokenPrefix, tokenValue);
        }
    }

    public static void processPushRegistrationFailed(String registrationErrorMsg) {
        if (callbackInstance != null) {
            callbackInstance.PushRegistrationFailed(registrationErrorMsg);
        }
    }

    /**
     * Delivers what the store collected while the game could not receive it: a tapped notification
     * through PushOpened first, then all received payloads in one PushNotificationReceived call.
     */
    public static void fetchUpdates() {
        Log.d(LOG_TAG, "fetchUpdates invoked");

        Context context = UnityPlayer.currentActivity.getApplicationContext();
        String clickedPN = notifStore.getClickedPN(context);
        if (!clickedPN.isEmpty()) {
            try {
                NotificationData data = new NotificationData(clickedPN, false);
                callbackInstance.PushOpened(data);
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Fetching clicked pn failed");
            }
        }

        // Received payloads are stored as one string joined by '|', for example "{...}|{...}"
        // yields two entries; the true argument clears the store on read.
        String tempReceivedPN = notifStore.getReceivedPN(context, true);
        if (!tempReceivedPN.isEmpty()) {
            Log.d(LOG_TAG, "Received PN from store " + tempReceivedPN);

            try {
                // A batch such as "{a}|{b}" becomes two NotificationData objects. A JSON error in
                // any entry sends control to a catch, so the batch is delivered whole or not at
                // all.
                String[] pnToProcess = tempReceivedPN.split("\\|");
                NotificationData[] pnArray = new NotificationData[pnToProcess.length];

                for (int i = 0; i < pnToProcess.length; i++) {
                    Log.d(LOG_TAG, "Processing received pn " + pnToProcess[i]);
                    pnArray[i] = new NotificationData(pnToProcess[i], false);
                }
                callbackInstance.PushNotificationReceived(pnArray);
            } catch (JSONException e) {
                Log.e(LOG_TAG, "JSONException in received pn's data");
            } catch (Exception e) {
                Log.e(LOG_TAG, "Fetching received pn's failed");
            }
        }
    }

    /**
     * Only ACTION_LAUNCH does any work. If the app is active and a callback is set, the game gets
     * PushOpened at once; otherwise the tap is stored and fetchUpdates reports it on the next
     * initialize.
     */
    public static void processNotificationAction(Context context, NotificationAction action, NotificationData notificationData) {
        Log.i(LOG_TAG, "processNotificationAction " + action.toString() + " " + callbackInstance);

        switch (action) {
            case ACTION_LAUNCH:
                boolean isActive = lifeCycleListener.isAppActive();
                if (isActive && callbackInstance != null)
                    callbackInstance.PushOpened(notificationData);
                else
                    notifStore.setClickedPN(context, notificationData);
                break;
            case ACTION_DISMISS:
                // A dismissal needs no work.
                break;
            default:
                Log.e(LOG_TAG, "Invalid NotificationAction received");
        }
    }

    /**
     * Entry point for payloads given as a key-value map; a null or empty map is rejected before
     * any parsing.
     */
    public static void processPushNotification(Context context, Map<String, String> notification_data) {
        if (notification_data == null || notification_data.size() == 0) {
            Log.e(LOG_TAG, "Invalid pn payload");
            return;
        }

        // From Android 13, when the user has turned notifications off, the payload is neither
        // shown nor passed to the game.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean isEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
            if (!isEnabled) {
                Log.i(LOG_TAG, "Notifications are not allowed. Skipping.");
                return;
            }
        }

        try {
            NotificationData notificationData = new NotificationData(notification_data);
            processPushNotificationInternal(context, notificationData);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "PN parsing exception " + e.toString());
        }
    }

    /**
     * Follows the same flow as the map version, for a payload given as one JSON string; only null
     * is rejected here, so an empty string goes on to the parser.
     */
    public static void processPushNotification(Context context, String userDataJsonString) {
        if (userDataJsonString == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean isEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
            if (!isEnabled) {
                Log.i(LOG_TAG, "Notifications are not allowed. Skipping.");
                return;
            }
        }

        try {
            NotificationData notificationData = new NotificationData(userDataJsonString, true);
            processPushNotificationInternal(context, notificationData);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "PN parsing exception " + e.toString());
        }
    }

    /**
     * Draws the notification first, then either hands the payload to an active game as a
     * one-element array or appends it to the stored list for fetchUpdates.
     */
    private static void processPushNotificationInternal(Context context, NotificationData notificationData) {
        showSimpleNotification(context, notificationData);

        boolean isActive = lifeCycleListener.isAppActive();
        if (isActive && callbackInstance != null) {
            NotificationData[] pnArray = new NotificationData[1];
            pnArray[0] = notificationData;
            callbackInstance.PushNotificationReceived(pnArray);
        } else {
            Log.d(LOG_TAG, "Setting received PN to sharedPrefs");

            // Appends to the pending list instead of replacing it so several pushes received while
            // inactive are all delivered later.
            // A '|' inside the JSON is written as its JSON unicode escape, so that only the
            // separators split the list apart again.
            String pnPayload = notificationData.toJsonString().replace("|", "\\u007c");
            // Read without clearing (false), so payloads already pending are kept.
            String tempPN = notifStore.getReceivedPN(context, false);
            // A stored "{a}" and a new "{b}" give "{a}|{b}"; an empty store takes the payload
            // alone, with no leading separator.
            if (!tempPN.isEmpty())
                tempPN += "|" + pnPayload;
            else
                tempPN = pnPayload;
            notifStore.setReceivedPN(context, tempPN);
        }
    }

    /**
     * Builds and posts one notification, with title and text from the payload, icons and sound
     * from the manifest preferences, optional downloaded images, and a tap action.
     */
    private static void showSimpleNotification(Context context, NotificationData notificationData) {
        boolean isActive = lifeCycleListener.isAppActive();
        // Notifications are suppressed only when the app is active and the foreground flag is
        // false.
        if (!displayNotificationInForeground && isActive) {
            Log.i(LOG_TAG, "discarding PN in foreground");
            return;
        }

        // fetchAndSetDisplayPreferences never leaves the small icon at 0, so this lookup happens
        // once per process.
        if(userDisplayPrefs.smallIconResId == 0)
            fetchAndSetDisplayPreferences(context);

        String pkgName = context.getPackageName();
        // The channel id given here is the package name, the same id that setNotificationChannel
        // creates.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, pkgName)
                .setSmallIcon(userDisplayPrefs.smallIconResId)
                .setContentTitle(notificationData.title)
                .setContentText(notificationData.text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);

        // An empty mediaIconURL selects the manifest's large icon. A URL whose download fails
        // leaves the notification with no large icon.
        if (!Objects.equals(notificationData.mediaIconURL, "")) {
            Bitmap largeIconFromInternet = downloadMedia(notificationData.mediaIconURL);
            if (largeIconFromInternet != null) {
                notification.setLargeIcon(largeIconFromInternet);
            }
        } else if(userDisplayPrefs.largeIconId != 0) {
            Bitmap largeIconFromResource = BitmapFactory.decodeResource(context.getResources(), userDisplayPrefs.largeIconId);
            notification.setLargeIcon(largeIconFromResource);
        }

        // With a media URL, the expanded view shows the picture; otherwise it shows the full text.
        // If the download fails, no style is set.
        if (!Objects.equals(notificationData.mediaURL, "")) {
            Bitmap bigPictureFromInternet = downloadMedia(notificationData.mediaURL);
            if (bigPictureFromInternet != null) {
                notification.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPictureFromInternet));
            }
        } else {
            notification.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationData.text));
        }

        if (!userDisplayPrefs.soundFileName.isEmpty()) {
            // Points to the file in res/raw named by the meta-data; on Android 8 and later, the
            // channel's sound applies instead of this one.
            Uri notificationSound = Uri.parse("android.resource://" + pkgName + "/raw/" + userDisplayPrefs.soundFileName);
            notification.setSound(notificationSound);
        }

        // Tapping the notification opens the trampoline activity with the payload
        PendingIntent clickIntent = createNotificationClickIntent(context, notificationData.toJsonString());
        notification.setContentIntent(clickIntent);

        // On Android 8 and later, the channel must exist before notify is called.
        setNotificationChannel(context);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Every notification uses id 0, so each new one replaces the one shown before it.
        notificationManager.notify(0, notification.build());
    }

    /**
     * Fetches an image synchronously on the calling thread. Returns null when the connection fails
     * or the data does not decode, and disconnects whenever a connection was opened.
     */
    private static Bitmap downloadMedia(String downloadURL) {
        URL url = null;
        HttpURLConnection connection = null;
        Bitmap bitmapImage = null;
        try {
            url = new URL(downloadURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream inputStream = connection.getInputStream();
            bitmapImage = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error while downloading the media" + e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmapImage;
    }

    /**
     * Creates the channel, keyed by package name, only when it does not exist yet; an existing
     * channel is left unchanged, so its sound is set only at first creation.
     */
    private static void setNotificationChannel(Context context) {
        String pkgName = context.getPackageName();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            NotificationChannel channel = notificationManager.getNotificationChannel(pkgName);
            if (channel == null) {
                Log.d(LOG_TAG, "created new notification channel with id " + pkgName);
                // IMPORTANCE_HIGH lets these notifications appear as heads-up banners.
                channel = new NotificationChannel(pkgName, "Meldelix PN Channel", NotificationManager.IMPORTANCE_HIGH);

                if (!userDisplayPrefs.soundFileName.isEmpty()) {
                    Uri notificationSound = Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/" + userDisplayPrefs.soundFileName);
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST).build();

                    channel.setSound(notificationSound, audioAttributes);
                }

                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Both branches use request code 0 and the same target, so every call matches one
     * PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the newest payload.
     */
    private static PendingIntent createNotificationClickIntent(Context context, String payload) {
        Intent intent = new Intent(context, NotificationTrampolineActivity.class);
        intent.putExtra("ACTION", NotificationAction.ACTION_LAUNCH.ordinal());
        intent.putExtra("PAYLOAD", payload);

        // FLAG_IMMUTABLE exists from Android 6.0, and newer target versions require a mutability
        // flag to be set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getActivity(
                    context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        return PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Reads the icons and sound from manifest meta-data. A missing small icon falls back to the
     * system reminder icon, so smallIconResId is never 0 afterwards; a large icon of 0 and a sound
     * of "" mean none is used.
     */
    private static void fetchAndSetDisplayPreferences(Context context) {
        String pkgName = context.getPackageName();

        int smallIconId = 0;
        String soundFileName = "";
        int largeIconId = 0;

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);

            // metaData is null when the manifest declares no meta-data at all
            if (appInfo.metaData != null) {
                smallIconId = appInfo.metaData.getInt(NOTIFICATION_SMALL_ICON_META_DATA_KEY, 0);
                largeIconId = appInfo.metaData.getInt(NOTIFICATION_LARGE_ICON_META_DATA_KEY, 0);
                soundFileName = appInfo.metaData.getString(NOTIFICATION_SOUND_META_DATA_KEY, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Error while fetching the application metadata " + e.toString());
        }

        if(smallIconId == 0) {
            Log.e(LOG_TAG, "Notification small icon resource not found, falling back to default icon");
            Log.d(LOG_TAG, "Please set com.meldelix.messaging.notifications.default_notification_icon meta-data in AndroidManifest.xml");
            smallIconId = android.R.drawable.ic_popup_reminder;
        }

        userDisplayPrefs.smallIconResId = smallIconId;
        userDisplayPrefs.largeIconId = largeIconId;
        userDisplayPrefs.soundFileName = soundFileName;
    }

  /**
   * Requests the FCM token asynchronously. On success it reports the token with the prefix "GCM";
   * on failure it reports the task's exception message.
   */
  public static void fetchFCMToken() {
      FirebaseMessaging.getInstance().getToken()
          .addOnCompleteListener(task -> {
              Log.i(LOG_TAG, "fetchPushToken Task completed " + task.isSuccessful());
              if (task.isSuccessful()) {
                  processPushToken("GCM", task.getResult());
              } else {
                  Exception error = task.getException();
                  processPushRegistrationFailed(Objects.requireNonNull(error).getMessage());
              }
          });

    }

    /**
     * Reports whether notifications are allowed, with the comment "settings": true below Android
     * 13, the system setting from 13 on, and false on 13 and later when no activity exists.
     */
    public static void FetchNotificationsConsentStatus () {
        Log.d(LOG_TAG, "FetchNotificationsConsentStatus invoked");

        // Below Android 13 there is no runtime notification permission, so true is kept.
        boolean isEnabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(UnityPlayer.currentActivity != null) {
                isEnabled = NotificationManagerCompat.from(UnityPlayer.currentActivity.getApplicationContext()).areNotificationsEnabled();
            }
            else {
                isEnabled = false;
                Log.i(LOG_TAG, "FetchNotificationsConsentStatus: UnitPlayer activity is not available");
            }
        }

        processPushConsentStatus(isEnabled, "settings");
    }

    /**
     * Without a callback, the status is dropped and an error is logged.
     */
    public static void processPushConsentStatus(boolean status, String comment) {
        if (callbackInstance == null) {
            Log.e(LOG_TAG, "callbackInstance null in processPushConsentStatus");
            return;
        }
        callbackInstance.PushConsentStatus(status, comment);
    }

    /**
     * Returns true only for a payload that parses and whose rich-PN flag is exactly 1; null, empty
     * or unparsable input gives false.
     */
    public static boolean evaluateZDKSupportedPN(String userDataJsonString) {
        Log.d(LOG_TAG, "evaluateZDKSupportedPN invoked");

        if (userDataJsonString == null || userDataJsonString.isEmpty()) {
            Log.e(LOG_TAG, "userDataJsonString is null");
            return false;
        }

        try {
            NotificationData notificationData = new NotificationData(userDataJsonString, true);
            int zdkRichPNFlag = notificationData.getZdkRichPnFlag();
            return zdkRichPNFlag == 1;
        } catch (JSONException e) {
            Log.e(LOG_TAG, "PN parsing exception " + e.toString());
            return false;
        }
    }
}
