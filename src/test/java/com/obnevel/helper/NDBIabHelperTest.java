/*
 * Exercises in-app billing through Guider.Instance() and NDBIabHelper against the billing stub
 * that ExampleHost binds, with one listener that turns each callback into a line in results. A
 * test marks items paid on ExampleHost.billing and starts a purchase. Where the buy screen opens,
 * it feeds the result back through onActivityResult with request code 1001, then compares results
 * and checks whether the item is still listed.
 */
package com.obnevel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obnevel.Guider;
import com.obnevel.example.ExampleGame;
import com.obnevel.example.ExampleHost;
import com.obnevel.listener.NDBIabListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** In-app billing through the example game, with the billing stand-in bound as the Play Store. */
@RunWith(RobolectricTestRunner.class)
public class NDBIabHelperTest {
    private final List<String> results = new ArrayList<>();
    private final NDBIabListener listener = new NDBIabListener() {
        public void onSuccess(String sku, String order) {
            results.add("success " + sku + " " + order);
        }

        public void onFailure(String sku, String msg) {
            results.add("failure " + sku + " " + msg);
        }
    };
    private ActivityController<ExampleGame> controller;
    private ExampleGame game;

    @Before
    public void startTheGame() throws Exception {
        controller = ExampleHost.launch(false, true, false);
        game = controller.get();
    }

    /** The purchase as the store hands it back: what it lists as paid for the item. */
    private static String purchaseData(String sku) throws Exception {
        // Takes the first listed entry, so it throws for an item that is not listed as paid; after
        // a purchase it gives the data that the stub stored with that order.
        return NDBIabHelper.getPurchases(new ArrayList<>(Arrays.asList(sku))).getStringArrayList("DETAILS_LIST").get(0);
    }

    @Test
    public void aPaidPurchaseIsConsumedAndSucceeds() throws Exception {
        Guider guider = Guider.Instance();
        assertTrue(guider.isBillingSupported());
        ExampleHost.billing.markPaid("gems");
        guider.purchase("gems", "order-1", listener);
        assertEquals(1001, shadowOf(game).getLastIntentSenderRequest().requestCode);
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData("gems"));
        game.onActivityResult(1001, Activity.RESULT_OK, result);
        assertEquals(Arrays.asList("success gems order-1"), results);
        // Consumed: the store no longer lists it.
        assertTrue(NDBIabHelper.getPurchases(new ArrayList<>(Arrays.asList("gems"))).getStringArrayList("DETAILS_LIST").isEmpty());
    }

    @Test
    public void anUnpaidOrCancelledPurchaseFails() throws Exception {
        // gems is not marked paid here, so the stub answers response code 1 and the failure
        // arrives at once, with no buy screen started.
        Guider.Instance().purchase("gems", "order-2", listener);
        assertEquals(Arrays.asList("failure gems Error[purchase response:1]"), results);
        game.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        // The cancelled result carries no sku, hence the two spaces, and resultCode 0 is
        // Activity.RESULT_CANCELED.
        assertEquals("failure  onActivityResult[resultCode:0, responseCode:1]", results.get(1));
    }

    @Test
    public void anEmptyOrderGoesOutAsATimestamp() throws Exception {
        ExampleHost.billing.markPaid("coins");
        long before = System.currentTimeMillis();
        Guider.Instance().purchase("coins", "", listener);
        // The stub stores the developerPayload that getBuyIntent received, so reading it back
        // shows what the helper sent for the empty order.
        long order = Long.parseLong(new JSONObject(purchaseData("coins")).getString("developerPayload"));
        assertTrue(order >= before && order <= System.currentTimeMillis());
    }

    @Test
    public void consumeTakesEveryPaidPurchaseAndReportsEach() throws Exception {
        // Hands this test's listener to the helper, since consume takes none; the failure line
        // this purchase adds is cleared next.
        Guider.Instance().purchase("none", "order-3", listener);
        results.clear();
        ExampleHost.billing.markPaid("gems");
        ExampleHost.billing.markPaid("coins");
        ArrayList<String> skus = new ArrayList<>(Arrays.asList("gems", "coins", "lives"));
        NDBIabHelper.consume(NDBIabHelper.getPurchases(skus));
        // Sorted because the order of the reports is not fixed; the trailing space is an empty
        // order, matching the empty payload that markPaid stores.
        results.sort(null);
        assertEquals(Arrays.asList("success coins ", "success gems "), results);
        // Both purchases were consumed and lives was never paid, so a second pass adds no line.
        NDBIabHelper.consume(NDBIabHelper.getPurchases(skus));
        assertEquals(2, results.size());
    }

    @Test
    public void afterDestroyTheServiceIsUnboundAndPurchasesOnlyLog() {
        controller.pause().stop().destroy();
        assertEquals(1, shadowOf(game.getApplication()).getUnboundServiceConnections().size());
        assertFalse(Guider.Instance().isBillingSupported());
        Guider.Instance().purchase("gems", "order-4", listener);
        assertTrue(results.isEmpty());
    }
}
