/*
 * Wraps the Google Play In-app Billing service (API version 3) for one activity, using static
 * state that every call shares. onCreate binds the service asynchronously, and the later calls
 * rely on the interface that onServiceConnected stores. onDestroy unbinds and clears that
 * interface. A purchase stores the listener and starts the buy flow through the activity, which
 * must pass its result to onActivityResult. That method consumes the purchase at once and reports
 * to the stored listener, which consume also uses for owned purchases from a bundle the caller
 * supplies.
 */
package com.obnevel.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.obnevel.Guider;
import com.obnevel.listener.NDBIabListener;
import com.obnevel.util.CommonUtils;
import com.obnevel.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class NDBIabHelper {

	private final static String TAG = "NDBIabHelper";
	/**
	 * Request code that marks the buy flow, so onActivityResult can tell its result apart from
	 * other activity results.
	 */
	private static int CODE_IAP = 1001;
	/**
	 * Null until the binding connects, and null again after a disconnect or onDestroy; purchase,
	 * consume, getPurchases and onActivityResult need it set.
	 */
	private static IInAppBillingService _Service = null;
	private static ServiceConnection _ServiceConn = null;
	private static Activity _Context;
	/**
	 * Set by purchase; consume and onActivityResult report to whichever listener the latest
	 * purchase supplied, so a purchase call must come first.
	 */
	private static NDBIabListener _Listener;
	
	public static void onCreate(Activity context){
		_Context = context;
		
		_ServiceConn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				_Service = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				_Service = IInAppBillingService.Stub.asInterface(service);
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// Binding is asynchronous, so _Service is still null right after this returns, until the
		// connection callback runs.
		_Context.bindService(serviceIntent, _ServiceConn,Context.BIND_AUTO_CREATE);
	}
	
	public static void onDestroy(){
		// The guard lets onDestroy run without a prior onCreate without touching a null activity.
		if(_ServiceConn != null && _Context != null)_Context.unbindService(_ServiceConn);
		_Service = null;
		_ServiceConn = null;
	}
	
	public static boolean isBillingSupported(){
		// Starts at -1, so a RemoteException leaves a nonzero value and the method returns false.
		int response = -1;
		try {
			if(_Service == null){
				return false;
			}
			// Asks whether one-time ("inapp") products are supported for this package; 0 is the OK
			// response.
			response = _Service.isBillingSupported(3, _Context.getPackageName(), "inapp");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return response == 0;
	}
	
	// Consumes every purchase in the details list and reports each successful consume
	public static void consume(Bundle ownedItems) throws Exception {
		int response = ownedItems.getInt("RESPONSE_CODE");
		
		// A nonzero response code skips the whole bundle, and nothing is reported to the listener.
		if (response == 0) {
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("DETAILS_LIST");
			
			for(String purchaseData : purchaseDataList){
				JSONObject jo = new JSONObject(purchaseData);
				
				String sku = jo.getString("productId");
				String purchaseToken = jo.getString("purchaseToken");
				// The developer payload carries the order string that purchase passed to
				// getBuyIntent, so it goes back to the listener as the order.
				String purchaseOrder = jo.getString("developerPayload");
				
				int consumeResponse = _Service.consumePurchase(3, _Context.getPackageName(), purchaseToken);
				
				if(consumeResponse == 0){
					LogUtils.info(TAG, "Consume[Success Consume "+sku+"]");
					_Listener.onSuccess(sku, purchaseOrder);
				}else{
					// A failed consume is only logged and the loop moves on, while a JSON or
					// remote error ends the loop by throwing to the caller.
					LogUtils.warn(TAG, "Consume[consumeResponse:"+consumeResponse+"]");
				}
			}
		}
	}
	
	/**
	 * Queries SKU details, not owned purchases, for the listed product IDs, using the package name
	 * of Guider._Context; the bundle holds a response code and the details.
	 */
	public static Bundle getPurchases(ArrayList<String> skuList) throws Exception{
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		return _Service.getSkuDetails(3, CommonUtils.getPackageName(Guider._Context), "inapp", querySkus);
	}
	
	public static void purchase(String sku,String order,NDBIabListener listener){
		_Listener = listener;
		// Falls back to a timestamp when no order is given
		String pay_order = TextUtils.isEmpty(order) ? String.valueOf(System.currentTimeMillis()) : order;
		
		try {
			
			// The order travels as the developer payload and returns inside the purchase data that
			// onActivityResult reads.
			Bundle buyIntentBundle = _Service.getBuyIntent(3, _Context.getPackageName(),sku, "inapp", pay_order);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			
			if (response == 0) {
				PendingIntent pIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// The result arrives in the activity's onActivityResult under CODE_IAP; the empty
				// Intent and zero flags add nothing to the launch.
				_Context.startIntentSenderForResult(pIntent.getIntentSender(),CODE_IAP,new Intent(),0, 0,0);
			}else{
				_Listener.onFailure(sku, "Error[purchase response:"+response+"]");
			}

		} catch (Exception e) {
			e.printStackTrace();
			_Listener.onFailure(sku, "Error[purchase Excepation:"+e.getMessage()+"]");
		}
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		
		if(requestCode == CODE_IAP){
			
			// A missing response code defaults to 0, so then only resultCode decides between
			// success and failure.
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			
			String jsonData = data.getStringExtra("INAPP_PURCHASE_DATA");
			
			if(resultCode == Activity.RESULT_OK && responseCode == 0) {
				try {
					JSONObject jo = new JSONObject(jsonData);
					
					String sku = jo.getString("productId");
					String purchaseToken = jo.getString("purchaseToken");
					String purchaseOrder = jo.getString("developerPayload");
					
					LogUtils.info(TAG, "onActivityResult[Success Purchase "+sku+"]");
					
					// Consumes right away so the same SKU can be bought again; success is reported
					// only when the consume returns 0.
					int consumeResponse = _Service.consumePurchase(3, _Context.getPackageName(), purchaseToken);
					
					if(consumeResponse == 0){
						LogUtils.info(TAG, "onActivityResult[Success Consume "+sku+"]");
						_Listener.onSuccess(sku, purchaseOrder);
					}else{
						LogUtils.warn(TAG, "onActivityResult[consumeResponse:"+consumeResponse+"]");
						_Listener.onFailure(sku, "onActivityResult[consumeResponse:"+consumeResponse+"]");
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
					// The SKU is reported empty because the failure may happen before productId
					// was parsed.
					_Listener.onFailure("", "onActivityResult[Exception:"+e.getMessage()+"]");
				}
			}else{
				_Listener.onFailure("","onActivityResult[resultCode:"+resultCode+", responseCode:"+responseCode+"]");
			}
		}
	}
}
