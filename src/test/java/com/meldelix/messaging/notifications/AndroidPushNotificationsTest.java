/*
 * Tests the push bridge between Android and the game's callbacks. It covers start-up replay of
 * stored taps and pushes, ADM registration and its errors, the notification permission prompt,
 * consent status and payload classification. PushTestSupport prepares the game and its callbacks,
 * and callbacks(kind) returns the recorded messages of one kind (token, failed, received, opened,
 * consent) as JSON objects. FirebaseHelper reports no Play Services here, so every token comes
 * from ADM.
 */
package com.meldelix.messaging.notifications;

import static com.meldelix.messaging.notifications.PushTestSupport.ANDROID_PAYLOAD;
import static com.meldelix.messaging.notifications.PushTestSupport.FLAT_PAYLOAD;
import static com.meldelix.messaging.notifications.PushTestSupport.callbacks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.amazon.device.messaging.ADM;
import com.meldelix.ADM.MeldelixADMIntentService;
import com.meldelix.testing.Game;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AndroidPushNotificationsTest {
    @Test
    public void initializeReplaysStoredTapAndPushesAndDeInitializeStopsCallbacks() throws Exception {
        Game.launch();
        // Seeds one stored tap and a received-push string made of two serialized notifications
        // joined by "|".
        NotificationsStore store = new NotificationsStore();
        store.setClickedPN(Game.app(), new NotificationData(FLAT_PAYLOAD, true));
        String stored = new NotificationData(FLAT_PAYLOAD, true).toJsonString();
        store.setReceivedPN(Game.app(), stored + "|" + stored);

        // initialize must replay the tap as one opened callback and both pushes as one received
        // callback whose data array has two entries. It must then clear the stored pushes to "".
        PushTestSupport.initialize();

        JSONObject opened = callbacks("opened").get(0).getJSONObject("data");
        assertEquals("Spin", opened.getString("title"));
        assertEquals("42", opened.getJSONObject("userdata").getString("reward"));
        assertEquals(2, callbacks("received").get(0).getJSONArray("data").length());
        assertEquals("", store.getReceivedPN(Game.app(), false));

        // After deInitialize, a token arriving for ADM produces no callback.
        AndroidPushNotifications.deInitialize();
        AndroidPushNotifications.processPushToken("ADM", "after");
        assertTrue(callbacks("token").isEmpty());
    }

    @Test
    public void setPushNotificationsRegistersAndUnregistersThroughAdm() throws Exception {
        PushTestSupport.startGame();

        // The call answers true at once. After settle, the token callback carries provider "ADM"
        // and the registration id that ADM now reports.
        assertTrue(AndroidPushNotifications.setPushNotifications(true));
        Game.settle();
        String id = new ADM(Game.app()).getRegistrationId();
        JSONObject token = callbacks("token").get(0).getJSONObject("data");
        assertEquals("ADM", token.getString("provider"));
        assertEquals(id, token.getString("token"));

        // Disabling unregisters, so ADM's id becomes null and no second token callback is sent.
        assertTrue(AndroidPushNotifications.setPushNotifications(false));
        Game.settle();
        assertNull(new ADM(Game.app()).getRegistrationId());
        assertEquals(1, callbacks("token").size());
    }

    @Test
    public void setPushNotificationsWithoutAnActivityAnswersFalse() {
        // With no current activity, the call answers false.
        UnityPlayer.currentActivity = null;
        assertFalse(AndroidPushNotifications.setPushNotifications(true));
    }

    @Test
    public void fetchPushTokenRegistersThenAnswersTheKeptIdAtOnce() throws Exception {
        PushTestSupport.startGame();

        // The first fetch registers and answers only after settle. The second answers immediately
        // with the kept id, which is why index 1 is already filled right after the call.
        AndroidPushNotifications.fetchPushToken();
        assertTrue(callbacks("token").isEmpty());
        Game.settle();
        String id = callbacks("token").get(0).getJSONObject("data").getString("token");
        assertEquals(new ADM(Game.app()).getRegistrationId(), id);

        AndroidPushNotifications.fetchPushToken();
        assertEquals(id, callbacks("token").get(1).getJSONObject("data").getString("token"));
    }

    @Test
    public void admRegistrationErrorReachesPushRegistrationFailed() throws Exception {
        PushTestSupport.startGame();

        // A registration broadcast addressed to this package with an error extra must reach the
        // failed callback with the same error text.
        Game.app().sendBroadcast(new Intent(ADM.ACTION_REGISTRATION)
                .setPackage(Game.app().getPackageName()).putExtra(ADM.EXTRA_ERROR, "SERVICE_NOT_AVAILABLE"));
        Game.settle();

        assertEquals("SERVICE_NOT_AVAILABLE", callbacks("failed").get(0).getString("error"));
    }

    @Test
    public void playServicesAreMissingHere() {
        assertFalse(FirebaseHelper.checkPlayServices(Game.app()));
    }

    @Test
    public void permissionActivityReportsTheAnswerAndFetchesTheTokenWhenGranted() throws Exception {
        PushTestSupport.startGame();

        // setup creates the prompt, which requests POST_NOTIFICATIONS at once. The test answers
        // that request using its recorded request code.
        ActivityController<NotificationPermissionActivity> prompt =
                Robolectric.buildActivity(NotificationPermissionActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(prompt.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        // A grant sends consent "true", fetches the ADM token and finishes the prompt.
        prompt.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Game.settle();

        JSONObject consent = callbacks("consent").get(0).getJSONObject("data");
        assertEquals("true", consent.getString("status"));
        assertEquals("ADM", callbacks("token").get(0).getJSONObject("data").getString("provider"));
        assertTrue(prompt.get().isFinishing());
    }

    @Test
    public void permissionActivityReportsARefusalWithoutFetching() throws Exception {
        PushTestSupport.startGame();

        ActivityController<NotificationPermissionActivity> prompt =
                Robolectric.buildActivity(NotificationPermissionActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(prompt.get()).getLastRequestedPermission();
        // A denial sends consent "false", fetches no token and still finishes the prompt.
        prompt.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Game.settle();

        assertEquals("false", callbacks("consent").get(0).getJSONObject("data").getString("status"));
        assertTrue(callbacks("token").isEmpty());
        assertTrue(prompt.get().isFinishing());
    }

    @Test
    public void consentStatusFollowsTheNotificationSettings() throws Exception {
        PushTestSupport.startGame();

        // The first query runs with notifications enabled and reports status "true" with mode
        // "settings". After the shadow disables notifications, the second query reports "false".
        AndroidPushNotifications.FetchNotificationsConsentStatus();
        NotificationManager manager = (NotificationManager) Game.app().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);
        AndroidPushNotifications.FetchNotificationsConsentStatus();

        JSONObject enabled = callbacks("consent").get(0).getJSONObject("data");
        assertEquals("true", enabled.getString("status"));
        assertEquals("settings", enabled.getString("mode"));
        assertEquals("false", callbacks("consent").get(1).getJSONObject("data").getString("status"));
    }

    @Test
    public void onlyPayloadsWithTheRichFlagAreSupportedInBothForms() {
        // A payload is supported when its rich flag "mer-rn" is "1", either as in ANDROID_PAYLOAD
        // or at the top level of the flat form; FLAT_PAYLOAD itself carries "0". Text that is not
        // JSON, null, and an empty "android" object with the flag only at the top level all answer
        // false.
        assertTrue(AndroidPushNotifications.evaluateZDKSupportedPN(ANDROID_PAYLOAD));
        assertTrue(AndroidPushNotifications.evaluateZDKSupportedPN(FLAT_PAYLOAD.replace("\"mer-rn\":\"0\"", "\"mer-rn\":\"1\"")));
        assertFalse(AndroidPushNotifications.evaluateZDKSupportedPN(FLAT_PAYLOAD));
        assertFalse(AndroidPushNotifications.evaluateZDKSupportedPN("not json"));
        assertFalse(AndroidPushNotifications.evaluateZDKSupportedPN("{\"android\":{},\"mer-rn\":\"1\"}"));
        assertFalse(AndroidPushNotifications.evaluateZDKSupportedPN(null));
    }
}
