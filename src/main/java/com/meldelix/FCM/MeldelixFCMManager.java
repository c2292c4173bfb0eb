/*
 * Receives Firebase Cloud Messaging data messages, turns them into Android notifications, and
 * passes the device's Firebase token to Unity scripts. Unity calls _RegisterForFCM, which first
 * makes Play Services available and then fetches the token. It reports success or failure as a
 * JSON string through UnityPlayer.UnitySendMessage to one fixed object and method. For each
 * incoming message, onMessageReceived parses the "payload" JSON and either posts a plain
 * notification at once or starts downloadNotificationImage to fetch two images; that task then
 * calls onNotifImageDownloaded on the main thread. Every post uses notification id 1, so a new
 * notification replaces the one shown before it.
 */
package com.meldelix.FCM;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;
import com.meldelix.MeldelixUnityActivity.MeldelixUnityActivity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeldelixFCMManager extends FirebaseMessagingService
{
	private static final String TAG = "MeldelixFCMManager";
	/**
	 * Unity GameObject and method that receive every registration result; success and failure JSON
	 * both go here and are told apart by a "response" or "responseError" key.
	 */
	private static final String mUnityObject = "MeldelixUnityCallbacks";
	private static final String mUnityMethod = "HandleCallbacks";
	
	/**
	 * Key names for the FCM data map; onMessageReceived reads the "payload" entry, which must hold
	 * a JSON string.
	 */
	public static final String BUNDLE_KEY_ALERT = "alert";
	public static final String BUNDLE_KEY_PAYLOAD = "payload";
	public static final String BUNDLE_KEY_TITLE = "title";
	public static final String BUNDLE_KEY_ORIGIN = "origin";
	
	/**
	 * Keys inside the payload JSON: title, sound and android_rich are read from the top level,
	 * while the alert text is read from the nested "android" object.
	 */
	public static final String PAYLOAD_JSON_KEY_TITLE = "title";
	public static final String PAYLOAD_JSON_KEY_ANDROID_PAYLOAD = "android";
	public static final String PAYLOAD_JSON_KEY_SOUND = "sound";
	public static final String PAYLOAD_JSON_KEY_RICH_ASSET = "android_rich";
	public static final String PAYLOAD_JSON_KEY_ANDROID_RESPONSE_MESSAGE = "alert";
	public static final String PAYLOAD_JSON_KEY_ANDROID_RESPONSE_BADGE = "badge";
	public static final String PAYLOAD_JSON_KEY_ANDROID_RESPONSE_MESSAGE_TYPE = "et";
	public static final String PAYLOAD_JSON_KEY_ANDROID_RESPONSE_USERDATA = "ud";
	
	/**
	 * Base for rich notification images; onMessageReceived appends "/rich_pn/", the android_rich
	 * value and a _collapsed.png or _expanded.png suffix.
	 */
	public static final String RICH_PN_BASE_ASSET_URL = "https://assets.cdn.example/mobile_shared/streaming_assets/Images";
	
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final String PROPERTY_REG_ID = "registration_id";

	/**
	 * Sets up the default Firebase app when the service is created, before any message is handled
	 * by it.
	 */
	@Override
    public void onCreate() {
		super.onCreate();
		FirebaseApp.initializeApp(this);
	}
	  
	/**
	 * Makes Google Play Services available, then retrieves the Firebase
	 * instance id token and reports it to the Unity side.
	 * @param activity Activity
	 * @param callbackKey String
	 */
	public static void _RegisterForFCM(final Activity activity, final String callbackKey)
	{
		// The whole chain starts on the activity's UI thread; both listeners below are registered
		// with the activity, so the Tasks API drops them if the activity stops before the tasks
		// finish.
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try
				{
					//first make the Google Play Services available, then 
					//fetch the Firebase instance id
					Task<Void> task = GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity);
					// The token is only requested from inside this listener, so Play Services is
					// always ready before the Firebase call is made.
					task.addOnCompleteListener(activity, new OnCompleteListener<Void>()
					{
						@Override
						public void onComplete(Task<Void> task) 
						{
							//if the task is unsuccessful, then report the functionCallback and return
							if(!task.isSuccessful())
							{
								// The failure carries the caller's callbackKey so Unity can match
								// it to its request; returning here skips the token request
								// entirely.
								sendFailure(callbackKey, "Failed to make GooglePlayServices available");
								return;	
							}
							
							Log.d(TAG, "******successfully updated GooglePlayServices");
							FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(activity,
									new OnCompleteListener<InstanceIdResult>() 
									{
									    @Override
									    public void onComplete(Task<InstanceIdResult> task) 
									    {
											if (!task.isSuccessful()) 
											{
												sendFailure(callbackKey, "Failed to register for Firebase ID");
												return;
											}
											// Success JSON nests the token, e.g. callbackKey "k1"
											// and token "abc" give
											// {"callbackKey":"k1","response":{"deviceToken":"abc"}}.
											Map<String, Object> map = new HashMap<String, Object>();
											map.put("callbackKey", callbackKey);
											Map<String, Object> regIdMap = new HashMap<String, Object>();
											regIdMap.put("deviceToken", task.getResult().getToken());
											map.put("response", regIdMap);
											Gson gson = new Gson();
											Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
											String str = gson.toJson(map, type);
											Log.d(TAG, "******sending back the registrationId after registering with GCM: " + str);
											UnityPlayer.UnitySendMessage(mUnityObject, mUnityMethod, str);
									    }
									}
							    );
							}
						});
				}
				catch(Exception e)
				{
					// Catches only exceptions thrown while starting the Play Services task;
					// anything thrown later inside the listeners runs after this block has exited
					// and is not caught here.
					sendFailure(callbackKey, e.getMessage());
				}			
			}
		});
	}
	
	/**
	 * Send a function callback failure response to the unity side.
	 * @param callbackKey String
	 * @param responseError String
	 */
	public static void sendFailure(String callbackKey, String responseError)
	{
		// Builds the failure shape, e.g. {"callbackKey":"k1","responseError":"Failed to register
		// for Firebase ID"}, sent to the same object and method as success results.
		Map<String, Object> resp = new HashMap<String, Object>();
		resp.put("callbackKey", callbackKey);
		resp.put("responseError", responseError);
		Gson gson = new Gson();
		Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
		String str = gson.toJson(resp, type);
		Log.d(TAG, "******reporting registration error: " + str);
		UnityPlayer.UnitySendMessage(mUnityObject, mUnityMethod, str);
	}
	
	/**
	 * Handle push notifications.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		
		// All data-message pairs; besides payload they are carried unchanged into the tap intent
		// as a string extra.
		Map<String, String> params = remoteMessage.getData();
		String packageName = this.getPackageName();
		Resources resources = this.getResources();
		
        // Logs every key/value pair at error level, using the data key itself as the log tag.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.e(entry.getKey(), entry.getValue());
		}
        // A message with no payload entry posts nothing and reports nothing.
        if(!params.containsKey(BUNDLE_KEY_PAYLOAD)){
			Log.e("MeldelixFCMManager", "Bundle does not contain BUNDLE_KEY_PAYLOAD"); 
			return;
		}

		// Fallback title, kept only when the payload has no title and no pushNotifTitle string
		// resource exists.
		String title = "You got a new message!";
		String message = "";
		String sound = "";
		String richPayload = "";
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// channelID is only passed to the builder on Oreo and above; older versions build without
		// a channel.
		String channelID = "miscellaneous";
		Log.i("MeldelixFCMManager", "In show push notification outside if statement");
		//For oreo and above android versions
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Log.i("MeldelixFCMManager", "In show push notification");
			// On Oreo and above a notification must name an existing channel, so the channel is
			// created on every message before any notification is built.
			channelID = "com.meldelix.gotslots.N1";
			title = "You got a new message!";
			NotificationChannel channel = new NotificationChannel(channelID, "gotslots Notification", NotificationManager.IMPORTANCE_DEFAULT);
			// Configure the notification channel.
			channel.enableLights(true);
			channel.setLightColor(Color.CYAN);
			channel.setShowBadge(true);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationManager.createNotificationChannel(channel);

		}

		if (params.containsKey(BUNDLE_KEY_PAYLOAD)) 
		{	
			Log.i("MeldelixFCMManager", "<GCM> PN bundle contains payload");
			
			JSONObject payloadObj = null;
			try
			{
				// A malformed payload string leaves payloadObj null, and the method then ends
				// without posting.
				payloadObj = new JSONObject(params.get(BUNDLE_KEY_PAYLOAD));

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			if (payloadObj != null) {
				Log.i("MeldelixFCMManager", "Payload JSON successfully parsed");
				JSONObject androidPayloadObject = null;

				try 
				{
					// getJSONObject throws when "android" is missing or not an object, leaving the
					// reference null so the check below ends the method.
					androidPayloadObject = payloadObj.getJSONObject(PAYLOAD_JSON_KEY_ANDROID_PAYLOAD);
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				if (androidPayloadObject == null) {
					Log.e("MeldelixFCMManager", "Android JSON was not successfully parsed");
					return;
				}
				
				Log.i("MeldelixFCMManager", "Android JSON successfully parsed");

				// Use the title from the payload if present,
				// otherwise the default from the string resource.
				try
				{
					// Title order is payload "title", then the pushNotifTitle string resource,
					// then the default text; getIdentifier returns 0 when no resource has that
					// name.
					if (payloadObj.has(PAYLOAD_JSON_KEY_TITLE)) {
						title = payloadObj.getString(PAYLOAD_JSON_KEY_TITLE);
                    } else {
						//default behavior, check the string resource
						int resourceId = resources.getIdentifier("pushNotifTitle", "string", packageName);
						if (resourceId != 0) {
							title = resources.getString(resourceId);
						}
					}
				} catch (Exception e) {
                    e.printStackTrace();
                }


				try 
				{
					// sound names a res/raw resource; the construct methods turn it into a URI.
					if(payloadObj.has(PAYLOAD_JSON_KEY_SOUND))
					{
						sound = payloadObj.getString(PAYLOAD_JSON_KEY_SOUND);
						Log.i("MeldelixFCMManager", "Custom notification sound: " + sound);
					}
				} 
				catch(Exception e)
				{
					e.printStackTrace();
				}

				String imageUrl1="";
				String imageUrl2="";
				try
				{

					// optString returns "" for a missing key, which leaves both image URLs empty
					// and selects the plain notification path.
					richPayload = payloadObj.optString(PAYLOAD_JSON_KEY_RICH_ASSET);
					Log.d("MeldelixFCMManager", "Rich PN payload query " + PAYLOAD_JSON_KEY_RICH_ASSET);

					if (!richPayload.isEmpty())
					{
						Log.i("MeldelixFCMManager", "Android Rich PN payload found: " + richPayload);
						
						// For android_rich "promo" the URLs end in /rich_pn/promo_collapsed.png
						// and /rich_pn/promo_expanded.png.
						imageUrl1 = RICH_PN_BASE_ASSET_URL + "/rich_pn/" + richPayload + "_collapsed.png";
						imageUrl2 = RICH_PN_BASE_ASSET_URL + "/rich_pn/" + richPayload + "_expanded.png";
						
						Log.i("MeldelixFCMManager", "Android Rich PN collapsed image: " + imageUrl1);
						Log.i("MeldelixFCMManager", "Android Rich PN expanded image: " + imageUrl2);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				if (androidPayloadObject != null) {
					Log.i("MeldelixFCMManager", "Android part of the payload JSON successfully parsed");

					// A missing alert gives an empty message, and the notification is still posted
					// with it.
					message = androidPayloadObject.optString(PAYLOAD_JSON_KEY_ANDROID_RESPONSE_MESSAGE);
					Log.i("MeldelixFCMManager", "Payload JSON successfully parsed");
					// Images are only fetched when both URLs are set; the AsyncTask moves the
					// network work off the main thread, where Android throws
					// NetworkOnMainThreadException.
					if (!imageUrl1.isEmpty() && !imageUrl2.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						new downloadNotificationImage(this, title, message, sound, params, imageUrl1, imageUrl2, channelID).execute();
						
					} else {
						// Id 1 makes this post replace any earlier notification from this service.
						notificationManager.notify(1, constructNotification(title, message, sound, params, channelID));
					}
				}
			}
		}
	}
	
    /**
     * Builds a text-only notification whose tap and single action both open the Unity activity
     * with the data map's toString() in the "gcm" extra.
     */
    private Notification constructNotification(String title, String message, String sound, Map<String, String> bundle, String channelID)
    {
        String packageName = getPackageName();
        Resources resources = getResources();
        
        Log.i("MeldelixFCMManager", "constructNotification");
        
        // notification_icon becomes the small icon and the action icon, while app_logo is decoded
        // to a bitmap for the large icon.
        int largeResId = resources.getIdentifier("notification_icon", "drawable", packageName);
        int smallResId = resources.getIdentifier("app_logo", "drawable", packageName);
        
        Intent intent = new Intent(this, MeldelixUnityActivity.class);
        intent.putExtra("gcm", bundle.toString());	
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its "gcm" extra is
        // overwritten with the latest message's data.
        PendingIntent resultPendingIntent =  PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        //by default android plays the system specific notification tone
        Uri ringTone = Settings.System.DEFAULT_NOTIFICATION_URI;

        //only play the custom sound if one is set; it is looked up in the /res/raw folder
        if(sound != null && !sound.isEmpty())
        {
        	ringTone = Uri.parse("android.resource://" + packageName + "/" + Integer.toString(resources.getIdentifier(sound, "raw", packageName)));
        }

		NotificationCompat.Builder builder;

			//For oreo and above android versions
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Log.i("MeldelixFCMManager", "In construct notification oreo build");
				// The channel constructor is needed on Oreo and above; the older constructor
				// serves earlier versions.
				builder = new NotificationCompat.Builder(this, channelID);
			} else {
				builder = new NotificationCompat.Builder(this);
			}



		// BigTextStyle lets a long message expand beyond the single line that setContentText
		// shows.
		builder.setSmallIcon(largeResId)
			.setLargeIcon(BitmapFactory.decodeResource(resources, smallResId))
			.setContentTitle(title)
			.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
			.setAutoCancel(true)
			.setContentText(message)
			.addAction(largeResId, title, resultPendingIntent)
			.setSound(ringTone);

		builder.setContentIntent(resultPendingIntent);
        return builder.build();	
    }
    
    /**
     * Shares its icon, intent and sound setup with constructNotification but sets no title or
     * text; the standard layouts are replaced after build() by custom RemoteViews that hold the
     * downloaded bitmaps.
     */
    private Notification constructImageNotification(String title, String message, String sound, Map<String, String> bundle, Bitmap collapsedImage, Bitmap expandedImage, String channelID)
    {
    	String packageName = getPackageName();
        Resources resources = getResources();
        
        Log.i("MeldelixFCMManager", "constructImageNotification");
        
        int largeResId = resources.getIdentifier("notification_icon", "drawable", packageName);
        int smallResId = resources.getIdentifier("app_logo", "drawable", packageName);
        
        Intent intent = new Intent(this, MeldelixUnityActivity.class);
        intent.putExtra("gcm", bundle.toString());		
		PendingIntent resultPendingIntent =  PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);


        //by default android plays the system specific notification tone
        Uri ringTone = Settings.System.DEFAULT_NOTIFICATION_URI;

        //only play the custom sound if one is set; it is looked up in the /res/raw folder
        if(sound != null && !sound.isEmpty())
        {
        	ringTone = Uri.parse("android.resource://" + packageName + "/" + Integer.toString(resources.getIdentifier(sound, "raw", packageName)));
        }

		NotificationCompat.Builder builder;

		//For oreo and above android versions
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Log.i("MeldelixFCMManager", "In construct image notification oreo build");
			builder = new NotificationCompat.Builder(this, channelID);
		} else {
			builder = new NotificationCompat.Builder(this);
		}



		builder.setSmallIcon(largeResId)
			.setLargeIcon(BitmapFactory.decodeResource(resources, smallResId))
			.setTicker(message)
			.setAutoCancel(true)
			.addAction(largeResId, title, resultPendingIntent)
			.setSound(ringTone);

		builder.setContentIntent(resultPendingIntent);

        
        // Layout and view ids are found by name at run time, so the resources named notification,
        // notification_image and notification_icon must ship with the app.
        int resImageResId = resources.getIdentifier("notification", "layout", packageName);
        int resImageContentViewId = resources.getIdentifier("notification_image", "id", packageName);
        int resIconViewId = resources.getIdentifier("notification_icon", "id", packageName);
        
        RemoteViews notificationView = new RemoteViews(packageName, resImageResId);
        if(collapsedImage == null)
        {
        	Log.i("MeldelixFCMManager", "Collapsed image is null");
        }
        notificationView.setImageViewBitmap(resImageContentViewId, collapsedImage);
		
		Notification notification = builder.build();
        // Assigning contentView after build() swaps the collapsed layout for the custom one
        // carrying the collapsed image.
        notification.contentView = notificationView;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && expandedImage != null)
		{
			Log.d("MeldelixFCMManager", "Expanded content view notification.");
			
			int expandedWidth = expandedImage.getWidth();
			int expandedHeight = expandedImage.getHeight();
			
			// Integer division picks the layout: 400x200 gives 2 and the _200 layout, 300x200
			// gives 1 and the _100 layout, and 500x200 also gives 2 by truncation. So only
			// width/height ratios from 2.0 up to just under 3.0 use _200.
			if(expandedWidth/expandedHeight == 2)
			{
				int resImageResId200 = resources.getIdentifier("notification_expanded_200", "layout", packageName);
		        int resImageContentViewId200 = resources.getIdentifier("notification_expanded_image_200", "id", packageName);

		        RemoteViews expandedNotificationView = new RemoteViews(packageName, resImageResId200);
		        expandedNotificationView.setImageViewBitmap(resImageContentViewId200, expandedImage);
		        
		        notification.bigContentView = expandedNotificationView;
			}
			else
			{
				int resImageResId100 = resources.getIdentifier("notification_expanded_100", "layout", packageName);
		        int resImageContentViewId100 = resources.getIdentifier("notification_expanded_image_100", "id", packageName);

		        RemoteViews expandedNotificationView = new RemoteViews(packageName, resImageResId100);
		        expandedNotificationView.setImageViewBitmap(resImageContentViewId100, expandedImage);
		        
		        notification.bigContentView = expandedNotificationView;
			}
		}
		else
		{
			if(expandedImage == null)
			{
				Log.d("MeldelixFCMManager", "Skipping expanded view because expandedImage is null");
			}
			else
			{
				Log.d("MeldelixFCMManager", "Skipping expanded view because OS version is too low: " + android.os.Build.VERSION.SDK_INT);
			}
		}
		
        return notification;
    }
	
	/**
	 * Runs on the main thread from onPostExecute; without a collapsed image it falls back to the
	 * plain notification, even when an expanded image did download.
	 */
	void onNotifImageDownloaded(String title, String message, String sound, Map<String, String> bundle, Bitmap collapsedImage, Bitmap expandedImage, String channelID)
	{
		Log.d("MeldelixFCMManager", "onNotifImageDownloaded");
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if(notificationManager != null)
		{
			Notification notification = null;
			
			if(collapsedImage != null)
			{
				notification = constructImageNotification(title, message, sound, bundle, collapsedImage, expandedImage, channelID);
			}
			else
			{
				notification = constructNotification(title, message, sound, bundle, channelID);
			}
			
			if(notification != null)
			{
				try
				{
					Log.i("MeldelixFCMManager", "posting notif after image download");		
					// Exceptions while posting are logged and dropped, so a failed post leaves no
					// notification and nothing is rethrown.
					notificationManager.notify(1, notification);
				}
				catch (Exception e)
				{
					Log.e("MeldelixFCMManager", "Exception caught adding notification: " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Non-static inner AsyncTask that keeps every notification argument as a field so they are
	 * still available in onPostExecute.
	 */
	public class downloadNotificationImage extends AsyncTask<Void, Void, Void>
	{
		private String collapsedImageUrl;
		private String expandedImageUrl;
		private Bitmap collapsedImage;
		private Bitmap expandedImage;
		private MeldelixFCMManager service;
		private String title;
		private String message; 
		private String sound;
		private Map<String, String> bundle;
		private String channelID;

		public downloadNotificationImage(MeldelixFCMManager service, String title, String msg, String sound, Map<String, String> bundle, String collapsedImageUrl, String expandedImageUrl, String channelID)
		{
			this.service = service;
			this.title = title;
			this.sound = sound;
			this.message = msg;
			this.bundle = bundle;
			this.collapsedImageUrl = collapsedImageUrl;
			this.expandedImageUrl = expandedImageUrl;
			this.channelID = channelID;
			Log.d("MeldelixFCMManager", "downloadNotificationImage");
		}

		@Override
		protected Void doInBackground(Void... arg) 
		{
			Log.d("MeldelixFCMManager", "doInBackground");

			try 
			{
				// Downloads run one after another on the AsyncTask thread; if the collapsed
				// download throws IOException, the expanded one is never tried and both bitmaps
				// stay null.
				URL url1 = new URL(collapsedImageUrl);
				URL url2 = new URL(expandedImageUrl);


				HttpURLConnection connection1 = (HttpURLConnection) url1.openConnection();
				connection1.setDoInput(true);
				connection1.connect();
				// decodeStream returns null when the response body is not a decodable image, which
				// leads to the plain notification later.
				collapsedImage = BitmapFactory.decodeStream(connection1.getInputStream());
				connection1.disconnect();
				
				if(collapsedImage == null)
				{
					Log.i("MeldelixFCMManager", "Collapsed image returned null");
				}
				
				HttpURLConnection connection2 = (HttpURLConnection) url2.openConnection();
				connection2.setDoInput(true);
				connection2.connect();
				expandedImage = BitmapFactory.decodeStream(connection2.getInputStream());
				connection2.disconnect();
				
				if(expandedImage == null)
				{
					Log.i("MeldelixFCMManager", "Expanded image returned null");
				}
			} 
			catch (MalformedURLException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Runs on the main thread after doInBackground returns, whether the downloads worked or
		 * not, so some notification is still attempted.
		 */
		@Override
		protected void onPostExecute(Void result)
		{
			Log.d("MeldelixFCMManager", "onPostExecute");
			service.onNotifImageDownloaded(title, message, sound, bundle, collapsedImage, expandedImage, channelID);
		}
	}
}
