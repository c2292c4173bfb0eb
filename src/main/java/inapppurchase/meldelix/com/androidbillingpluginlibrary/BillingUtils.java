package inapppurchase.meldelix.com.androidbillingpluginlibrary;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Unity callback ids of the bridge, the purchase signature check, the Play Store version rule
 * and the product JSON sent to Unity.
 */
public class BillingUtils {
    private static final String LOG_TAG = "GooglePlayBillingUtils";

    /**
     * The oldest Play Store version this plug-in supports, compared by the leading numbers of the
     * store's version name.
     */
    static final String MINIMUM_PLAY_STORE_VERSION = "8.0.0";

    private static final Pattern LEADING_VERSION = Pattern.compile("^(\\d+(?:\\.\\d+)*)");

    // The callback id that each answer carries back to Unity; empty when the game gave none.
    public final String OnIAPInitializationCallback;
    public final String OnIAPGetProductsCallback;
    public final String OnIAPPurchaseCallback;
    public final String OnIAPFinishPurchaseCallback;
    public final String OnIAPRestorePurchaseCallback;
    public final String OnIAPNativeLogCallback;

    /**
     * @param callbacks JSON object whose keys are the callback field names and whose values are
     *                  the callback ids
     */
    public BillingUtils(String callbacks) {
        JSONObject ids = new JSONObject();
        try {
            if (callbacks != null) {
                ids = new JSONObject(callbacks);
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Callbacks are not a JSON object: " + callbacks, e);
        }
        OnIAPInitializationCallback = ids.optString("OnIAPInitializationCallback", "");
        OnIAPGetProductsCallback = ids.optString("OnIAPGetProductsCallback", "");
        OnIAPPurchaseCallback = ids.optString("OnIAPPurchaseCallback", "");
        OnIAPFinishPurchaseCallback = ids.optString("OnIAPFinishPurchaseCallback", "");
        OnIAPRestorePurchaseCallback = ids.optString("OnIAPRestorePurchaseCallback", "");
        OnIAPNativeLogCallback = ids.optString("OnIAPNativeLogCallback", "");
    }

    /**
     * Checks the purchase's SHA1withRSA signature with the app's public key.
     *
     * @param base64PublicKey Base64 X.509 public key of the app
     * @param signedData      the purchase's original JSON
     * @param signature       Base64 signature of signedData
     * @return true only when the signature is valid
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(LOG_TAG, "Purchase verification failed: missing data");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(LOG_TAG, "Purchase verification failed", e);
            return false;
        }
    }

    public static boolean isPlayStoreNewEnough(String version) {
        if (version == null) {
            return false;
        }
        Matcher matcher = LEADING_VERSION.matcher(version);
        if (!matcher.find()) {
            return false;
        }
        String[] parts = matcher.group(1).split("\\.");
        String[] minimum = MINIMUM_PLAY_STORE_VERSION.split("\\.");
        for (int i = 0; i < Math.max(parts.length, minimum.length); i++) {
            long part = i < parts.length ? Long.parseLong(parts[i]) : 0;
            long min = i < minimum.length ? Long.parseLong(minimum[i]) : 0;
            if (part != min) {
                return part > min;
            }
        }
        return true;
    }

    public static boolean isOldPlayStore(String version) {
        return !isPlayStoreNewEnough(version);
    }

    /**
     * @return the SkuDetails' original JSON, or null when it does not parse
     */
    public static JSONObject SkuDetailsToJSONObject(SkuDetails skuDetails) {
        try {
            return new JSONObject(skuDetails.getOriginalJson());
        } catch (JSONException e) {
            Log.e(LOG_TAG, "SkuDetailsToJSONObject failed", e);
            return null;
        }
    }

    /**
     * @return the ProductDetails with the keys of SkuDetails' JSON, priced from the one-time offer
     * or the first phase of the first subscription offer; null on failure
     */
    public static JSONObject ProductDetailsToJSONObject(ProductDetails productDetails) {
        try {
            JSONObject object = new JSONObject();
            object.put("productId", productDetails.getProductId());
            object.put("type", productDetails.getProductType());
            object.put("title", productDetails.getTitle());
            object.put("description", productDetails.getDescription());

            ProductDetails.OneTimePurchaseOfferDetails oneTime = productDetails.getOneTimePurchaseOfferDetails();
            List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
            if (oneTime != null) {
                object.put("price", oneTime.getFormattedPrice());
                object.put("price_amount_micros", oneTime.getPriceAmountMicros());
                object.put("price_currency_code", oneTime.getPriceCurrencyCode());
            } else if (offers != null && !offers.isEmpty()) {
                ProductDetails.PricingPhase phase = offers.get(0).getPricingPhases().getPricingPhaseList().get(0);
                object.put("price", phase.getFormattedPrice());
                object.put("price_amount_micros", phase.getPriceAmountMicros());
                object.put("price_currency_code", phase.getPriceCurrencyCode());
            }
            return object;
        } catch (Exception e) {
            Log.e(LOG_TAG, "ProductDetailsToJSONObject failed", e);
            return null;
        }
    }
}
