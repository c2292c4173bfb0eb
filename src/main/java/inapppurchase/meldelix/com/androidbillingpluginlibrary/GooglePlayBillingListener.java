/*
 * Receives Google Play Billing callbacks and forwards their results to a Unity game object as JSON
 * messages through UnityHelper. A purchase update with response code OK first asks the bridge to
 * acknowledge each purchased, not yet acknowledged item, then verifies every purchase's signature
 * against the stored public key and sends one success or error message per purchase to the
 * purchase callback. Any other response code is logged and reported to Unity once as an error.
 * Consume results go to the finish-purchase callback along with their token, while acknowledge
 * results are only logged. The game object name, key, callback names and bridge are set once in
 * the constructor and used by all callbacks.
 */
package inapppurchase.meldelix.com.androidbillingpluginlibrary;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * class to take care of callback events by actually coming from google play  store
 */
public class GooglePlayBillingListener implements PurchasesUpdatedListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener {


    private static final String LOG_TAG = "GooglePlayBillingListen";

    /**
     * Name of the Unity game object that receives every message this listener sends.
     */
    private String mGameObjectName;
    /**
     * Key given to BillingUtils.verifyPurchase for each purchase; it is also copied into the
     * diagnostics text when verification fails.
     */
    private String mPublicKey;
    /**
     * Supplies the callback IDs (OnIAPPurchaseCallback, OnIAPFinishPurchaseCallback) that tell the
     * Unity side which request a message answers.
     */
    private BillingUtils mBillingUtils;
    /**
     * Bridge used to start acknowledgements and to read the installed Play Store version for the
     * OLD_GOOGLE_PLAY_VERSION flag.
     */
    private GooglePlayBillingBridge mBillingBridge;

    public GooglePlayBillingListener(GooglePlayBillingBridge bridge, String gameObjectName, String publicKey, BillingUtils billingUtils) {
        mGameObjectName = gameObjectName;
        mPublicKey = publicKey;
        mBillingUtils = billingUtils;
        mBillingBridge = bridge;
    }

    /**
     * callback event by which listener can interact to a purchase/purchases update
     *
     * @param billingResult - the BillingResult of the operation.
     * @param purchases     - the list of updated Purchases, can be {@code null} if {@link BillingClient.BillingResponseCode#USER_CANCELED} response code
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d(LOG_TAG, "inside onPurchasesUpdated()");
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Acknowledgement requests are handed to the bridge before Unity hears of the
            // purchases; their outcome is not awaited here, so Unity can be told of a purchase
            // whose acknowledgement later fails.
            acknowledgeUserPurchases(purchases);
            // The OK code is passed on so it appears as RESPONSE_CODE in each success message.
            processPurchases(responseCode, purchases);
        } else {
            Log.d(LOG_TAG, "inside onPurchasesUpdated(). Billing Response is not ok. Response code = " + responseCode);
            // After the warning log, Unity gets one error message for the whole update: data holds
            // RESPONSE_CODE, OLD_GOOGLE_PLAY_VERSION and status false, and error holds the
            // response code with an empty message.
            handleErrorResponse(responseCode);
            Map<String, Object> additionalData = new HashMap<>();
            additionalData.put("RESPONSE_CODE", responseCode);
            additionalData.put("OLD_GOOGLE_PLAY_VERSION", BillingUtils.isOldPlayStore(mBillingBridge.getGooglePlayVersion()));
            UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPPurchaseCallback, responseCode, additionalData);
        }
    }

    /**
     * callback from the billing library that can be received on main thread
     * called to notify that the consume operation completed
     *
     * @param billingResult BillingResult of the consume operation.
     * @param purchaseToken purchase token value
     */
    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        int responseCode = billingResult.getResponseCode();
        Log.d(LOG_TAG, "onConsumeResponse: responseCode = " + responseCode + ", purchaseToken = " + purchaseToken);
        Map<String, Object> additionalData = new HashMap<>();
        // The token goes into the data for both outcomes, which lets the receiver tell which
        // consume has finished.
        additionalData.put("token", purchaseToken);
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            UnityHelper.UnitySendSuccessMessage(mGameObjectName, mBillingUtils.OnIAPFinishPurchaseCallback, additionalData);
        } else {
            // On failure the response code becomes the errorCode and the token still rides in
            // data; the warning log follows the Unity message.
            UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPFinishPurchaseCallback, responseCode, additionalData);
            handleErrorResponse(responseCode);
        }
    }

    /**
     * Called to notify that an acknowledge purchase operation has finished.
     * @param billingResult the result of the acknowledge operation
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Only logged: a failed acknowledgement is never passed on to Unity.
        Log.d(LOG_TAG, "inside onAcknowledgePurchaseResponse(), response code = "
                + billingResult.getResponseCode());
    }

    /**
     * acknowledge the purchase
     * @param purchases list of purchases
     */
    private void acknowledgeUserPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Pending or other non-PURCHASED states are skipped here, but processPurchases still
            // reports them to Unity with their state.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Acknowledge the purchase if it hasn't already been
                // acknowledged.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    mBillingBridge.acknowledgeUserPurchase(acknowledgePurchaseParams);

                }
            }
        }
    }

    /**
     * process the user purchase list and callback to the Unity using InApp Message
     * @param responseCode responseCode of the purchase
     * @param purchases list of user purchases
     */
    public void processPurchases(int responseCode, List<Purchase> purchases) {
        // Each purchase in the list produces its own Unity message, so a list of three purchases
        // yields three callbacks.
        Log.d(LOG_TAG, "Inside process purchase. Purchases List size: " + purchases.size());
        for (Purchase currentItem : purchases) {
            String originalPurchaseDataJSON = currentItem.getOriginalJson();
            String signature = currentItem.getSignature();
            Log.d(LOG_TAG, "processPurchases: currentItems: productIds = " + currentItem.getProducts() + ", purchase Token = " + currentItem.getPurchaseToken());
            // The signature is checked over the raw JSON exactly as Play returned it; parsing and
            // re-serializing it first would break the check.
            if (BillingUtils.verifyPurchase(mPublicKey, originalPurchaseDataJSON, signature)) {
                Log.d(LOG_TAG, "processPurchases: Purchase verified for items = " + currentItem.getProducts());
                Map<String, Object> additionalData = new HashMap<>();
                // RESULT_CODE is always RESULT_OK for a verified purchase.
                additionalData.put("RESULT_CODE", Activity.RESULT_OK);
                additionalData.put("RESPONSE_CODE", responseCode);
                additionalData.put("OLD_GOOGLE_PLAY_VERSION", BillingUtils.isOldPlayStore(mBillingBridge.getGooglePlayVersion()));
                // Setting the purchase JSON, the purchase signature and the purchase state to the additionalData
                additionalData.put("INAPP_PURCHASE_DATA", originalPurchaseDataJSON);
                additionalData.put("INAPP_DATA_SIGNATURE", signature);
                // Purchase state is included because unacknowledged pending purchases also arrive
                // here and are reported as success.
                additionalData.put("INAPP_PURCHASE_STATE", currentItem.getPurchaseState());
                UnityHelper.UnitySendSuccessMessage(mGameObjectName, mBillingUtils.OnIAPPurchaseCallback, additionalData);
            } else {
                Log.d(LOG_TAG, "processPurchases: Something went wrong with the verification of purchase with productIds = " + currentItem.getProducts());
                // The error message text holds the key, the purchase JSON and the signature, while
                // data carries only status false.
                String diagnostics = String.format("PublicKey: %s, PurchaseData: %s, Signature: %s", mPublicKey, originalPurchaseDataJSON, signature);
                // Error code 10004 is passed as a fixed value rather than a BillingClient response
                // code.
                UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPPurchaseCallback, 10004, diagnostics);
            }
        }
    }

    /**
     * Only writes a warning naming the response code; no retry or state change happens, and codes
     * not listed fall to the default branch.
     */
    private void handleErrorResponse(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                Log.w(LOG_TAG, "handleErrorResponse: Network error. Response code = " + responseCode);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.w(LOG_TAG, "handleErrorResponse: User cancelled. Response code = " + responseCode);
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                Log.w(LOG_TAG, "handleErrorResponse: Service unavailable. Response code = " + responseCode);
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                Log.w(LOG_TAG, "handleErrorResponse: Billing Unavailable. Response code = " + responseCode);
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                Log.w(LOG_TAG, "handleErrorResponse: Item not owned. Response code = " + responseCode);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.w(LOG_TAG, "handleErrorResponse: Developer error. Response code = " + responseCode);
                break;
            case BillingClient.BillingResponseCode.ERROR:
                Log.w(LOG_TAG, "handleErrorResponse: Generic error. Response code = " + responseCode);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.w(LOG_TAG, "handleErrorResponse: Item Already owned. Response code = " + responseCode);
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                Log.w(LOG_TAG, "handleErrorResponse: Item Unavailable. Response code = " + responseCode);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                Log.w(LOG_TAG, "handleErrorResponse: Billing client disconnected. Response code = " + responseCode);
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                Log.w(LOG_TAG, "handleErrorResponse: Feature Not supported. Response code = " + responseCode);
                break;
            default:
                Log.w(LOG_TAG, "handleErrorResponse: Something went very wrong. Response code = " + responseCode);
        }
    }
}
