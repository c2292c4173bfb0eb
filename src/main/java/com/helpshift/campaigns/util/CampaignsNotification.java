/*
 * Turns an incoming campaign push, delivered as string extras on an Intent, into a
 * NotificationCompat builder, or into null when nothing should be shown. createNotification first
 * drops the push when sdkInfoModel reports the raw "cid" as a duplicate for the current user. For
 * inbox-mode pushes it rewrites the id for the logged-in user and stores a CampaignSyncModel. Only
 * after that does it check the mute setting, so muted inbox pushes are still stored. It then
 * builds the notification around a content PendingIntent plus up to two action buttons, whose ids,
 * icons, labels and flags come from getActionsData keyed by the "category" extra.
 */
package com.helpshift.campaigns.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.helpshift.PluginEventBridge;
import com.helpshift.R;
import com.helpshift.campaigns.activities.NotificationActivity;
import com.helpshift.campaigns.controllers.ControllerFactory;
import com.helpshift.campaigns.models.AnalyticsEvent;
import com.helpshift.campaigns.models.CampaignSyncModel;
import com.helpshift.campaigns.services.NotificationService;
import com.helpshift.campaigns.storage.StorageFactory;
import com.helpshift.enums.ACTION_TYPE;
import com.helpshift.model.InfoModelFactory;
import com.helpshift.util.ApplicationUtil;
import com.helpshift.util.AssetsUtil;
import com.helpshift.util.TextUtils;

import java.util.HashMap;

/**
 * Holds only static helpers and keeps no fields; all shared state lives in the ControllerFactory,
 * InfoModelFactory and StorageFactory singletons.
 */
public class CampaignsNotification {

    /**
     * For inbox type pushes the campaign id is derived for the logged-in user.
     */
    public static String getCampaignsId(Intent intent) {
        // The id is rewritten only when "cid" is present and "hsp.a" maps to SHOW_INBOX; every
        // other mode returns the raw extra, which may be null.
        String campaignId    = intent.getStringExtra("cid");
        String campaignsMode = intent.getStringExtra("hsp.a");
        if (campaignId != null && ACTION_TYPE.SHOW_INBOX == ACTION_TYPE.getEnum(campaignsMode)) {
            campaignId = InAppCampaignsUtil.getCampaignIdForLoggedInUser(campaignId);
        }
        return campaignId;
    }

    /**
     * Returns null in three cases: a duplicate push, muted notifications, or a null PendingIntent
     * from getPendingIntent. Otherwise it returns a builder that the caller must still post. The
     * current user is dereferenced right away, so a user must exist before this is called.
     */
    public static NotificationCompat.Builder createNotification(Context context, Intent intent) {

        String userId = ControllerFactory.getInstance().userController.getCurrentUser().identifier;

        String campaignId = intent.getStringExtra("cid");
        // The duplicate check runs on the raw "cid", before any inbox rewrite, and before anything
        // is stored, so a repeated push leaves storage untouched.
        if (InfoModelFactory.getInstance().sdkInfoModel.isDuplicateNotification(campaignId, userId)) {
            return null;
        }

        String campaignsMode  = intent.getStringExtra("hsp.a");
        String campaignsAction = intent.getStringExtra("hsp.d");
        String pushNotifMessage = intent.getStringExtra("alert");
        String appName = intent.getStringExtra("app_name");

        String categoryString = intent.getStringExtra("category");

        // getActionsData always returns five arrays of length 2, even for an unknown or null
        // category, so indices 0 and 1 below never go out of bounds.
        HashMap<String, Object> actionData = getActionsData(context, categoryString);

        int[]     actionIds    = (int[]) actionData.get("actionIds");
        int[]     actionIcons  = (int[]) actionData.get("actionIcons");
        String[]  actionLabels = (String[]) actionData.get("actionLabels");
        boolean[] foregroundStatus = (boolean[]) actionData.get("foregroundStatus");
        boolean[] requiresAction = (boolean[]) actionData.get("requiresAuth");

        // Inbox-mode pushes are recorded here, before the mute check further down, so they reach
        // the campaign storage even when no notification is shown.
        if (ACTION_TYPE.SHOW_INBOX == ACTION_TYPE.getEnum(campaignsMode)) {
            campaignId = InAppCampaignsUtil.getCampaignIdForLoggedInUser(campaignId);
            // Links the raw push id to the per-user id derived on the line above, so later code
            // can map one to the other.
            InfoModelFactory.getInstance().sdkInfoModel.setChangeSetId(intent.getStringExtra("cid"), campaignId);
            // Creation time is stored in whole seconds, while setWhen below uses milliseconds.
            long timeCreated = System.currentTimeMillis() / 1000;
            // With no "expires" extra the stored expiry stays at Long.MAX_VALUE, so the campaign's
            // expiry never passes.
            long expires     = Long.MAX_VALUE;
            String expiresString = intent.getStringExtra("expires");
            if (!TextUtils.isEmpty(expiresString)) {
                // Long.parseLong throws NumberFormatException for a non-numeric "expires" value,
                // and nothing here catches it.
                expires = Long.parseLong(intent.getStringExtra("expires"));
            }
            CampaignSyncModel campaignSyncModel = new CampaignSyncModel(campaignId, campaignsAction, timeCreated, expires, false);
            StorageFactory.getInstance().campaignSyncModelStorage.addCampaign(campaignSyncModel, userId);
        }
        Boolean muteNotification = InfoModelFactory.getInstance().appInfoModel.muteNotifications;
        // muteNotifications is a boxed Boolean, so null counts as not muted; only an explicit true
        // suppresses the notification.
        if(muteNotification != null && muteNotification) {
            return null;
        }
        // Tapping the notification body always goes to NotificationActivity, because
        // foregroundStatus is true. It carries the top-level "hsp.a"/"hsp.d" values and the VIEW
        // type in the "type" extra.
        PendingIntent pendingIntent = getPendingIntent(context, campaignsMode, campaignsAction, campaignId, AnalyticsEvent.AnalyticsEventType.VIEW, true);

        // The builder is made only when a content intent exists; the plugin hook in
        // getPendingIntent decides the final value.
        if (pendingIntent != null) {
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
            notification.setContentText(pushNotifMessage);
            notification.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(pushNotifMessage));
            notification.setWhen(System.currentTimeMillis());
            // Auto-cancel removes the notification once the user taps its body.
            notification.setAutoCancel(true);
            notification.setContentIntent(pendingIntent);

            // Slot 1 is added before slot 0. Actions appear in the order they are added, so the
            // secondary button, for example "no", shows before the primary one. addAction skips a
            // slot whose icon is 0 or whose label is null.
            notification = addAction(notification, context, intent, actionIds[1], actionIcons[1], actionLabels[1], campaignId, foregroundStatus[1]);
            notification = addAction(notification, context, intent, actionIds[0], actionIcons[0], actionLabels[0], campaignId, foregroundStatus[0]);

            // Every known category sets requiresAuth[0] to true, so any recognized category hides
            // the content on a locked screen. Only a null or unknown category keeps the default
            // visibility.
            if (requiresAction[0] || requiresAction[1]) {
                notification.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            }

            // An "app_name" extra in the push takes precedence over the installed app's label.
            if (appName != null) {
                notification.setContentTitle(appName);
            } else {
                notification.setContentTitle(ApplicationUtil.getApplicationName(context));
            }

            Integer notificationIconId = InfoModelFactory.getInstance().appInfoModel.notificationIconId;
            // Falls back to the app's logo resource when the configured small icon id doesn't
            // resolve to an existing resource.
            if (!AssetsUtil.resourceExists(context, notificationIconId)) {
                notificationIconId = ApplicationUtil.getLogoResourceValue(context);
            }
            notification.setSmallIcon(notificationIconId);

            // Large Icon
            Integer largeNotificationIconId = InfoModelFactory.getInstance().appInfoModel.largeNotificationIconId;
            // The large icon is optional. decodeResource can return null, for example for a
            // drawable that isn't a bitmap, and in that case no large icon is set.
            if (AssetsUtil.resourceExists(context, largeNotificationIconId)) {
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), largeNotificationIconId);
                if (largeIcon != null) {
                    notification.setLargeIcon(largeIcon);
                }
            }

            // The defaults depend on two inputs. With no custom sound: DEFAULT_ALL if VIBRATE is
            // granted, else lights plus sound. With a custom sound: lights plus vibrate if
            // granted, else lights only. DEFAULT_SOUND is never combined with the custom URI, so
            // the system default can't replace it.
            Uri soundUri = AssetsUtil.getNotificationSoundUri();
            // Vibration defaults are requested only when this permission check passes.
            boolean vibrationPermissionGranted = ApplicationUtil.isPermissionGranted(context, "android.permission.VIBRATE");
            if (soundUri == null) {
                if (vibrationPermissionGranted) {
                    notification.setDefaults(NotificationCompat.DEFAULT_ALL);

                } else {
                    notification.setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_SOUND);
                }
            } else {
                notification.setSound(soundUri);

                if (vibrationPermissionGranted) {
                    notification.setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE);
                } else {
                    notification.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                }
            }
            return notification;
        }

        return null;
    }


    /**
     * Builds the PendingIntent for the notification body or for one button. When foregroundStatus
     * is true it targets NotificationActivity; otherwise it targets NotificationService, so a
     * background button is handled without opening a screen. The id is stored as the "type" extra,
     * so the receiver can tell which button, or the body (VIEW), fired.
     */
    private static PendingIntent getPendingIntent(Context context, String campaignsMode, String campaignsData, String campaignId, int id, boolean foregroundStatus) {
        Intent notificationIntent;
        if (foregroundStatus) {
            notificationIntent = new Intent(context, NotificationActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK
            // starts NotificationActivity in a fresh task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            notificationIntent = new Intent(context, NotificationService.class);
        }

        notificationIntent.putExtra("action", campaignsMode);
        notificationIntent.putExtra("data", campaignsData);
        notificationIntent.putExtra("campaignId", campaignId);
        notificationIntent.putExtra("type", id);
        notificationIntent.putExtra("foregroundStatus", foregroundStatus);
        // Every PendingIntent uses request code 1 and FLAG_CANCEL_CURRENT, and intent matching
        // ignores extras. Without a distinct action, each new button's PendingIntent would cancel
        // the previous one. The action joins the campaign id and the type, for example "abc" and
        // 100 give "abc100"; a null campaign id becomes "null100".
        notificationIntent.setAction(campaignId + id);

        PendingIntent wrappedIntent = null;
        if (foregroundStatus) {
            // FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent, so a repeated push
            // for the same campaign gets fresh extras instead of stale ones.
            wrappedIntent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            wrappedIntent = PendingIntent.getService(context, 1, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // This is hook for any library/app holding this SDK
        wrappedIntent = PluginEventBridge.getPendingIntentForNotification(context, wrappedIntent);
        // Whatever the plugin bridge returns is passed back unchanged, and createNotification's
        // null check then applies to that value.
        return wrappedIntent;
    }


    /**
     * Adds one button only when the slot has both an icon and a label; otherwise it returns the
     * builder unchanged. Each button reads its own mode and data extras keyed by its numeric id,
     * for example id 100 reads "100.a" and "100.d".
     */
    private static NotificationCompat.Builder addAction(NotificationCompat.Builder notification, Context context, Intent intent, int id, int icon, String label, String campaignId, boolean foregroundStatus) {
        if (icon != 0 && label != null) {
            String campaignsMode  = intent.getStringExtra(id + ".a");
            String campaignsData = intent.getStringExtra(id + ".d");
            notification.addAction(icon, label, getPendingIntent(context, campaignsMode, campaignsData, campaignId, id, foregroundStatus));
        }
        return notification;
    }


    /**
     * Maps a category string to two parallel slots: slot 0 is the primary button and slot 1 the
     * secondary. Ids run in pairs from 100, so category hsN gets 98+2N and 99+2N; for example hs28
     * gives 154 and 155. A null or unknown category leaves every array zeroed: ids 0, icons 0,
     * labels null, flags false. With those values addAction adds no buttons and visibility stays
     * at its default.
     */
    private static HashMap<String, Object> getActionsData(final Context context, String categoryString) {
        HashMap<String, Object> data = new HashMap<>();

        int[] actionIds = new int[2];
        int[] actionIcons = new int[2];
        String[] actionLabels = new String[2];
        boolean[] foregroundStatus = new boolean[2];
        boolean[] requiresAuth = new boolean[2];

        Resources resources = context.getResources();
        // The null check has to come first, because a Java switch on a null String throws
        // NullPointerException.
        if (categoryString != null) {
            switch (categoryString) {
            case "hs1":
                actionIds[0] = 100;
                actionIds[1] = 101;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_yes);
                actionLabels[1] = resources.getString(R.string.hs__cam_action_no);
                actionIcons[0] = R.drawable.hs__cam_action_yes;
                actionIcons[1] = R.drawable.hs__cam_action_no;
                // The flag arrays are replaced with new length-2 arrays rather than filled element
                // by element. In every category except hs28, slot 0 opens the activity and slot 1
                // goes to the service.
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs2":
                actionIds[0] = 102;
                actionIds[1] = 103;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_yes);
                actionLabels[1] = resources.getString(R.string.hs__cam_action_no);
                actionIcons[0] = R.drawable.hs__cam_action_yes;
                actionIcons[1] = R.drawable.hs__cam_action_no;
                foregroundStatus = new boolean[] {true, false};
                // hs2 is the only category other than hs28 where the secondary button also has its
                // auth flag set.
                requiresAuth = new boolean[] {true, true};
                break;
            case "hs3":
                actionIds[0] = 104;
                actionIds[1] = 105;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_yes);
                actionLabels[1] = resources.getString(R.string.hs__cam_action_no);
                actionIcons[0] = R.drawable.hs__cam_action_yes;
                actionIcons[1] = R.drawable.hs__cam_action_no;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs4":
                actionIds[0] = 106;
                actionIds[1] = 107;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_accept);
                actionLabels[1] = resources.getString(R.string.hs__cam_action_decline);
                actionIcons[0] = R.drawable.hs__cam_action_yes;
                actionIcons[1] = R.drawable.hs__cam_action_no;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs5":
                actionIds[0] = 108;
                actionIds[1] = 109;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_accept);
                actionLabels[1] = resources.getString(R.string.hs__cam_action_decline);
                actionIcons[0] = R.drawable.hs__cam_action_yes;
                actionIcons[1] = R.drawable.hs__cam_action_no;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs6":
                actionIds[0] = 110;
                actionIds[1] = 111;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_accept);
                actionLabels[1] = resources.getString(R.string.hs__cam_action_decline);
                actionIcons[0] = R.drawable.hs__cam_action_yes;
                actionIcons[1] = R.drawable.hs__cam_action_no;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            // Single-button category: slot 1 gets an id but no label or icon, so addAction skips
            // it. The same holds for every category that sets only index 0.
            case "hs7":
                actionIds[0] = 112;
                actionIds[1] = 113;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_shop_now);
                actionIcons[0] = R.drawable.hs__cam_action_shop_now;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs8":
                actionIds[0] = 114;
                actionIds[1] = 115;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_shop_now);
                actionLabels[1] = resources.getString(R.string.hs__cam_action_later);
                actionIcons[0] = R.drawable.hs__cam_action_shop_now;
                actionIcons[1] = R.drawable.hs__cam_action_later;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs9":
                actionIds[0] = 116;
                actionIds[1] = 117;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_launch);
                actionIcons[0] = R.drawable.hs__cam_action_launch;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs10":
                actionIds[0] = 118;
                actionIds[1] = 119;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_launch);
                actionLabels[1] = resources.getString(R.string.hs__cam_action_later);
                actionIcons[0] = R.drawable.hs__cam_action_launch;
                actionIcons[1] = R.drawable.hs__cam_action_later;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs11":
                actionIds[0] = 120;
                actionIds[1] = 121;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_buy_now);
                // The "buy now" label reuses the shop-now icon; hs12 does the same.
                actionIcons[0] = R.drawable.hs__cam_action_shop_now;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs12":
                actionIds[0] = 122;
                actionIds[1] = 123;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_buy_now);
                actionLabels[1] = resources.getString(R.string.hs__cam_action_later);
                actionIcons[0] = R.drawable.hs__cam_action_shop_now;
                actionIcons[1] = R.drawable.hs__cam_action_later;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs13":
                actionIds[0] = 124;
                actionIds[1] = 125;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_book_now);
                actionIcons[0] = R.drawable.hs__cam_action_book_now;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs14":
                actionIds[0] = 126;
                actionIds[1] = 127;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_book_now);
                actionLabels[1] = resources.getString(R.string.hs__cam_action_later);
                actionIcons[0] = R.drawable.hs__cam_action_book_now;
                actionIcons[1] = R.drawable.hs__cam_action_later;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs15":
                actionIds[0] = 128;
                actionIds[1] = 129;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_download);
                actionIcons[0] = R.drawable.hs__cam_action_download;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs16":
                actionIds[0] = 130;
                actionIds[1] = 131;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_share);
                actionIcons[0] = R.drawable.hs__cam_action_share;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs17":
                actionIds[0] = 132;
                actionIds[1] = 133;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_like);
                actionIcons[0] = R.drawable.hs__cam_action_like;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs18":
                actionIds[0] = 134;
                actionIds[1] = 135;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_like);
                actionLabels[1] = resources.getString(R.string.hs__cam_action_dislike);
                actionIcons[0] = R.drawable.hs__cam_action_like;
                actionIcons[1] = R.drawable.hs__cam_action_dislike;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs19":
                actionIds[0] = 136;
                actionIds[1] = 137;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_like);
                actionLabels[1] = resources.getString(R.string.hs__cam_action_share);
                actionIcons[0] = R.drawable.hs__cam_action_like;
                actionIcons[1] = R.drawable.hs__cam_action_share;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs20":
                actionIds[0] = 138;
                actionIds[1] = 139;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_send_feedback);
                actionIcons[0] = R.drawable.hs__cam_action_send_feedback;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs21":
                actionIds[0] = 140;
                actionIds[1] = 141;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_chat_now);
                actionIcons[0] = R.drawable.hs__cam_action_chat_now;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs22":
                actionIds[0] = 142;
                actionIds[1] = 143;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_read_faqs);
                // The help icon is shared by the read-FAQs, read-FAQ and open-help categories
                // (hs22, hs23, hs25).
                actionIcons[0] = R.drawable.hs__cam_action_help;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs23":
                actionIds[0] = 144;
                actionIds[1] = 145;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_read_faq);
                actionIcons[0] = R.drawable.hs__cam_action_help;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs24":
                actionIds[0] = 146;
                actionIds[1] = 147;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_reply);
                actionIcons[0] = R.drawable.hs__cam_action_reply;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs25":
                actionIds[0] = 148;
                actionIds[1] = 149;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_open_help);
                actionIcons[0] = R.drawable.hs__cam_action_help;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs26":
                actionIds[0] = 150;
                actionIds[1] = 151;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_rate);
                actionIcons[0] = R.drawable.hs__cam_action_rate;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs27":
                actionIds[0] = 152;
                actionIds[1] = 153;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_rate);
                actionLabels[1] = resources.getString(R.string.hs__cam_action_later);
                actionIcons[0] = R.drawable.hs__cam_action_rate;
                actionIcons[1] = R.drawable.hs__cam_action_later;
                foregroundStatus = new boolean[] {true, false};
                requiresAuth = new boolean[] {true, false};
                break;
            case "hs28":
                actionIds[0] = 154;
                actionIds[1] = 155;
                actionLabels[0] = resources.getString(R.string.hs__cam_action_rate);
                actionLabels[1] = resources.getString(R.string.hs__cam_action_send_feedback);
                actionIcons[0] = R.drawable.hs__cam_action_rate;
                actionIcons[1] = R.drawable.hs__cam_action_send_feedback;
                // hs28 is the only category where both buttons run in the foreground, so both open
                // NotificationActivity and both set the auth flag.
                foregroundStatus = new boolean[] {true, true};
                requiresAuth = new boolean[] {true, true};
                break;
            }
        }

        // These keys must match the ones createNotification reads and casts. Note that
        // "requiresAuth" is read into the local named requiresAction.
        data.put("actionIds", actionIds);
        data.put("actionLabels", actionLabels);
        data.put("actionIcons", actionIcons);
        data.put("foregroundStatus", foregroundStatus);
        data.put("requiresAuth", requiresAuth);

        // The map is newly built on every call, so callers can't affect later calls through it.
        return data;
    }
}
