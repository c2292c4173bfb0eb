/*
 * Turns ADM callbacks into app actions. On registration or registration error, the result goes
 * both to MeldelixADMManager, which relays it to Unity, and to AndroidPushNotifications. On an
 * incoming message, the extras reach showPushnotification, which parses the "payload" string as
 * JSON. It takes the title from that JSON or a string resource and the text from its nested
 * "android" object, then posts a notification that opens MeldelixUnityActivity. The nested
 * receiver class ties ADM broadcasts to this service.
 */
package com.meldelix.ADM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.meldelix.MeldelixUnityActivity.MeldelixUnityActivity;
import com.meldelix.messaging.notifications.AndroidPushNotifications;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles ADM registration callbacks and shows incoming push messages as notifications
 */
public class MeldelixADMIntentService extends ADMMessageHandlerBase {
	private static final String TAG = "MeldelixADMIntentService";
	/**
	 * Key in the message extras whose string value holds the payload JSON; of the JSON keys below,
	 * only title, android and alert are read here.
	 */
	public static final String BUNDLE_KEY_PAYLOAD = "payload";
	public static final String PAYLOAD_JSON_KEY_ANDROID_RESPONSE_MESSAGE = "alert";
	public static final String PAYLOAD_JSON_KEY_ANDROID_RESPONSE_MESSAGE_TYPE = "et";
	public static final String PAYLOAD_JSON_KEY_ANDROID_RESPONSE_USERDATA = "ud";
	public static final String PAYLOAD_JSON_KEY_ANDROID_RESPONSE_BADGE = "badge";
	public static final String PAYLOAD_JSON_KEY_ANDROID_PAYLOAD = "android";
	public static final String PAYLOAD_JSON_KEY_TITLE = "title";
	/**
	 * Both fields are reassigned for each message handled, so they only hold state from the latest
	 * call.
	 */
	private NotificationManager mNotificationManager = null;
	private JSONObject json = null;
	/**
	 * Public and static; overwritten with the application context every time showPushnotification
	 * runs.
	 */
	public static Context currentContext ;
	
	public MeldelixADMIntentService() {
		// Passes the class name up to ADMMessageHandlerBase as the handler's name.
		super(MeldelixADMIntentService.class.getName());
	}	
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

    private void showPushnotification(Bundle extras) {
    	// Fallback title, kept when the payload has no title key and the app has no pushNotifTitle
    	// string resource.
    	String title = "You got a new message!";
    	currentContext = getApplicationContext();
    	if (extras.containsKey(BUNDLE_KEY_PAYLOAD) && (currentContext != null))
    	{
    		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    		Log.i(TAG, "PN bundle contains payload");
    		try {
    			// A malformed payload leaves json null, so nothing is shown for this message.
    			json = new JSONObject(extras.getString(BUNDLE_KEY_PAYLOAD));
    		} catch (JSONException e) {
    			e.printStackTrace();
    			json = null;
    		}
    		if (json != null)
    		{
    			Log.i(TAG, "Payload JSON successfully parsed");
    			JSONObject android = null;
    			try {
    				// getJSONObject throws when the android key is missing or not an object;
    				// android then stays null and no notification is posted, though the title is
    				// still resolved.
    				android = json.getJSONObject(PAYLOAD_JSON_KEY_ANDROID_PAYLOAD);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			try {
    				if (json.has(PAYLOAD_JSON_KEY_TITLE)) {
    					title = json.getString(PAYLOAD_JSON_KEY_TITLE);
    				} else {
    					Resources resources = currentContext.getResources();
    					// getIdentifier returns 0 when no such resource exists, which keeps the
    					// fallback title.
    					int pushNotifTitleId = resources.getIdentifier("pushNotifTitle", "string", currentContext.getPackageName());
    					if (pushNotifTitleId != 0) {
    						title = resources.getString(pushNotifTitleId);
    					}
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			if (android != null)
    			{
    				Log.i(TAG, "Android part of the payload JSON successfully parsed");
    				// optString yields an empty string when alert is absent, so the notification
    				// is still posted with empty text.
    				String message = android.optString(PAYLOAD_JSON_KEY_ANDROID_RESPONSE_MESSAGE);
    				// Resolved by name at runtime; the result is 0 if the app has no
    				// notification_icon drawable.
    				int smallIconId = currentContext.getResources().getIdentifier("notification_icon", "drawable", currentContext.getPackageName());
    				Log.i(TAG, "SmallIconId: " + smallIconId);
    				Intent activityIntent = new Intent(this, MeldelixUnityActivity.class);
    				// The activity gets the Bundle.toString rendering of all extras under the gcm
    				// key, not the parsed JSON.
    				activityIntent.putExtra("gcm", extras.toString());
    				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, replacing
    				// its extras with those of the newest message.
    				PendingIntent contentIntent = PendingIntent.getActivity(
    						currentContext, 
    						0, 
    						activityIntent, 
    						PendingIntent.FLAG_UPDATE_CURRENT);
    				String channelID = "com.meldelix.gotslots.N1";
    				// Notification channels exist only from API 26; older versions ignore the
    				// channel ID given to the builder.
    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    					mNotificationManager.createNotificationChannel(new NotificationChannel(channelID, "gotslots Notification", NotificationManager.IMPORTANCE_DEFAULT));
    				}
    				 // The title also serves as the label of an action button that fires the same
    				 // PendingIntent as tapping the notification body.
    				 NotificationCompat.Builder mBuilder =
    				        new NotificationCompat.Builder(this, channelID)
    				        .setSmallIcon(smallIconId)
    				        .setDefaults(Notification.DEFAULT_SOUND)
    				        .setContentTitle(title)
    				        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
    				        .setAutoCancel(true)
    				        .setContentText(message)
    				        .addAction(smallIconId, title, contentIntent);
    				 mBuilder.setContentIntent(contentIntent);
    				 // Fixed ID 1 makes each new message replace the previous notification instead
    				 // of stacking another.
    				 mNotificationManager.notify(1, mBuilder.build());
    			}
    		}
    	}
    	else
    	{
    		// The context is checked first, so when both conditions fail only the context error is
    		// logged.
    		if (currentContext == null)
    		{
    			Log.e(TAG, "CurrentContext cannot be null inside the zyngagcmintentservice");
    		}
    		else if (!extras.containsKey(BUNDLE_KEY_PAYLOAD))
    		{
    			Log.e(TAG, "Bundle does not contain BUNDLE_KEY_PAYLOAD");
    		}
    	}
    }	

	  /**
	   * Provides registration Id to Unity
	   * @param registrationId the ADM registration id
	   */
	  @Override
	  protected void onRegistered (String registrationId)
	  {
		  Log.d(TAG, "onRegistered received RegistrationId: " + registrationId);
		  // Unity receives the id under the callback key stored by the last _RegisterForADM call,
		  // then the shared push handler gets it tagged as ADM.
		  MeldelixADMManager.sendRegistrationId(registrationId);
		  AndroidPushNotifications.processPushToken("ADM", registrationId);
	  }

	  /**
	   * Receives push notification 
	   * @param intent the intent that may contain the message sent from the cloud
	   */
	  @Override
	  protected void onMessage (Intent intent)
	  {
		  Log.i(TAG, "onMessage received a message");
		  final Bundle extras = intent.getExtras();
		  // Logs only the key names, at verbose level; the full contents are logged below.
		  Log.v(TAG, "Bundle keys " + Arrays.toString(extras.keySet().toArray()));

	      // Only show a notification when the message carries extras
	      if (!extras.isEmpty()) 
	      {
	    	  Log.i(TAG, "Received: " + extras.toString());
	    	  showPushnotification(extras);
	      }	    	  
	  }

	  @Override
	  protected void onRegistrationError (String error)
	  {
		  Log.d(TAG, "onRegistrationError :" + error);
		  // The error takes the same two routes as a successful id: to Unity and to the shared
		  // push handler.
		  MeldelixADMManager.sendRegistrationError(error);
		  AndroidPushNotifications.processPushRegistrationFailed(error);
	  }

	  @Override
	  protected void onUnregistered (String registrationId)
	  {
		  // Unregistration is only logged; nothing is forwarded to Unity or the push handler.
		  Log.d(TAG, "ADM onUnregistered :" + registrationId);	   
	  }
	  

	  /**
	   * ADM receiver whose constructor binds incoming ADM intents to MeldelixADMIntentService.
	   */
	  public static class MeldelixADMBroadcastReceiver extends ADMMessageReceiver {
		  public MeldelixADMBroadcastReceiver() {
			  super(MeldelixADMIntentService.class);
			  Log.d(TAG, "MeldelixADMBroadcastReceiver called");	    		
		  }
	  }
}
