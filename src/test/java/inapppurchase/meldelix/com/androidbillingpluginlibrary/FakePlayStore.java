/*
 * An in-memory BillingClient. Tests fill products, skus and owned, and set ready,
 * productDetailsSupported or the failing maps. The bridge's calls are then answered at once, on
 * the calling thread, from that state. Calls that launch, acknowledge or consume are recorded in
 * lists for the test to assert on. Those lists and maps are concurrent, so a test thread can read
 * them while bridge threads write. Methods the tests do not exercise throw
 * UnsupportedOperationException, so an unexpected call fails loudly.
 */
package inapppurchase.meldelix.com.androidbillingpluginlibrary;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * For tests alone: a billing client that answers as a Play Store would, from a catalog and the
 * purchases the test gives it. Only tests hand it to the bridge (setBillingClient).
 */
class FakePlayStore extends BillingClient {
    /**
     * Searched by queryProductDetailsAsync. Matches come back in the order the products were
     * requested, not in catalog order.
     */
    final List<ProductDetails> products = new ArrayList<>();
    /**
     * Searched by querySkuDetailsAsync, which the sku tests rely on after setting
     * productDetailsSupported to false.
     */
    final List<SkuDetails> skus = new ArrayList<>();
    /**
     * Purchases keyed by product type, "inapp" or "subs" in the tests. consumeAsync removes
     * entries from these lists, so they must be mutable; the tests use CopyOnWriteArrayList.
     */
    final Map<String, List<Purchase>> owned = new ConcurrentHashMap<>();
    final List<String> acknowledged = new CopyOnWriteArrayList<>();
    final List<String> consumed = new CopyOnWriteArrayList<>();
    final List<BillingFlowParams> launched = new CopyOnWriteArrayList<>();
    /**
     * A purchases query of that type fails with that code every time. failingSkuQueries entries,
     * by contrast, are removed after one use.
     */
    final Map<String, Integer> failingPurchaseQueries = new ConcurrentHashMap<>();
    /** A SkuDetails query of that type fails once, with that code. */
    final Map<String, Integer> failingSkuQueries = new ConcurrentHashMap<>();
    /**
     * Read by isFeatureSupported for PRODUCT_DETAILS only; every other feature is reported as
     * supported.
     */
    boolean productDetailsSupported = true;
    /**
     * startConnection sets it to true and endConnection sets it to false. A test can set it to
     * false to make the client look disconnected.
     */
    boolean ready = true;

    static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /**
     * Calls the String constructor by reflection, with access forced open. If the library rejects
     * the JSON, the error surfaces as an InvocationTargetException.
     */
    static ProductDetails productDetails(String json) throws Exception {
        Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        return constructor.newInstance(json);
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        if (feature.equals(BillingClient.FeatureType.PRODUCT_DETAILS)) {
            return result(productDetailsSupported ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
        }
        return result(BillingResponseCode.OK);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public int getConnectionState() {
        return ready ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // Connects at once and reports OK to the listener on the caller's thread; there is no
        // error path.
        ready = true;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    @Override
    public void endConnection() {
        ready = false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        // A catalog entry matches when its product id equals wanted.zza() and its product type
        // equals wanted.zzb(). The response is always OK, even when nothing matches.
        for (QueryProductDetailsParams.Product wanted : (List<QueryProductDetailsParams.Product>) (List<?>) params.zza()) {
            for (ProductDetails product : products) {
                if (product.getProductId().equals(wanted.zza()) && product.getProductType().equals(wanted.zzb())) {
                    found.add(product);
                }
            }
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        // remove makes the failure one-shot. The first query of that type gets the code and a null
        // list, and the next query answers normally.
        Integer failure = failingSkuQueries.remove(params.getSkuType());
        if (failure != null) {
            listener.onSkuDetailsResponse(result(failure), null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails sku : skus) {
            // A sku matches only if its id is in the requested list and its type equals the query
            // type, so an inapp query cannot return vip.
            if (params.getSkusList().contains(sku.getSku()) && sku.getType().equals(params.getSkuType())) {
                found.add(sku);
            }
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Only records the parameters and reports OK. No purchase update follows, so tests call
        // onPurchasesUpdated themselves.
        launched.add(params);
        return result(BillingResponseCode.OK);
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Every call is recorded and answered OK, whether or not the token belongs to an owned
        // purchase.
        acknowledged.add(params.getPurchaseToken());
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        // Searches every type for the token. On a match the purchase is removed, so a second
        // consume of the same token gets ITEM_NOT_OWNED.
        for (List<Purchase> purchases : owned.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchases.remove(purchase);
                    consumed.add(params.getPurchaseToken());
                    listener.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken());
                    return;
                }
            }
        }
        listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken());
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        Integer failure = failingPurchaseQueries.get(params.zza());
        if (failure != null) { // after an error the billing library hands on a read-only empty list
            listener.onQueryPurchasesResponse(result(failure), Collections.<Purchase>emptyList());
            return;
        }
        // A copy is handed on, so a later consume does not change a list the bridge already holds.
        // A type with nothing owned yields an empty, mutable list.
        List<Purchase> purchases = owned.get(params.zza());
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK),
                purchases == null ? new ArrayList<Purchase>() : new ArrayList<>(purchases));
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity, AlternativeBillingOnlyInformationDialogListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity activity, ExternalOfferInformationDialogListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException();
    }
}
