/*
 * Shared fixtures for the billing tests: callback-id and product JSON, an RSA key pair made once
 * per class load, and purchases signed with its private key so that a check against PUBLIC_KEY
 * passes. answers and await poll every 50 ms, up to 200 times, because the bridge answers Unity
 * from its own threads. data and error parse the JSON strings nested inside an answer.
 */
package inapppurchase.meldelix.com.androidbillingpluginlibrary;

import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.meldelix.testing.Game;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The tests' own RSA key pair and purchases signed with it, and the bridge's answers to Unity. */
class BillingTestSupport {
    /**
     * Maps each callback name to the short id that tests pass to answers(); for example, purchase
     * answers come back with callbackId "purchase".
     */
    static final String CALLBACKS = "{\"OnIAPInitializationCallback\":\"init\",\"OnIAPGetProductsCallback\":\"products\","
            + "\"OnIAPPurchaseCallback\":\"purchase\",\"OnIAPFinishPurchaseCallback\":\"finish\","
            + "\"OnIAPRestorePurchaseCallback\":\"restore\",\"OnIAPNativeLogCallback\":\"log\"}";
    /**
     * COINS and VIP are product-details JSON for a one-time product and a subscription.
     * FakePlayStore.productDetails turns them into ProductDetails.
     */
    static final String COINS = "{\"productId\":\"coins\",\"type\":\"inapp\",\"title\":\"Coins (Game)\",\"name\":\"Coins\","
            + "\"description\":\"100 coins\",\"skuDetailsToken\":\"t1\",\"oneTimePurchaseOfferDetails\":"
            + "{\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$0.99\",\"offerIdToken\":\"o1\"}}";
    static final String VIP = "{\"productId\":\"vip\",\"type\":\"subs\",\"title\":\"VIP (Game)\",\"name\":\"VIP\","
            + "\"description\":\"Monthly VIP\",\"skuDetailsToken\":\"t2\",\"subscriptionOfferDetails\":[{\"offerIdToken\":\"o2\","
            + "\"basePlanId\":\"monthly\",\"offerTags\":[],\"pricingPhases\":[{\"priceAmountMicros\":4990000,"
            + "\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$4.99\",\"billingPeriod\":\"P1M\",\"recurrenceMode\":1}]}]}";

    /**
     * Generated once when the class loads. PUBLIC_KEY is the X.509 encoding of its public half in
     * unbroken Base64, the form given to the bridge and to verifyPurchase.
     */
    static final KeyPair KEYS = newKeys();
    static final String PUBLIC_KEY = Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            // Wrapped as unchecked because a static field initializer cannot throw a checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the UTF-8 bytes with SHA1withRSA and returns Base64 without line breaks. If the string
     * or the key differs, verifyPurchase rejects the signature.
     */
    static String sign(String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KEYS.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    /**
     * The token is "token-" plus the id, for example "token-coins". FakePlayStore records this
     * token when a purchase is acknowledged or consumed.
     */
    static String purchaseJson(String productId, boolean acknowledged) {
        return "{\"orderId\":\"GPA." + productId + "\",\"packageName\":\"com.meldelix.unityplugin\",\"productId\":\""
                + productId + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token-" + productId
                + "\",\"acknowledged\":" + acknowledged + "}";
    }

    static Purchase signedPurchase(String productId, boolean acknowledged) throws Exception {
        String json = purchaseJson(productId, acknowledged);
        return new Purchase(json, sign(json));
    }

    /** The answers to Unity with that callback id, once at least count of them came, within 10 s. */
    static List<JSONObject> answers(String callbackId, int count) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // 200 rounds of 50 ms give the 10 s limit. The list is rebuilt each round from all
        // messages so far. If fewer than count arrive, the short list is returned and the caller's
        // get(index) fails.
        for (int i = 0; i < 200; i++) {
            found.clear();
            for (String message : Game.unityMessages("Store.InvokeCallback")) {
                JSONObject json = new JSONObject(message);
                if (json.getString("callbackId").equals(callbackId)) {
                    found.add(json);
                }
            }
            if (found.size() >= count) {
                break;
            }
            Thread.sleep(50);
        }
        return found;
    }

    /** Waits up to 10 s for what the bridge's worker threads do. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Returns quietly after the limit even if the condition is still false, so the caller's
        // assertion is what reports it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * The bridge sends data and error as JSON strings inside the answer, so each is parsed a
     * second time.
     */
    static JSONObject data(JSONObject answer) throws Exception {
        return new JSONObject(answer.getString("data"));
    }

    static JSONObject error(JSONObject answer) throws Exception {
        return new JSONObject(answer.getString("error"));
    }
}
