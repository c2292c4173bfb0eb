/*
 * Tests GooglePlayBillingBridge end to end against FakePlayStore. Each test launches the game and
 * installs a Play Store package with a readable version. It then builds a bridge that reports to
 * game object "Store" with BillingTestSupport's callback ids, and reads the bridge's JSON answers
 * through answers(). The bridge's purchase listener is fetched by reflection, so tests can feed
 * purchase updates directly. Because the bridge works on its own threads, assertions on what
 * FakePlayStore recorded first wait with await().
 */
package inapppurchase.meldelix.com.androidbillingpluginlibrary;

import static inapppurchase.meldelix.com.androidbillingpluginlibrary.BillingTestSupport.CALLBACKS;
import static inapppurchase.meldelix.com.androidbillingpluginlibrary.BillingTestSupport.PUBLIC_KEY;
import static inapppurchase.meldelix.com.androidbillingpluginlibrary.BillingTestSupport.answers;
import static inapppurchase.meldelix.com.androidbillingpluginlibrary.BillingTestSupport.data;
import static inapppurchase.meldelix.com.androidbillingpluginlibrary.BillingTestSupport.error;
import static inapppurchase.meldelix.com.androidbillingpluginlibrary.BillingTestSupport.signedPurchase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.meldelix.testing.Game;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingBridgeTest {
    private FakePlayStore store;

    @Before
    public void launchGame() throws Exception {
        // Launched first so that the game's activity exists before any bridge is built.
        Game.launch();
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        // A version well above the minimum, so the version checks pass unless a test installs an
        // older one over it.
        playStore.versionName = "41.2.21-31 [0] [PR] 639844241";
        shadowOf(Game.app().getPackageManager()).installPackage(playStore);

        // A fresh store for each test. Both catalogs hold coins as inapp and vip as subs, so
        // either query path can find both products.
        store = new FakePlayStore();
        store.products.add(FakePlayStore.productDetails(BillingTestSupport.COINS));
        store.products.add(FakePlayStore.productDetails(BillingTestSupport.VIP));
        store.skus.add(new SkuDetails("{\"productId\":\"coins\",\"type\":\"inapp\",\"title\":\"Coins\",\"price\":\"$0.99\"}"));
        store.skus.add(new SkuDetails("{\"productId\":\"vip\",\"type\":\"subs\",\"title\":\"VIP\",\"price\":\"$4.99\"}"));
    }

    private GooglePlayBillingBridge bridge(String publicKey) {
        // "Store" is the game object, so answers arrive as "Store.InvokeCallback" messages, the
        // prefix answers() filters on.
        GooglePlayBillingBridge bridge = new GooglePlayBillingBridge("Store", publicKey, CALLBACKS);
        // Replaces the bridge's own client. A bridge built without this call talks to the
        // library's client, as the first test does.
        bridge.setBillingClient(store);
        return bridge;
    }

    private static Set<String> productIds(JSONObject answer) throws Exception {
        // Collected into a set, so the check ignores the order in which the two product types were
        // answered.
        JSONArray products = data(answer).getJSONArray("products");
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < products.length(); i++) {
            ids.add(products.getJSONObject(i).getString("productId"));
        }
        return ids;
    }

    @Test
    public void realClientWithoutPlayStoreReportsItsErrorToInitialization() throws Exception {
        // No FakePlayStore here. The library's client ends setup with BILLING_UNAVAILABLE, and the
        // init answer carries that code with status false.
        new GooglePlayBillingBridge("Store", PUBLIC_KEY, CALLBACKS).startServiceConnection();
        // Runs whatever the connection posted to the main looper before answers() starts polling.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject answer = answers("init", 1).get(0);
        assertFalse(data(answer).getBoolean("status"));
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, error(answer).getInt("errorCode"));
    }

    @Test
    public void invalidConstructionSendsNothing() throws Exception {
        // An empty game object name is enough for the bridge to send nothing at all, not even an
        // init failure.
        new GooglePlayBillingBridge("", PUBLIC_KEY, CALLBACKS).startServiceConnection();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Game.unityMessages().isEmpty());
    }

    @Test
    public void productDetailsQueryAnswersTheCombinedList() throws Exception {
        bridge(PUBLIC_KEY).getProductDetailsAsync("[\"coins\",\"vip\"]");

        // coins and vip are of different types, yet both come back in a single products answer.
        JSONObject answer = answers("products", 1).get(0);
        assertEquals(new HashSet<>(Arrays.asList("coins", "vip")), productIds(answer));
    }

    @Test
    public void skuDetailsQueryAnswersTheCombinedList() throws Exception {
        store.productDetailsSupported = false;

        bridge(PUBLIC_KEY).getProductDetailsAsync("[\"coins\",\"vip\"]");

        assertEquals(new HashSet<>(Arrays.asList("coins", "vip")), productIds(answers("products", 1).get(0)));
    }

    @Test
    public void skuDetailsQueryAfterAFailedOneStillAnswersTheCombinedList() throws Exception {
        store.productDetailsSupported = false;
        // Only the first inapp sku query fails, because FakePlayStore removes the entry when it is
        // used.
        store.failingSkuQueries.put("inapp", BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
        GooglePlayBillingBridge bridge = bridge(PUBLIC_KEY);

        bridge.getProductDetailsAsync("[\"coins\",\"vip\"]");
        // The first call's only answer is the error. The second call's answer, the second with
        // this id, must still list both products.
        assertEquals(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, error(answers("products", 1).get(0)).getInt("errorCode"));
        bridge.getProductDetailsAsync("[\"coins\",\"vip\"]");

        assertEquals(new HashSet<>(Arrays.asList("coins", "vip")), productIds(answers("products", 2).get(1)));
    }

    @Test
    public void emptyQueryAnswersNoProductsAndAnOldPlayStoreIsReported() throws Exception {
        PackageInfo oldStore = new PackageInfo();
        oldStore.packageName = "com.android.vending";
        oldStore.versionName = "7.1.25";
        // Installs the same package again with a version below the minimum, which the bridge reads
        // in place of the one set up in launchGame.
        shadowOf(Game.app().getPackageManager()).installPackage(oldStore);

        bridge(PUBLIC_KEY).getProductDetailsAsync("[]");

        // One call gives two answers: first error code 10015, then a successful answer whose
        // products value is null for the empty id list.
        List<JSONObject> answers = answers("products", 2);
        assertEquals(10015, error(answers.get(0)).getInt("errorCode"));
        assertTrue(data(answers.get(1)).isNull("products"));
        assertTrue(data(answers.get(1)).getBoolean("status"));
    }

    @Test
    public void purchaseLaunchesTheFlowForAQueriedProduct() throws Exception {
        GooglePlayBillingBridge bridge = bridge(PUBLIC_KEY);
        bridge.getProductDetailsAsync("[\"coins\",\"vip\"]");
        // Waits for the products answer so the bridge has vip's details before purchase looks the
        // product up. gems is in neither catalog.
        answers("products", 1);

        bridge.purchase("{\"product_id\":\"vip\",\"request_id\":\"user-1\"}", "subs", "");
        bridge.purchase("{\"product_id\":\"gems\",\"request_id\":\"user-1\"}", "inapp", "");

        JSONObject unknown = answers("purchase", 1).get(0);
        // gems is refused with code 5 and its message on the purchase callback, while vip reaches
        // launchBillingFlow.
        assertEquals(5, error(unknown).getInt("errorCode"));
        assertEquals("Product id does not match any in available product list.", error(unknown).getString("errorMessage"));
        // launchBillingFlow is called from a bridge thread, so the count is read only after the
        // first call shows up.
        BillingTestSupport.await(() -> !store.launched.isEmpty());
        assertEquals(1, store.launched.size());
    }

    @Test
    public void purchaseWithoutKeyOrReadyClientIsRefusedOnThePurchaseCallback() throws Exception {
        // An empty public key is refused with code 5 and a store that is not ready with code
        // 10010. Neither reaches launchBillingFlow.
        bridge("").purchase("{\"product_id\":\"coins\",\"request_id\":\"user-1\"}", "inapp", "");
        store.ready = false;
        bridge(PUBLIC_KEY).purchase("{\"product_id\":\"coins\",\"request_id\":\"user-1\"}", "inapp", "");

        List<JSONObject> refused = answers("purchase", 2);
        assertEquals(5, error(refused.get(0)).getInt("errorCode"));
        assertEquals(10010, error(refused.get(1)).getInt("errorCode"));
        assertTrue(store.launched.isEmpty());
    }

    private static GooglePlayBillingListener listenerOf(GooglePlayBillingBridge bridge) throws Exception {
        // The listener is private, so reflection fetches it by field name; renaming that field in
        // the bridge breaks these tests.
        Field field = GooglePlayBillingBridge.class.getDeclaredField("mGooglePlayBillingListener");
        field.setAccessible(true);
        return (GooglePlayBillingListener) field.get(bridge);
    }

    @Test
    public void verifiedPurchasesAreReportedAndAcknowledgedOnce() throws Exception {
        GooglePlayBillingListener listener = listenerOf(bridge(PUBLIC_KEY));
        Purchase fresh = signedPurchase("coins", false);
        Purchase done = signedPurchase("vip", true);

        // fresh is unacknowledged and done is already acknowledged. Both are reported, but only
        // fresh's token may be acknowledged.
        listener.onPurchasesUpdated(FakePlayStore.result(BillingClient.BillingResponseCode.OK), Arrays.asList(fresh, done));

        List<JSONObject> reported = answers("purchase", 2);
        assertEquals(fresh.getOriginalJson(), data(reported.get(0)).getString("INAPP_PURCHASE_DATA"));
        assertEquals(fresh.getSignature(), data(reported.get(0)).getString("INAPP_DATA_SIGNATURE"));
        BillingTestSupport.await(() -> !store.acknowledged.isEmpty());
        // Exactly one acknowledge is expected, for token-coins. A second one for token-vip would
        // fail this equality.
        assertEquals(Arrays.asList("token-coins"), store.acknowledged);
    }

    @Test
    public void badSignatureAndFailedUpdateAreErrors() throws Exception {
        GooglePlayBillingListener listener = listenerOf(bridge(PUBLIC_KEY));
        // The signature covers another string, so verification against this JSON fails.
        Purchase forged = new Purchase(BillingTestSupport.purchaseJson("coins", false), BillingTestSupport.sign("other"));

        listener.onPurchasesUpdated(FakePlayStore.result(BillingClient.BillingResponseCode.OK), Arrays.asList(forged));
        listener.onPurchasesUpdated(FakePlayStore.result(BillingClient.BillingResponseCode.USER_CANCELED), null);

        List<JSONObject> errors = answers("purchase", 2);
        // The forged purchase yields error code 10004. The canceled update puts its response code
        // in data, with OLD_GOOGLE_PLAY_VERSION false because the installed Play Store is recent.
        assertEquals(10004, error(errors.get(0)).getInt("errorCode"));
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, data(errors.get(1)).getInt("RESPONSE_CODE"));
        assertFalse(data(errors.get(1)).getBoolean("OLD_GOOGLE_PLAY_VERSION"));
    }

    @Test
    public void consumeAnswersSubsAtOnceAndConsumesInapp() throws Exception {
        // A mutable list so consumeAsync can remove the purchase. Only coins is owned, under
        // inapp.
        store.owned.put("inapp", new CopyOnWriteArrayList<>(Arrays.asList(signedPurchase("coins", true))));
        GooglePlayBillingBridge bridge = bridge(PUBLIC_KEY);

        // The subs token is answered on the finish callback without a store consume, which is why
        // consumed ends up holding only token-coins.
        bridge.consumeAsync("{\"token\":\"token-vip\",\"itemType\":\"subs\"}");
        bridge.consumeAsync("{\"token\":\"token-coins\",\"itemType\":\"inapp\"}");

        // The two finish answers come in call order: token-vip first, then token-coins with status
        // true.
        List<JSONObject> finished = answers("finish", 2);
        assertEquals("token-vip", data(finished.get(0)).getString("token"));
        assertEquals("token-coins", data(finished.get(1)).getString("token"));
        assertTrue(data(finished.get(1)).getBoolean("status"));
        assertEquals(Arrays.asList("token-coins"), store.consumed);
    }

    @Test
    public void getPurchasesAndReclaimMergeInappAndSubs() throws Exception {
        store.owned.put("inapp", new CopyOnWriteArrayList<>(Arrays.asList(signedPurchase("coins", true))));
        store.owned.put("subs", new CopyOnWriteArrayList<>(Arrays.asList(signedPurchase("vip", true))));
        GooglePlayBillingBridge bridge = bridge(PUBLIC_KEY);

        // Each owned purchase comes back as its own purchase answer, inapp before subs. reclaim
        // then sends one restore answer whose receipts hold both.
        bridge.getPurchases();
        List<JSONObject> purchases = answers("purchase", 2);
        bridge.reclaim();
        JSONObject receipts = data(answers("restore", 1).get(0)).getJSONObject("receipts");

        assertTrue(data(purchases.get(0)).getString("INAPP_PURCHASE_DATA").contains("coins"));
        assertTrue(data(purchases.get(1)).getString("INAPP_PURCHASE_DATA").contains("vip"));
        assertEquals(2, receipts.length());
    }

    @Test
    public void reclaimAfterAFailedInappQueryReportsItsCodeWithTheSubs() throws Exception {
        // Unlike a sku failure, this entry stays, so every inapp purchase query fails with
        // SERVICE_UNAVAILABLE.
        store.failingPurchaseQueries.put("inapp", BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
        store.owned.put("subs", new CopyOnWriteArrayList<>(Arrays.asList(signedPurchase("vip", true))));

        bridge(PUBLIC_KEY).reclaim();

        // One restore answer carries both the inapp error code and the subs receipts, so the
        // failed type does not hide the other.
        JSONObject answer = answers("restore", 1).get(0);
        assertEquals(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, error(answer).getInt("errorCode"));
        assertTrue(data(answer).getJSONObject("receipts").toString().contains("vip"));
    }

    @Test
    public void destroyEndsTheConnection() {
        // FakePlayStore.endConnection sets ready to false, which isReady then reports.
        bridge(PUBLIC_KEY).destroy();

        assertFalse(store.isReady());
    }
}
