// Stand-in for the Play Store's billing service (billing service, not rebuilt), bound by the host
// to the billing intent. It answers unpaid: only a test's own markPaid(sku) makes an item paid.
package com.obnevel.stub;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BillingServiceStub extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, JSONObject> paid = new HashMap<>();   // sku -> purchase data
    private int requests;

    public BillingServiceStub(Context context) {
        this.context = context;
    }

    /** For a test's own call only: the item counts as paid from now on. */
    public synchronized void markPaid(String sku) {
        try {
            paid.put(sku, purchaseData(sku, ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
            if (paid.containsKey(sku)) details.add(paid.get(sku).toString());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle bundle = new Bundle();
        // An item that markPaid has not marked answers user-cancelled at once, where the Play
        // Store hands back a buy intent for any valid item.
        if (!paid.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return bundle;
        }
        try {
            JSONObject data = purchaseData(sku, developerPayload);
            paid.put(sku, data);
            Intent purchase = new Intent("com.android.vending.billing.PURCHASE")
                    .putExtra("INAPP_PURCHASE_DATA", data.toString());
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, ++requests, purchase,
                    PendingIntent.FLAG_IMMUTABLE));
        } catch (JSONException e) {
            bundle.putInt("RESPONSE_CODE", 6);
        }
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, JSONObject> entry : paid.entrySet()) {
            if (purchaseToken.equals(entry.getValue().optString("purchaseToken"))) {
                paid.remove(entry.getKey());
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    private JSONObject purchaseData(String sku, String developerPayload) throws JSONException {
        return new JSONObject().put("productId", sku)
                .put("purchaseToken", context.getPackageName() + "." + sku + "." + System.nanoTime())
                .put("developerPayload", developerPayload);
    }
}
