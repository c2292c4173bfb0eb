/*
 * Connects a Unity game to the Google Play Billing client. Unity calls the public methods, and
 * every outcome comes back as a UnityHelper message sent to the game object, using callback names
 * held by BillingUtils. The constructor builds the client around GooglePlayBillingListener, which
 * receives purchase updates, acknowledgements and consume results. startServiceConnection must
 * connect the client before almost any request runs, because requests go through
 * executeServiceRequest, and that method only queues work on a three-thread pool while the client
 * is ready. getProductDetailsAsync fills a cache of products or SKUs, and purchase looks the
 * requested id up in that cache, so products must be queried before they can be bought.
 */
package inapppurchase.meldelix.com.androidbillingpluginlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayBillingBridge
{
    public static final String KEY_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String KEY_INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String KEY_INAPP_PURCHASE_STATE = "INAPP_PURCHASE_STATE";

    private static final String LOG_TAG = "GooglePlayBilling";
    /**
     * Thread count of mExecutor. With three workers, the INAPP and SUBS queries of one product
     * call can run together beside a third queued request.
     */
    private static final int POOL_SIZE = 3;
    private int mBillingClientResponseCode = -1;
    /**
     * Set to true when setup ends with OK, and back to false on a disconnect or in destroy. It is
     * only read for the diagnostics string.
     */
    private boolean mDiagnosticIsServiceConnected = false;
    /**
     * Set by onBillingServiceDisconnected and by destroy. A later successful setup reads it to
     * choose the reconnect log message and then clears it.
     */
    private boolean mDiagnosticServiceDisconnectedCalled = false;
    /**
     * Set once setup reports any result, OK or not, so the diagnostics show whether the client
     * ever answered startConnection.
     */
    private boolean mDiagnosticServiceConnectedCalled = false;
    /**
     * Set only in the constructor, for an empty game object name or a missing activity. It stops
     * startServiceConnection and makes isReady return false for the life of the bridge.
     */
    private boolean mInitializationParametersInvalid = false;

    /**
     * The Unity activity captured at construction. The billing client is built from it, and the
     * package manager lookups for the Play Store version and the manifest meta-data use it too.
     */
    private Context mContext;
    /**
     * Every Unity message from this class is addressed to this object. A null or empty value marks
     * the bridge invalid.
     */
    private String mGameObjectName;
    /**
     * Fixed pool created per bridge. destroy shuts it down only when the client was ready at that
     * moment.
     */
    private ExecutorService mExecutor;
    /**
     * Either the constructor argument or, when that is empty, the manifest meta-data value.
     * purchase refuses to start while this is null or empty.
     */
    private String mPublicKey;

    private BillingClient mBillingClient;
    /**
     * One instance serves as the client's purchase-update listener and as the response listener
     * for acknowledgePurchase and consumeAsync. onQueryPurchasesFinished also hands it the queried
     * purchases.
     */
    private GooglePlayBillingListener mGooglePlayBillingListener;
    /**
     * Built from the callbacks string. It supplies the callback name used in each Unity message
     * and the Play Store version check.
     */
    private BillingUtils mBillingUtils;

    /**
     * Filled by the ProductDetails branch of getProductDetailsAsync and read by purchase. Each
     * completed query replaces the whole list rather than adding to it.
     */
    private List<ProductDetails> mAvailableProducts = new ArrayList<>();
    /**
     * The SkuDetails counterpart of mAvailableProducts, filled and read the same way when the
     * client lacks the PRODUCT_DETAILS feature.
     */
    private List<SkuDetails> mAvailableSkus = new ArrayList<>();
    /**
     * One lock for all product calls. It guards the per-call result lists and flags, and the
     * replacement of the two caches.
     */
    private final Object queryProductsMutex = new Object();

    /**
     * Replaces the client used by every later call. The listener, executor and diagnostic flags
     * stay as they are.
     */
    void setBillingClient(BillingClient billingClient) {
        this.mBillingClient = billingClient;
    }

    /**
     * Used by purchase and consumeAsync. A malformed payload throws JSONException, which each
     * caller catches and reports to Unity as a native exception.
     */
    JSONObject toJSONObject(String payload) throws JSONException {
        return new JSONObject(payload);
    }

    /**
     * Used by getProductDetailsAsync. A payload that is not a JSON array, such as {"id":"gold"},
     * throws here and reaches that method's catch block.
     */
    JSONArray toJSONArray(String payload) throws JSONException {
        return new JSONArray(payload);
    }

    /**
     * Invalid arguments do not stop construction. They only set mInitializationParametersInvalid,
     * which is checked later by startServiceConnection and isReady.
     */
    public GooglePlayBillingBridge(String gameObjectName,String googlePublicKey,String callbacks) {
        // If gameObjectName is null or Empty set mInitializationParametersInvalid = true
        if (gameObjectName == null || gameObjectName.length() == 0)
        {
            mInitializationParametersInvalid = true;
        }
        // If context is null set mInitializationParametersInvalid = true
        if (getContext() == null) {
            mInitializationParametersInvalid = true;
        }

        Log.d(LOG_TAG, "Google Public key passed to constructor = " + googlePublicKey + ", callbacks = " + callbacks);

        mGameObjectName = gameObjectName;
        mPublicKey = googlePublicKey;
        mContext = getContext();
        // The pool exists from construction on, but nothing runs on it until the client is ready.
        mExecutor = Executors.newFixedThreadPool(POOL_SIZE);
        mBillingUtils = new BillingUtils(callbacks);

        // An empty or null argument falls back to the manifest. If that lookup also fails,
        // getMetadata returns null and purchase later reports the key as missing.
        if (isPublicKeyEmpty()) {
            Log.w(LOG_TAG, "GooglePublicKey is undefined. Falling back to GOOGLE_PLAY_BASE_64_ENCODED_PUBLIC_KEY in androidmanifest.xml");
            mPublicKey = getMetadata("GOOGLE_PLAY_BASE_64_ENCODED_PUBLIC_KEY");
            Log.d(LOG_TAG, "Public key from android manifest = " + mPublicKey);
        }

        // The listener gets the key only after the fallback above, so this must come after that
        // step to pass the manifest value rather than the empty argument.
        mGooglePlayBillingListener = new GooglePlayBillingListener(this, gameObjectName, mPublicKey, mBillingUtils);
        // Pending purchases are enabled on the builder, and the listener is attached before build,
        // so purchase updates reach it from the first connection.
        mBillingClient = BillingClient.newBuilder(mContext)
                            .setListener(mGooglePlayBillingListener)
                            .enablePendingPurchases()
                            .build();
    }

    /**
     * Establishes client-side logic and creates the connection with the backend, finishing with a
     * call to Unity to signal that the initialization process is over.
     */
    public void startServiceConnection() {
        // An invalid bridge returns here without sending any Unity message, so Unity gets no
        // initialization callback at all.
        if (mInitializationParametersInvalid) {
            Log.e(LOG_TAG, "Either gameObjectName is null or there is no activity present. startServiceConnection failed.");
            return;
        }

        // A connected client is not reconnected. Repeated calls each get a fresh initialization
        // message, so Unity can call this more than once.
        if (isReady()) {
            Log.i(LOG_TAG, "Service is already connected. Attempting to send sendInitializationMessage()");
            sendInitializationMessage();
            return;
        }

        // Setup results and disconnects arrive here asynchronously. Both only update diagnostic
        // flags and send Unity messages.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                int responseCode = billingResult.getResponseCode();
                Log.d(LOG_TAG, "Setup finished. Response code: " + responseCode);
                // Recorded before the response code is checked, so a failed setup also counts as
                // an answer in the diagnostics.
                mDiagnosticServiceConnectedCalled = true;

                if (responseCode == BillingClient.BillingResponseCode.OK) {

                    // Setup Sucessfull. Set mDiagnosticIsServiceConnected = true
                    mDiagnosticIsServiceConnected = true;
                    Log.d(LOG_TAG, "Setup successful. Billing Response OK. Calling sendInitializationMessage().");
                    sendInitializationMessage();

                    // Check if onBillingServiceDisconnected was invoked indicating a restart.
                    if(mDiagnosticServiceDisconnectedCalled) {
                        // A setup that follows a disconnect, including the one destroy marks, logs
                        // code 10012 and clears the flag. A first setup logs 10013 instead.
                        UnityHelper.UnitySendLogMessage(mGameObjectName, mBillingUtils.OnIAPNativeLogCallback, LOG_TAG, UnityHelper.LOG_LEVEL_INFO, 10012, getDiagnostics());
                        mDiagnosticServiceDisconnectedCalled = false;
                    }
                    else {
                        UnityHelper.UnitySendLogMessage(mGameObjectName, mBillingUtils.OnIAPNativeLogCallback, LOG_TAG, UnityHelper.LOG_LEVEL_INFO, 10013, getDiagnostics());
                    }
                }
                else {
                    // Failed Setup
                    UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPInitializationCallback, responseCode, billingResult.getDebugMessage());
                }

                mBillingClientResponseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                // Only flags and a log message change here. Nothing reconnects in this class, so
                // the next startServiceConnection call must connect again.
                mDiagnosticIsServiceConnected = false;
                mDiagnosticServiceDisconnectedCalled = true;
                UnityHelper.UnitySendLogMessage(mGameObjectName, mBillingUtils.OnIAPNativeLogCallback, LOG_TAG, UnityHelper.LOG_LEVEL_INFO, 10011, getDiagnostics());
            }
        });
    }

    /**
     * Returns Unity's current activity, which may be null. The constructor treats null as an
     * invalid setup.
     */
    public static Context getContext() {
        return UnityPlayer.currentActivity;
    }

    /**
     * Closes connection from client to backend.
     */
    public void destroy()
    {
        Log.d(LOG_TAG, "Destroying the billing client.");
        // Connection termination is not due to restart. Set mDiagnosticServiceDisconnectedCalled = true
        mDiagnosticServiceDisconnectedCalled = true;
        // endConnection is only called on a ready client, whose worker threads are then released.
        // A client that is not ready is left as it is.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mDiagnosticIsServiceConnected = false;
            // After endConnection the client is no longer ready, so executeServiceRequest skips
            // later requests instead of passing them to the shut-down pool.
            mExecutor.shutdown();
        }
    }

    /**
     * Queries item details for the given product ids.
     * Returns a list of all item details as a JSON string.
     *
     * @param payload JSON array of product ids
     */
    public void getProductDetailsAsync(String payload) {

        Log.d(LOG_TAG, "getProductDetailsAsync:: payload = " + payload);

        // Sends code 10010 with the diagnostics string on the products callback and returns
        // without parsing the payload.
        if (mBillingClient == null) {
            Log.d(LOG_TAG, "getProductDetailsAsync:: Billing client found to be null");
            UnityHelper.UnitySendErrorWithDiagnostics(mGameObjectName, mBillingUtils.OnIAPGetProductsCallback, 10010, getDiagnostics());
            return;
        }

        String googlePlayVersion = getGooglePlayVersion();
        if(!BillingUtils.isPlayStoreNewEnough(googlePlayVersion)) {
            UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPGetProductsCallback, 10015, "Google play store version " + googlePlayVersion + " is too old.");
        }

        try{
            Log.d(LOG_TAG, "getProductDetailsAsync:: Inside try block");
            // Ids keep their payload order. For example, ["gold","vip_monthly"] yields two ids.
            // Each id goes into both the INAPP and the SUBS query, because the payload does not
            // say which type an item is.
            List<String> productIdsList = new ArrayList<>();
            JSONArray productIds = toJSONArray(payload);

            for (int i = 0; i < productIds.length(); i++) {
                Log.d(LOG_TAG, "getProductDetailsAsync:: current product id: " + productIds.getString(i));
                productIdsList.add(productIds.getString(i));
            }

            // An empty array sends a success whose "products" value is null, not an empty array,
            // and no query is made.
            if (productIdsList.size() == 0) {
                Log.d(LOG_TAG, "getProductDetailsAsync: nothing to query");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("products", null);
                UnityHelper.UnitySendSuccessMessage(mGameObjectName, mBillingUtils.OnIAPGetProductsCallback, map);
                return;
            }

            // Results of the INAPP and SUBS queries are collected here
            final List<ProductDetails> productDetailsList = new ArrayList<>();
            final List<SkuDetails> currentSkus = new ArrayList<>();
            // Each call has its own two-response handshake, so a failed query or an overlapping
            // call can't put a later call out of step.
            final boolean[] queryProductsComplete = {false};
            final boolean[] querySkusComplete = {false};
            // The client's PRODUCT_DETAILS support decides the API used. The SkuDetails branch
            // fills mAvailableSkus and the other branch fills mAvailableProducts, matching the
            // same check in purchase.
            if (mBillingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                // Query sku details if mBillingClient doesn't support the ProductDetails query
                Runnable queryInAppRequest = new Runnable() {
                    @Override
                    public void run() {
                        // Builds an INAPP SkuDetails request from the same id list that the SUBS
                        // request uses.
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(productIdsList).setType(BillingClient.SkuType.INAPP);
                        mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                    List<SkuDetails> skuDetailsList) {
                                        int responseCode = billingResult.getResponseCode();
                                        if (responseCode == BillingClient.BillingResponseCode.OK)
                                        {
                                            Log.d(LOG_TAG, "getItemSkus:: Response OK.");
                                            Log.d(LOG_TAG, "INAPP items = " + skuDetailsList.toString());
                                            // Both query callbacks share this lock and the
                                            // call's querySkusComplete flag. The first response to
                                            // arrive only adds its items and flips the flag to
                                            // true. The second sees true, publishes the combined
                                            // list, sends to Unity and flips it back to false. If
                                            // either query fails, nothing is published for this
                                            // call.
                                            synchronized (queryProductsMutex) {
                                                currentSkus.addAll(skuDetailsList);
                                                // Example: INAPP answers first with 2 items, so the
                                                // flag is false, the list holds 2, and the flag
                                                // flips to true. SUBS then answers with 1 item,
                                                // finds the flag true, and publishes the list of 3
                                                // before the flag flips back to false.
                                                if (querySkusComplete[0]) {
                                                    // Stores this call's list object itself as the
                                                    // cache, so purchase reads exactly what Unity was
                                                    // sent.
                                                    mAvailableSkus = currentSkus;
                                                    Log.d(LOG_TAG, "getItemSkusquery::Inside queryInAppRequest. Request 2 out of 2. Available skus = " + currentSkus.toString());

                                                    // Unity gets the merged list of both types, which
                                                    // is kept in mAvailableSkus for purchase() too.
                                                    UnityHelper.UnitySendSuccessMessage(mGameObjectName, mBillingUtils.OnIAPGetProductsCallback, skusToMap(currentSkus));
                                                }
                                                else {
                                                    Log.d(LOG_TAG, "getItemSkus:: Inside queryInAppRequet. Request 1 out of 2. Items for INAPP = " + skuDetailsList.toString());
                                                }
                                                querySkusComplete[0] = !querySkusComplete[0];
                                            }
                                        }
                                        else {
                                            // Each failing type sends its own error on the
                                            // products callback. If both types fail, Unity gets
                                            // two error messages for a single call.
                                            Log.d(LOG_TAG, "getItemSkus:: Response not OK. responseCode = " + responseCode);
                                            UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPGetProductsCallback, responseCode, billingResult.getDebugMessage());
                                        }
                                    }
                            });
                    }
                };
                // Product details query for SUBS type
                Runnable querySubsRequest = new Runnable() {
                    public void run() {
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        // Same request as the INAPP one, with the SUBS type. Its response handling
                        // mirrors the INAPP listener line for line.
                        params.setSkusList(productIdsList).setType(BillingClient.SkuType.SUBS);
                        mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                  List<SkuDetails> skuDetailsList) {
                                    int responseCode = billingResult.getResponseCode();
                                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                                        Log.d(LOG_TAG, "getItemSkus:: Response OK.");
                                        synchronized (queryProductsMutex) {
                                            currentSkus.addAll(skuDetailsList);
                                            if (querySkusComplete[0]) {
                                                // As in the INAPP listener, the second OK response,
                                                // whichever type it is, installs the combined list
                                                // as the cache.
                                                mAvailableSkus = currentSkus;
                                                Log.d(LOG_TAG,"getItemSkus:: Inside querySubsRequest. Request 2 out of 2 finished. Available skus = " +
                                                        currentSkus.toString());
                                                UnityHelper.UnitySendSuccessMessage(mGameObjectName, mBillingUtils.OnIAPGetProductsCallback, skusToMap(currentSkus));
                                            }
                                            else {
                                                Log.d(LOG_TAG,"getStemSkus:: Inside querySubsRequest. Request 1 out of 2 finished. Items for SUBS = " +
                                                        skuDetailsList.toString());
                                            }
                                            querySkusComplete[0] = !querySkusComplete[0];
                                        }
                                    }
                                    else {
                                        Log.d(LOG_TAG, "getItemSkus:: Response not OK. responseCode = " + responseCode);
                                        UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPGetProductsCallback, responseCode, billingResult.getDebugMessage());
                                    }
                                }
                            });
                        }
                     };
                    // Both requests are queued on the pool and may answer in either order, which
                    // is why the handshake does not depend on which type comes first.
                    executeServiceRequest(queryInAppRequest);
                    executeServiceRequest(querySubsRequest);
            }
            else
            {
                // Product details query for INAPP type
                Runnable queryInAppRequest = () -> {
                    // One Product entry per id, all typed INAPP, so the whole id list goes in a
                    // single request.
                    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                    for (String productId : productIdsList) {
                        productList.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productId)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build());
                    }
                    QueryProductDetailsParams.Builder queryProductDetailsParams = QueryProductDetailsParams.newBuilder();
                    queryProductDetailsParams.setProductList(productList);
                    mBillingClient.queryProductDetailsAsync(queryProductDetailsParams.build(),
                        (billingResult, queriedProductDetails) -> {
                            int responseCode = billingResult.getResponseCode();
                            if (responseCode == BillingClient.BillingResponseCode.OK) {

                                Log.d(LOG_TAG, "getProductDetailsAsync:: Response OK.");
                                Log.d(LOG_TAG, "INAPP items = " + queriedProductDetails);
                                // This follows the same two-response handshake as the SkuDetails
                                // branch, using queryProductsComplete. Whichever of INAPP or SUBS
                                // answers second builds the JSON from the combined
                                // productDetailsList, so Unity gets both types in one message.
                                synchronized (queryProductsMutex) {
                                    productDetailsList.addAll(queriedProductDetails);
                                    // The flag is false for the first OK response and true for the
                                    // second. Only the second builds the JSON, so a call whose
                                    // other query failed never sends a success.
                                    if (queryProductsComplete[0]) {
                                        Log.d(LOG_TAG, "getProductDetailsAsyncQuery::Inside queryInAppRequest. Request 2 out of 2. Available productIds = " + mAvailableProducts.toString());

                                        JSONArray productDetailsArray = new JSONArray();
                                        for (ProductDetails currentProductDetails : productDetailsList) {
                                            // An item whose conversion returns null is left out of
                                            // the JSON but stays in productDetailsList, so
                                            // purchase can still find it in the cache.
                                            JSONObject currentProductDetailsObject = BillingUtils.ProductDetailsToJSONObject(currentProductDetails);
                                            Log.d(LOG_TAG, "getProductDetailsAsync: currentProductDetails description =  " + currentProductDetails.getDescription());

                                            if (currentProductDetailsObject != null) {
                                                productDetailsArray.put(currentProductDetailsObject);
                                            }
                                        }
                                        // The cache becomes this call's combined list. A later
                                        // call's list replaces it entirely, including items from
                                        // ids no longer queried.
                                        mAvailableProducts = productDetailsList;

                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("products", productDetailsArray);
                                        UnityHelper.UnitySendSuccessMessage(mGameObjectName, mBillingUtils.OnIAPGetProductsCallback, map);
                                    }
                                    else {
                                        Log.d(LOG_TAG, "getProductDetailsAsync:: Inside queryInAppRequest. Request 1 out of 2. Items for INAPP = " + queriedProductDetails);
                                    }

                                    // The flag flips after every OK response of this call.
                                    queryProductsComplete[0] = !queryProductsComplete[0];
                                }
                            }
                            else {
                                Log.d(LOG_TAG, "getProductDetailsAsync:: Response not OK. responseCode = " + responseCode);
                                UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPGetProductsCallback, responseCode, billingResult.getDebugMessage());
                            }
                        }
                    );
                };

                // Product details query for SUBS type
                Runnable querySubsRequest = () -> {
                    // Same construction as the INAPP request, with every entry typed SUBS.
                    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                    for (String productId : productIdsList) {
                        productList.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productId)
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build());
                    }
                    QueryProductDetailsParams.Builder queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder();
                    queryProductDetailsParams.setProductList(productList);
                    mBillingClient.queryProductDetailsAsync(queryProductDetailsParams.build(),
                        (billingResult, queriedProductDetails) -> {
                            int responseCode = billingResult.getResponseCode();
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                Log.d(LOG_TAG, "getProductDetailsAsync:: Response OK.");

                                synchronized (queryProductsMutex) {
                                    // Identical merge and flag logic to the INAPP listener,
                                    // sharing productDetailsList and queryProductsComplete with
                                    // it.
                                    productDetailsList.addAll(queriedProductDetails);
                                    if (queryProductsComplete[0]) {
                                        Log.d(LOG_TAG, "getProductDetailsAsync:: Inside querySubsRequest. Request 2 out of 2 finished. Available productIds = " + mAvailableProducts.toString());

                                        JSONArray productDetailsArray = new JSONArray();
                                        for (ProductDetails currentProductDetails : productDetailsList) {
                                            JSONObject currentProductDetailsObject =
                                                    BillingUtils.ProductDetailsToJSONObject(currentProductDetails);
                                            Log.d(LOG_TAG, "getProductDetailsAsync: currentProductDetails description =  " + currentProductDetails.getDescription());

                                            if (currentProductDetailsObject != null) {
                                                productDetailsArray.put(currentProductDetailsObject);
                                            }
                                        }
                                        mAvailableProducts = productDetailsList;

                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("products", productDetailsArray);
                                        UnityHelper.UnitySendSuccessMessage(mGameObjectName, mBillingUtils.OnIAPGetProductsCallback, map);
                                    }
                                    else {
                                        Log.d(LOG_TAG, "getProductDetailsAsync:: Inside querySubsRequest. Request 1 out of 2 finished. Items for SUBS = " + queriedProductDetails);
                                    }

                                    queryProductsComplete[0] = !queryProductsComplete[0];
                                }
                            }
                            else {
                                Log.d(LOG_TAG, "getProductDetailsAsync:: Response not OK. responseCode = " + responseCode);
                                UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPGetProductsCallback, responseCode, billingResult.getDebugMessage());
                            }
                        });
                };
                // Both requests run only if the client is ready. Otherwise executeServiceRequest
                // drops them and no products message is sent.
                executeServiceRequest(queryInAppRequest);
                executeServiceRequest(querySubsRequest);
            }
        }
        catch (Exception e)
        {
            // This catch covers payload parsing and the queuing of requests. Exceptions raised
            // later inside the pool tasks or the response listeners are outside this try.
            Log.e(LOG_TAG, "getProductDetailsAsync::Inside catch block. Exception code = Exception occurred during purchase", e);
            UnityHelper.UnitySendNativeException(mGameObjectName, mBillingUtils.OnIAPGetProductsCallback, e, getDiagnostics());
        }
    }

    /**
     * The answer to Unity for a SkuDetails query: every item of the list as its JSON.
     */
    private static Map<String, Object> skusToMap(List<SkuDetails> skus) {
        // Items whose conversion returns null are skipped. An empty SKU list yields an empty array
        // under "products", unlike the empty-payload case, which sends null.
        JSONArray skuDetailsArray = new JSONArray();
        for (SkuDetails skuDetails : skus) {
            JSONObject skuObject = BillingUtils.SkuDetailsToJSONObject(skuDetails);
            if (skuObject != null) {
                skuDetailsArray.put(skuObject);
            }
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("products", skuDetailsArray);
        return map;
    }

    /**
     * Starts the in-app purchase item flow for the product id in the payload.
     * The result is sent via Unity callback.
     *
     * @param payload JSON object with "product_id" and "request_id"
     */
    public void purchase(String payload, String itemType, String iapSecurityData ) {

        // Sends code 5 before any readiness check. The key comes from the constructor argument or
        // the manifest fallback.
        if(isPublicKeyEmpty()) {
            Log.d(LOG_TAG, "purchase:: Inside purchase. Public key is empty or null.");
            final String message = "Google Public Key is either null or empty.";
            UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPPurchaseCallback,
                5, message);
            return;
        }

        Log.d(LOG_TAG, "purchase:: Initializing purchase flow.");
        // A client that is not ready is reported on the purchase callback with code 10010.
        if(!isReady()) {
            Log.d(LOG_TAG, "purchase:: Aborting purchase flow. Billing Client is null.");
            UnityHelper.UnitySendErrorWithDiagnostics(mGameObjectName, mBillingUtils.OnIAPPurchaseCallback, 10010, getDiagnostics());
            return;
        }

        // Parsing and the cache lookup run on the pool, so payload errors come back through the
        // catch below and not to the caller.
        executeServiceRequest( () -> {
            try {
                JSONObject purchaseParameters = toJSONObject(payload);
                // getString throws when a key is missing. For example, {"product_id":"gold"}
                // without "request_id" ends in the catch as a native exception.
                final String productIdToBuy = purchaseParameters.getString("product_id");
                String customerId = purchaseParameters.getString("request_id");
                BillingFlowParams billingFlowParams;

                Log.d(LOG_TAG, "purchase:: Inside try block.");
                // The activity is read when the task runs and is the one the billing flow is
                // launched from.
                final Activity activity = UnityPlayer.currentActivity;
                activity.setIntent(new Intent());

                // This must take the same branch getProductDetailsAsync took, since each branch
                // fills only its own cache. An id cached under one API is not found under the
                // other.
                if (mBillingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // Looks the id up in the cached SKUs without regard to case. Either an empty
                    // cache or an unknown id leads to code 5 with the matching message.
                    SkuDetailsOrErrorMessage skuDetailsOrErrorMessage = getSkuDetailsFromList(mAvailableSkus, productIdToBuy);
                    if (skuDetailsOrErrorMessage.getSkuDetails() == null) {
                        Log.d(LOG_TAG, "purchase:: Inside try block. SkuDetails is null. Something went wrong creating instance of Skudetails");
                        UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPPurchaseCallback, 5, skuDetailsOrErrorMessage.getErrorMessage());
                        return;
                    }

                    billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsOrErrorMessage.getSkuDetails())
                        .setObfuscatedAccountId(customerId)
                        .build();
                }
                else {
                    ProductDetailsOrErrorMessage productDetailsOrErrorMessage = getProductDetailsFromList(mAvailableProducts, productIdToBuy);
                    if (productDetailsOrErrorMessage.getProductDetails() == null) {
                        Log.d(LOG_TAG, "purchase:: Inside try block. ProductDetails is null. Something went wrong creating instance of ProductDetails");
                        UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPPurchaseCallback, 5, productDetailsOrErrorMessage.getErrorMessage());
                        return;
                    }

                    ProductDetails productDetails = productDetailsOrErrorMessage.getProductDetails();
                    BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
                    // Subscriptions need an offer token, and the first offer in the list is used.
                    // A null offer list sends code 10000 and no flow is launched.
                    if (productDetails.getProductType().equalsIgnoreCase(BillingClient.ProductType.SUBS)) {
                        if (productDetails.getSubscriptionOfferDetails() == null) {
                            UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPPurchaseCallback, 10000, "Could not find any subscription offers for product: " + productIdToBuy);
                            return;
                        }
                        productDetailsParamsBuilder.setOfferToken(productDetails
                                .getSubscriptionOfferDetails().get(0)
                                .getOfferToken());
                    }
                    billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(
                                    Collections.singletonList(productDetailsParamsBuilder.build()))
                            .setObfuscatedAccountId(customerId)
                            .build();
                }

                // The returned result only says whether the flow started. The purchase outcome
                // arrives later at GooglePlayBillingListener.
                BillingResult result = mBillingClient.launchBillingFlow(activity, billingFlowParams);

                int responseCode = result.getResponseCode();

                Log.d(LOG_TAG, "purchase:: Inside try block after launchBillingFlow. Response code = " + responseCode);

                // An OK launch sends nothing from here, so Unity's purchase reply comes only from
                // the listener.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPPurchaseCallback, responseCode, result.getDebugMessage());
                }
            }
            catch (Exception e)
            {
                Log.d(LOG_TAG, "purchase:: Inside catch block");
                Log.e(LOG_TAG, "Exception occurred during purchase", e);
                UnityHelper.UnitySendNativeException(mGameObjectName, mBillingUtils.OnIAPPurchaseCallback, e, getDiagnostics());
            }
        });
    }

    /**
     * On purchase completion, called after starting the purchase flow.
     * Acknowledge the purchaseToken.
     *
     * @param acknowledgePurchaseParams:
     */
    public void acknowledgeUserPurchase(final AcknowledgePurchaseParams acknowledgePurchaseParams)
    {
        // No readiness check or Unity error is made here. If the client is not ready,
        // executeServiceRequest drops the task and no acknowledgement result follows.
        Log.d(LOG_TAG, "acknowledgeUserPurchase:: acknowledging user purchase");
        executeServiceRequest( () -> {
            // The outcome goes to GooglePlayBillingListener as the acknowledge response listener.
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, mGooglePlayBillingListener);
        });
    }

    /**
     * On purchase completion, called after starting the purchase flow.
     * Consumes the purchaseToken.
     * For subscriptions, just return success.
     *
     * @param payload JSON object with "token" and "itemType"
     */
    public void consumeAsync(String payload)
    {
        try {
            Log.d(LOG_TAG, "Consuming products with payload=" + payload);

            // Expects a payload such as {"token":"abc","itemType":"inapp"}. A missing key throws
            // and is reported through the catch below.
            JSONObject parameters = toJSONObject(payload);
            final String purchaseToken = parameters.getString("token");

            // Subscriptions don't get consumed so just return success.
            if ("subs".equals(parameters.getString("itemType"))){
                Log.d(LOG_TAG, "consumeAsync:: Item is of type SUBS. Returning success to c#.");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("token", purchaseToken);
                UnityHelper.UnitySendSuccessMessage(mGameObjectName, mBillingUtils.OnIAPFinishPurchaseCallback, map);
                return;
            }

            // Checked here so Unity gets code 10010, since executeServiceRequest alone would drop
            // the request without a message.
            if(!isReady()) {
                UnityHelper.UnitySendErrorWithDiagnostics(mGameObjectName, mBillingUtils.OnIAPFinishPurchaseCallback, 10010, getDiagnostics());
                return;
            }

            executeServiceRequest( () -> {
                final ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();

                // The consume result is delivered to GooglePlayBillingListener, which answers
                // Unity.
                mBillingClient.consumeAsync(consumeParams, mGooglePlayBillingListener);
            });
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Exception occurred during purchase", ex);
            UnityHelper.UnitySendNativeException(mGameObjectName, mBillingUtils.OnIAPFinishPurchaseCallback, ex, getDiagnostics());
        }
    }

    // Gets details of current purchases
    public void getPurchases() {
        // Runs the INAPP-then-SUBS purchase query on the pool and passes the combined result to
        // onQueryPurchasesFinished.
        executeServiceRequest( () -> {
            getPurchasesResult((purchasesResult) -> {
                onQueryPurchasesFinished(purchasesResult);
            });
        });
    }

    // Queries purchases and sends their receipts to Unity
    public void reclaim() {
        // Uses the same purchase query as getPurchases but answers the restore callback with raw
        // receipts instead of processing the purchases.
        executeServiceRequest( () -> {
            getPurchasesResult((purchasesResult) -> {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("RESPONSE_CODE", purchasesResult.getResponseCode());
                Map<String, String> receipts = new HashMap<String, String>();
                // Receipts are keyed by signature and map to the purchase's original JSON. Two
                // purchases with the same signature keep only the last one.
                for(Purchase p : purchasesResult.getPurchasesList()) {
                    receipts.put(p.getSignature(), p.getOriginalJson());
                }
                map.put("receipts", receipts);

                // Both outcomes carry the same map with RESPONSE_CODE and receipts. On error the
                // response code is also passed on its own.
                if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    UnityHelper.UnitySendSuccessMessage(mGameObjectName, mBillingUtils.OnIAPRestorePurchaseCallback, map);
                }
                else {
                    UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPRestorePurchaseCallback, purchasesResult.getResponseCode(), map);
                }
            });
        });
    }

    /**
     * Treats null and "" alike. The constructor uses it for the manifest fallback and purchase
     * uses it as a gate.
     */
    private boolean isPublicKeyEmpty() {
        return mPublicKey == null || mPublicKey.length() == 0;
    }

    /**
     * Private methods
     */
    private interface GetPurchaseResultListener {
        void onGetPurchaseResultResponse(PurchasesResult purchasesResult);
    }
    /**
     * Makes no readiness check of its own. Both callers run it through executeServiceRequest,
     * which supplies that check.
     */
    private void getPurchasesResult(GetPurchaseResultListener getPurchaseResultListener) {
        // Start time for the elapsed-time logs of both the INAPP query and the chained SUBS query.
        final long start = System.currentTimeMillis();
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.SkuType.INAPP)
                .build();

        mBillingClient.queryPurchasesAsync(params, (purchasesResult, list) ->  {
            Log.i(LOG_TAG, "getPurchaseResultForPurchases::Querying purchases elapsed time: " + (System.currentTimeMillis() - start) + "ms");
            // The SUBS query is only started after the INAPP answer arrives, so on each path the
            // listener is called exactly once.
            if (areSubscriptionsSupported())
            {
                QueryPurchasesParams param = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.SkuType.SUBS)
                        .build();

                List<Purchase> purchases = new ArrayList<>(list);
                mBillingClient.queryPurchasesAsync(param, (subscriptionsResult, purchasesList) ->  {
                    Log.i(LOG_TAG, "getPurchaseResultForPurchases::Querying purchases and subscriptions elapsed time: " + (System.currentTimeMillis() - start) + "ms");
                    Log.i(LOG_TAG, "getPurchaseResultForPurchases::Querying subscriptions result code: " + subscriptionsResult.getResponseCode());
                    if (subscriptionsResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Log.e(LOG_TAG, "getPurchaseResultForPurchases::Got an error response trying to query subscription purchases. Response code = " + subscriptionsResult.getResponseCode());
                    }
                    else {
                        // The SUBS purchases are appended to a copy of the INAPP list, which is
                        // read-only after an INAPP error. A SUBS error is only logged, and the
                        // INAPP items are still returned.
                        purchases.addAll(purchasesList);
                    }
                    // The reported code is always the INAPP one. For example, INAPP OK with 2
                    // items and SUBS failing reports OK with those 2 items.
                    getPurchaseResultListener.onGetPurchaseResultResponse(new PurchasesResult(purchasesResult.getResponseCode(), purchases));
                });
            }
            else {
                if(purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(LOG_TAG, "getPurchaseResultForPurchases::Skipped subscription purchases query since they are not supported");
                }
                else {
                    Log.w(LOG_TAG, "getPurchaseResultForPurchases:: Got an error response code: " + purchasesResult.getResponseCode());
                }

                // Without subscription support, the INAPP list is passed through as the library
                // returned it.
                getPurchaseResultListener.onGetPurchaseResultResponse(new PurchasesResult(purchasesResult.getResponseCode(), list));
            }
        });
    }

    protected boolean isReady(){
        // All three conditions must hold. An invalid bridge therefore never counts as ready, even
        // with a connected client.
        boolean isReady = mBillingClient != null && mBillingClient.isReady() && !mInitializationParametersInvalid;
        if(!isReady)
        {
            // Each false result logs the full diagnostics string, which itself queries two
            // features and the Play Store version.
            Log.w(LOG_TAG, getDiagnostics());
        }
        return isReady;
    }

    /**
     * Work is queued only while ready. Otherwise the runnable is not run and no Unity message is
     * sent, so callers that need an error must check isReady themselves.
     */
    protected void executeServiceRequest(Runnable runnable) {
        if (isReady()) {
            mExecutor.execute(runnable);
        }
    }

    /**
     * Returns the first product whose id matches without regard to case, so "Gold" finds "gold".
     * Separate messages tell an empty cache from an unknown id.
     */
    private ProductDetailsOrErrorMessage getProductDetailsFromList(final List<ProductDetails> productDetailsList, final String targetProductId) {
        if (productDetailsList.isEmpty()) {
            return new ProductDetailsOrErrorMessage("Available product list is empty.");
        }
        for (ProductDetails productDetails : productDetailsList) {
            if (productDetails.getProductId().equalsIgnoreCase(targetProductId)) {
                return new ProductDetailsOrErrorMessage(productDetails);
            }
        }
        return new ProductDetailsOrErrorMessage("Product id does not match any in available product list.");
    }

    /**
     * Same lookup as getProductDetailsFromList, over cached SkuDetails, with SKU-specific
     * messages.
     */
    private SkuDetailsOrErrorMessage getSkuDetailsFromList(final List<SkuDetails> skuDetailsList, final String targetProductId) {
        if(skuDetailsList.isEmpty()) {
            return new SkuDetailsOrErrorMessage("Available sku list is empty.");
        }

        for(SkuDetails skuDetails : skuDetailsList) {
            if(skuDetails.getSku().equalsIgnoreCase(targetProductId)) {
                return new SkuDetailsOrErrorMessage(skuDetails);
            }
        }
        return new SkuDetailsOrErrorMessage("Product id does not match any in available sku list.");
    }

    /**
     * Called by getPurchases() once the purchases query has finished.
     *
     * @param purchasesResult results from a queryPurchasesAsync call
     */
    private void onQueryPurchasesFinished(PurchasesResult purchasesResult) {
        //Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null ||
            purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(LOG_TAG, "Billing client was null or result code (" + purchasesResult.getResponseCode()
                + ") was bad - quitting");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("no_transaction", true);
            UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPPurchaseCallback, purchasesResult.getResponseCode(), map);
            return;
        }

        Log.d(LOG_TAG, "Query inventory was successful.");
        // Passes OK explicitly, since only OK results reach this point.
        mGooglePlayBillingListener.processPurchases(BillingClient.BillingResponseCode.OK, purchasesResult.getPurchasesList());
    }

    /**
     * Check if subscriptions are supported for current client
     * <p>
     * Note: This method does not automatically retry for RESULT_SERVICE_DISCONNECTED.
     * <p>
     */
    public boolean areSubscriptionsSupported() {
        // Any response other than OK counts as unsupported and is logged with its code.
        int responseCode = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w(LOG_TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Called in startServiceConnection() to signal Unity initialization process has completed.
     */
    private void sendInitializationMessage() {
        // Sending Inapp purchase call back
        if(mBillingClient != null && mBillingClient.isReady())
        {
            Log.d(LOG_TAG, "'INAPP' purchase is supported = true");
            UnityHelper.UnitySendSuccessMessage(mGameObjectName, mBillingUtils.OnIAPInitializationCallback, null);
        }
        else {
            UnityHelper.UnitySendErrorMessage(mGameObjectName, mBillingUtils.OnIAPInitializationCallback, 10003, "Billing is not supported.");
        }
    }

    /**
     * Holds a response code together with a purchase list, as produced by getPurchasesResult for
     * its listeners.
     */
    private static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        public PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    /**
     * Holds either a lookup result or an error message. purchase tells the cases apart by testing
     * getSkuDetails() for null.
     */
    private static class SkuDetailsOrErrorMessage {
        private final SkuDetails skuDetails;
        private final String errorMessage;

        public SkuDetailsOrErrorMessage(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            errorMessage = null;
        }

        public SkuDetailsOrErrorMessage(String errorMessage) {
            this.skuDetails = null;
            this.errorMessage = errorMessage;
        }

        public SkuDetails getSkuDetails() {
            return skuDetails;
        }

        public String getErrorMessage()
        {
            return errorMessage;
        }
    }

    /**
     * ProductDetails counterpart of SkuDetailsOrErrorMessage, tested through getProductDetails()
     * in purchase.
     */
    private static class ProductDetailsOrErrorMessage {
        private final ProductDetails productDetails;
        private final String errorMessage;

        public ProductDetailsOrErrorMessage(ProductDetails productDetails) {
            this.productDetails = productDetails;
            errorMessage = null;
        }

        public ProductDetailsOrErrorMessage(String errorMessage) {
            this.productDetails = null;
            this.errorMessage = errorMessage;
        }

        public ProductDetails getProductDetails() {
            return productDetails;
        }

        public String getErrorMessage()
        {
            return errorMessage;
        }
    }

    /**
     * Builds the bracketed status string attached to Unity errors and logs. The feature checks run
     * only when the client is not null, and ready is reported false for a null client.
     */
    private String getDiagnostics() {
        boolean subscriptionSupported = false;
        boolean productDetailsSupported = false;
        boolean billingClientNull = mBillingClient == null;
        if(!billingClientNull)
        {
            subscriptionSupported = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK;
            productDetailsSupported = mBillingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK;
        }
        return "[onServiceConnected invoked: " + mDiagnosticServiceConnectedCalled +
            ", onServiceDisconnected invoked: " + mDiagnosticServiceDisconnectedCalled +
            ", serviceConnected: " + mDiagnosticIsServiceConnected +
            ", initializationParametersInvalid: " + mInitializationParametersInvalid +
            ", subscription supported check: " + subscriptionSupported +
            ", productDetails supported check: " + productDetailsSupported +
            ", Billing client is null: " + billingClientNull +
            ", Billing client is ready: " + (!billingClientNull && mBillingClient.isReady()) +
            ", Google play store version: " + getGooglePlayVersion() +
            ", OS version: " + Build.VERSION.RELEASE + "]";
    }

    /**
     * Reads the versionName of the com.android.vending package. If that package is not installed,
     * the "unknown version" default is returned.
     */
    public String getGooglePlayVersion()
    {
        String version = "unknown version";
        try
        {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo (
                "com.android.vending", PackageManager.GET_META_DATA
            );
            version = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return version;
    }

    /**
     * Returns the manifest meta-data string for key, or null when the lookup fails. A missing
     * meta-data bundle raises the NullPointerException caught below, and a missing key makes
     * getString return null.
     */
    private String getMetadata(String key) {
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.getString(key);
        }
        catch (PackageManager.NameNotFoundException ex) {
            Log.e(LOG_TAG, "Failed to load meta-data, NameNotFound", ex);
        }
        catch (NullPointerException ex) {
            Log.e(LOG_TAG, "Failed to load meta-data, NullPointer", ex);
        }
        return null;
    }
}
