/*
 * Bridges ADM registration to Unity. _RegisterForADM takes a Unity-side callback key and, on the
 * UI thread, either starts registration or reuses an existing id. Results go back as Gson-built
 * JSON through UnityPlayer.UnitySendMessage to HandleCallbacks on the MeldelixUnityCallbacks
 * object. sendRegistrationId and sendRegistrationError are also called from the intent service's
 * callbacks, so they rely on registerCallbackKey having been set by an earlier _RegisterForADM
 * call. The static adm instance is created once and reused.
 */
package com.meldelix.ADM;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.messaging.ADM;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MeldelixADMManager {
	private static final String TAG = "MeldelixADM";
	
	private static final String mUnityObject = "MeldelixUnityCallbacks";
	  private static final String mUnityMethod = "HandleCallbacks";
	  
	  /**
	   * Written by _RegisterForADM and read by both send methods; stays null if they run before
	   * any registration request.
	   */
	  static String registerCallbackKey;
	  static ADM adm;
	  
	  public static void _RegisterForADM(final Activity pActivity, final String callbackKey) {
		  
		  // All ADM work is posted to the activity's UI thread, so this method returns before
		  // registration has begun.
		  pActivity.runOnUiThread(new Runnable() {
			      public void run() {
	          	    		
	          	    	Log.d(TAG, "******Calling _RegisterForADM");
	          	  
	          	    	boolean currentDeviceIsSupporting = false;
	          	    	try {
		          	    	// Throws ClassNotFoundException when the ADM library is absent at
		          	    	// runtime, which leads to the catch and then the unsupported-device
		          	    	// reply below.
		          	    	Class.forName("com.amazon.device.messaging.ADM");
		          	      
		          	    	// Stored only after the class check passes; the error reply below uses
		          	    	// the local callbackKey instead.
		          	    	registerCallbackKey = callbackKey;
		          	      
		          	    	// The first activity passed creates the instance; later calls reuse it
		          	    	// even with a different activity.
		          	    	if (adm == null)
		          	    	{
		          	    		// Create an instance of ADM
		          	    		adm = new ADM(pActivity);
		          	    	}
		          	    	
		          	    	if (adm.isSupported())
		          	    	{
		          	    		final String registrationId = adm.getRegistrationId();
		          	    		// With no stored id, startRegister works asynchronously and the
		          	    		// result arrives later through the intent service's onRegistered
		          	    		// or onRegistrationError; an existing id is sent to Unity at once.
		          	    		if (registrationId == null) 
				          	    {
		          	    			Log.d(TAG, "Start ADM Register");
		          	    			adm.startRegister();
				          	    }
		          	    		else
				          	    {
		          	    			Log.d(TAG, "ADM already have Registration Id :" + registrationId);
		          	    			sendRegistrationId(registrationId);
				          	    }
		          	    		// Stays false when the device is unsupported or any exception
		          	    		// occurs, both of which trigger the error reply.
		          	    		currentDeviceIsSupporting = true;
		          	    	}	      
	          	    	}
	          	    	catch (final Exception e) {
	          	    		Log.e(TAG, "ADM register failed");
	          	    		e.printStackTrace();
	          	    	}


	          	    	if (!currentDeviceIsSupporting)
	          	    	{
	          	    		Log.d(TAG, "You cannot register for ADM since the device is not supported");
	          	    		// Object which will hold the callbackKey and the error
	          	    		HashMap<String, Object> errorResponseMap = new HashMap<String, Object>();	
	          	    		errorResponseMap.put("callbackKey", callbackKey);
	          	    		errorResponseMap.put("responseError",  "You cannot register for ADM since the device is not supported");
	          	    		
	          	    		//JSON serializers response and data
	          	    		Type myMapType = new TypeToken<HashMap<String, Object>>() {}.getType();
	          	    		String responseDataMap = (new Gson()).toJson(errorResponseMap, myMapType);
	          	    		Log.d(TAG, "******sending back the registrationId after registering with ADM: " + responseDataMap);
	          	    		//Send the error back to Unity
	          	            UnityPlayer.UnitySendMessage(mUnityObject, mUnityMethod, responseDataMap);
	          	    	}
			      }
			  });
	  }
	  
	  public static void sendRegistrationId(String registrationId) {
		  // Object which will hold the callbackKey and the response from ADM
  		Map<String, Object> responseMap = new HashMap<String, Object>();	
  		responseMap.put("callbackKey", registerCallbackKey);
  		
  		// For id abc the output carries callbackKey plus response holding deviceToken abc and
  		// transport ADM; HashMap key order in the JSON is not fixed.
  		Map<String, Object> regIdMap = new HashMap<String, Object>();	
  		regIdMap.put("deviceToken", registrationId);
  		regIdMap.put("transport", "ADM");	
  		responseMap.put("response", regIdMap);	

  		//JSON serializers response and data
  		Type myMapType = new TypeToken<HashMap<String, Object>>() {}.getType();
  		String responseDataMap = (new Gson()).toJson(responseMap, myMapType);
  		Log.d(TAG, "******sending back the registrationId after registering with ADM: " + responseDataMap);
  		//Send response data back to Unity callback method
          UnityPlayer.UnitySendMessage(mUnityObject, mUnityMethod, responseDataMap);
	  }
	  
	  public static void sendRegistrationError(String e) {
		// Object which will hold the callbackKey and the error from ADM
  		HashMap<String, Object> responseMap = new HashMap<String, Object>();	
  		responseMap.put("callbackKey", registerCallbackKey);
  		// The ADM error string goes out under responseError, the same shape as the
  		// unsupported-device reply.
  		responseMap.put("responseError", e);
  		
  		
  		//JSON serializers response and data
  		Type myMapType = new TypeToken<HashMap<String, Object>>() {}.getType();
  		String responseDataMap = (new Gson()).toJson(responseMap, myMapType);
  		Log.d(TAG, "******sending back the registration error after registering with ADM: " + responseDataMap);
  		//Send the error back to Unity
          UnityPlayer.UnitySendMessage(mUnityObject, mUnityMethod, responseDataMap);	
	  }
}
