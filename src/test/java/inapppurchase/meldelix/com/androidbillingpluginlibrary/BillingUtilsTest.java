/*
 * Unit tests of BillingUtils. They cover reading callback ids from the callbacks JSON, checking a
 * purchase signature against a Base64 public key, and comparing Play Store version strings with
 * the minimum. They also check that SkuDetails and ProductDetails become JSON with the same keys.
 * Signatures come from BillingTestSupport's generated key pair, and ProductDetails come from
 * FakePlayStore's reflective factory.
 */
package inapppurchase.meldelix.com.androidbillingpluginlibrary;

import static inapppurchase.meldelix.com.androidbillingpluginlibrary.BillingTestSupport.PUBLIC_KEY;
import static inapppurchase.meldelix.com.androidbillingpluginlibrary.BillingTestSupport.purchaseJson;
import static inapppurchase.meldelix.com.androidbillingpluginlibrary.BillingTestSupport.sign;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingUtilsTest {
    @Test
    public void callbackIdsComeFromTheCallbacksJsonAndMissingOnesAreEmpty() {
        // Only two of the six names are given. The missing ones come back as empty strings, as
        // does a name read from text that is not JSON.
        BillingUtils ids = new BillingUtils("{\"OnIAPPurchaseCallback\":\"p1\",\"OnIAPNativeLogCallback\":\"l1\"}");
        assertEquals("p1", ids.OnIAPPurchaseCallback);
        assertEquals("l1", ids.OnIAPNativeLogCallback);
        assertEquals("", ids.OnIAPInitializationCallback);
        assertEquals("", new BillingUtils("not json").OnIAPGetProductsCallback);
    }

    @Test
    public void onlyAPurchaseSignedWithTheAppKeyIsVerified() throws Exception {
        String data = purchaseJson("coins", false);
        String signature = sign(data);

        assertTrue(BillingUtils.verifyPurchase(PUBLIC_KEY, data, signature));
        // Changing the data after signing, an empty key, an empty signature or another key string
        // must each give false rather than throw.
        assertFalse(BillingUtils.verifyPurchase(PUBLIC_KEY, data.replace("coins", "gems"), signature));
        assertFalse(BillingUtils.verifyPurchase("", data, signature));
        assertFalse(BillingUtils.verifyPurchase(PUBLIC_KEY, data, ""));
        assertFalse(BillingUtils.verifyPurchase("bm90IGEga2V5", data, signature));
    }

    @Test
    public void playStoreVersionIsComparedByItsLeadingNumbers() {
        // The text after the leading numbers is ignored. The minimum itself counts as new enough,
        // so equality passes, and text with no number is not new enough.
        assertTrue(BillingUtils.isPlayStoreNewEnough("41.2.21-31 [0] [PR] 639844241"));
        assertTrue(BillingUtils.isPlayStoreNewEnough(BillingUtils.MINIMUM_PLAY_STORE_VERSION));
        assertFalse(BillingUtils.isPlayStoreNewEnough("7.9.80"));
        assertFalse(BillingUtils.isPlayStoreNewEnough("unknown version"));
        // isOldPlayStore gives the opposite answer for these two versions.
        assertTrue(BillingUtils.isOldPlayStore("7.9.80"));
        assertFalse(BillingUtils.isOldPlayStore("41.2.21"));
    }

    @Test
    public void skuAndProductDetailsGiveTheSameKeys() throws Exception {
        String skuJson = "{\"productId\":\"coins\",\"type\":\"inapp\",\"title\":\"Coins (Game)\",\"description\":\"100 coins\","
                + "\"price\":\"$0.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}";
        JSONObject sku = BillingUtils.SkuDetailsToJSONObject(new SkuDetails(skuJson));
        JSONObject inapp = BillingUtils.ProductDetailsToJSONObject(FakePlayStore.productDetails(BillingTestSupport.COINS));
        JSONObject subs = BillingUtils.ProductDetailsToJSONObject(FakePlayStore.productDetails(BillingTestSupport.VIP));

        // SkuDetails conversion reproduces the input JSON exactly. ProductDetails conversion of
        // COINS must give the same values for these seven keys, its price taken from
        // oneTimePurchaseOfferDetails.
        assertEquals(sku.toString(), new JSONObject(skuJson).toString());
        for (String key : new String[]{"productId", "type", "title", "description", "price", "price_amount_micros", "price_currency_code"}) {
            assertEquals(key, sku.get(key).toString(), inapp.get(key).toString());
        }
        // For the subscription, price and micros come from VIP's only pricing phase, for example
        // "$4.99" and 4990000.
        assertEquals("$4.99", subs.getString("price"));
        assertEquals(4990000, subs.getLong("price_amount_micros"));
        assertNull(BillingUtils.ProductDetailsToJSONObject(null));
    }
}
