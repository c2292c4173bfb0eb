/*
 * Builds the JSON envelopes the plugin sends to Unity and delivers them through
 * UnityPlayer.UnitySendMessage, always invoking the method "InvokeCallback" on the named game
 * object. Every message is an object with callbackId, data and error, where data and error are
 * themselves JSON text nested as strings. Data carries a boolean "status" plus any caller fields;
 * error carries errorCode and errorMessage, log fields, or an empty string on success. The public
 * send helpers differ only in how they fill those two strings, and all of them funnel into
 * UnitySendMessage.
 */
package inapppurchase.meldelix.com.androidbillingpluginlibrary;

import android.os.RemoteException;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Provides helper functions for getting data to Unity
 */
public class UnityHelper {
    /**
     * Log levels rise in severity from trace (0) to error (4) and are passed unchanged as logLevel
     * into the log JSON.
     */
    static final int LOG_LEVEL_TRACE = 0;
    static final int LOG_LEVEL_DEBUG = 1;
    static final int LOG_LEVEL_INFO = 2;
    static final int LOG_LEVEL_WARN = 3;
    static final int LOG_LEVEL_ERROR = 4;

	/*
	 * Sends a Unity message back to Unity using UnitySendMessage
	 * UnitySendMessage gameobject's callbackId message as a part of Unity Lib
	 * callbackId specifies the callbackId to be included in the received payload along with data and error message.
	 */
    public static void UnitySendErrorMessage(String gameObject, String callbackId, int responseCode) {
        // The cast picks the Map overload; a bare null would match both the String and Map
        // overloads and fail to compile.
        UnitySendErrorMessage(gameObject, callbackId, responseCode, (Map) null);
    }

    public static void UnitySendErrorMessage(String gameObject, String callbackId, int responseCode,
                                             String diagnostics) {
        // Data holds only status false; the diagnostics text becomes errorMessage unchanged.
        Map<String, Object> status = GetDataWithStatus(false, null);
        String data = new JSONObject(status).toString();
        String error = GetJsonForError(responseCode, diagnostics);
        UnitySendMessage(gameObject, callbackId, data, error);
    }

    public static void UnitySendErrorWithDiagnostics(String gameObject, String callbackId,
                                                     int responseCode, String diagnostics) {
        Map<String, Object> status = GetDataWithStatus(false, null);
        String data = new JSONObject(status).toString();
        // Unlike the String overload above, the diagnostics are prefixed, e.g. "timeout" becomes
        // errorMessage "Diagnostics=timeout".
        String errorMessage = "Diagnostics=" + diagnostics;
        String error = GetJsonForError(responseCode, errorMessage);
        UnitySendMessage(gameObject, callbackId, data, error);
    }

    public static void UnitySendErrorMessage(String gameObject, String callbackId, int responseCode,
                                             Map<String, Object> additionalData) {
        // initialize the data for mapping values to send with the unity message
        if (additionalData == null) {
            additionalData = new HashMap<>();
        }
        // GetDataWithStatus writes into the caller's map, so a map passed in gains a "status" key,
        // overwriting any existing one.
        additionalData = GetDataWithStatus(false, additionalData);
        // This overload always sends an empty errorMessage; details travel only in data.
        String error = GetJsonForError(responseCode);
        String data = new JSONObject(additionalData).toString();
        UnitySendMessage(gameObject, callbackId, data, error);
    }

    public static void UnitySendNativeException(String gameObject, String callbackId,
                                                Throwable exception) {
        // "none" is used as the diagnostics text when the caller has none.
        UnitySendNativeException(gameObject, callbackId, exception, "none");
    }

    public static void UnitySendNativeException(String gameObject, String callbackId,
                                                Throwable exception, String diagnostics) {
        String error = GetJsonForException(exception, diagnostics);
        Map<String, Object> status = GetDataWithStatus(false, null);
        String data = new JSONObject(status).toString();
        UnitySendMessage(gameObject, callbackId, data, error);
    }

    public static void UnitySendSuccessMessage(String gameObject, String callbackId,
                                               Map<String, Object> additionalData) {
        // Error value is always blank on a success message
        String errorString = "";
        if (additionalData == null) {
            additionalData = new HashMap<>();
        }
        // The caller's map is changed in place to carry status true before it is serialized.
        additionalData = GetDataWithStatus(true, additionalData);
        String data = new JSONObject(additionalData).toString();
        UnitySendMessage(gameObject, callbackId, data, errorString);
    }

    public static void UnitySendLogMessage(String gameObject, String callbackId, String logTag, int logLevel, int logCode, String message) {
        Map<String, Object> status = new HashMap<>();
        status = UnityHelper.GetDataWithStatus(true, status);
        // Log messages reuse the envelope: status is true and the log JSON sits in the error slot.
        String logString = UnityHelper.GetJsonForLog(logTag, logLevel, logCode, message);
        String statusString = new JSONObject(status).toString();
        UnitySendMessage(gameObject, callbackId, statusString, logString);
    }

    // This will take the exception that is passed, and exception, and
    // associate it to an error type and then send it back.
    public static String GetJsonForException(Throwable t, String diagnosticsString) {
        // For example an IOException with message "x" gives "exceptionName=java.io.IOException
        // exceptionMessage=x Stacktrace=..." before the diagnostics are appended; classes without
        // a canonical name print as null.
        String err = "exceptionName=" + t.getClass().getCanonicalName() + " exceptionMessage=" + t.getMessage() + " Stacktrace=" + Log.getStackTraceString(t);
        err += " Diagnostics=" + diagnosticsString;
        // The errorCode comes from the exception type via ExceptionToErrorCodeMap.
        return GetJsonForError(ExceptionToErrorCodeMap(t), err);
    }

    public static String GetJsonForError(int errorCode) {
        return GetJsonForError(errorCode, "");
    }

    public static String GetJsonForLog(String logTag, int logLevel, int logCode, String message) {
        Map<String, Object> logResult = new HashMap<>();
        logResult.put("logLevel", logLevel);
        logResult.put("logCode", logCode);
        logResult.put("logMessage", message);
        logResult.put("logTag", logTag);
        return new JSONObject(logResult).toString();
    }

    /**
     * Produces, e.g., {"errorCode":7,"errorMessage":""} in some key order, since HashMap keeps no
     * order.
     */
    public static String GetJsonForError(int errorCode, String message) {
        Map<String, Object> errorResult = new HashMap<>();
        errorResult.put("errorCode", errorCode);
        errorResult.put("errorMessage", message);
        return new JSONObject(errorResult).toString();
    }


    // sets status in additionalData
    public static Map<String, Object> GetDataWithStatus(boolean success, Map<String, Object> additionalData
	) {
        // initialize
        if (additionalData == null) {
            additionalData = new HashMap<>();
        }
        // Creates the map when null, otherwise mutates and returns the same instance.
        additionalData.put("status", success);
        return additionalData;
    }

    public static void UnitySendMessage(String gameObject, String callbackId, String data, String error) {
        // parse the message into a JSON Object with "callbackId", "data" and
        // "error" params respectively

        String unityLibMessage;
        Map<String, Object> params = new HashMap<>();
        params.put("callbackId", callbackId);
        params.put("data", data);
        params.put("error", error);

        // Data and error are already JSON strings, so they are embedded as escaped strings and the
        // receiver must parse them a second time.
        unityLibMessage = new JSONObject(params).toString();
        UnityPlayer.UnitySendMessage(gameObject, "InvokeCallback", unityLibMessage);
    }

    // maps an exception to the error code reported to Unity
    public static int ExceptionToErrorCodeMap(Throwable t) {
        // Checks use instanceof, so subclasses map too: JSONException gives 10002, RemoteException
        // 10001, and any other Throwable 10000.
        if (t instanceof JSONException) {
            return 10002;
        }
        if (t instanceof RemoteException) {
            return 10001;
        }
        return 10000;
    }
}
