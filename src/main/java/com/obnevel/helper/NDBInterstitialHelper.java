/*
 * Picks and triggers interstitial ads for five game moments, each mapped by onCreate to an ad
 * source type. onCreate builds the Admob and Facebook ads once, and show only starts a load. The
 * listeners attached when those ads are built display them once loading finishes. The custom type
 * fetches a JSON description over HTTP and starts FullScreenActivity with its fields. onCreate
 * ends by showing the start-position ad, so calling it starts an ad load at once.
 */
package com.obnevel.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obnevel.Guider;
import com.obnevel.activity.FullScreenActivity;
import com.obnevel.listener.NDBAdmobInterstitialListener;
import com.obnevel.listener.NDBFacebookInterstitialListener;
import com.obnevel.listener.NDBHttpCallbackListener;
import com.obnevel.util.CommonUtils;
import com.obnevel.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NDBInterstitialHelper {
	
	/**
	 * Each position field holds a source type; any value other than 1, 2 or 3 makes that position
	 * show nothing.
	 */
	private static int _Start_Interstitial_Type;
	private static int _Pause_Interstitial_Type;
	private static int _Passlevel_Interstitial_Type;
	private static int _Exit_Interstitial_Type;
	private static int _Other_Interstitial_Type;
	
	private static String _AdmobInterstitialId;
	private static String _FacebookInterstitialId;
	
	private static InterstitialAd _AdmobInterstitialAd;
	private static com.facebook.ads.InterstitialAd _FacebookInterstitialAd;
	
	/**
	 * onCreate sets these from the start position's type, and nothing here resets them to false.
	 */
	public static boolean isAdmobFirst = false;
	public static boolean isFacebookFirst = false;
	public static boolean isCustomFirst = false;
	
	public static void onCreate(int start,int pause,int level,int exit,int other,String admob,String facebook){
		_Start_Interstitial_Type = start;
		_Pause_Interstitial_Type = pause;
		_Passlevel_Interstitial_Type = level;
		_Exit_Interstitial_Type = exit;
		_Other_Interstitial_Type = other;
		_AdmobInterstitialId = admob;
		_FacebookInterstitialId = facebook;
		
		// 1 = Admob, 2 = Facebook, 3 = custom
		switch (_Start_Interstitial_Type) {
		case 1:
			isAdmobFirst = true;
			break;
		case 2:
			isFacebookFirst = true;
			break;
		case 3:
			isCustomFirst = true;
			break;
		}
		
		// The ad objects must exist before showInterstitial runs below, since the show methods do
		// nothing while they are null.
		initAdmobInterstitial();
		initCustomInterstitial();
		initFacebookInterstitial();
		
		showInterstitial(100);
	}
	
	public static void onDestroy(){
		if(_FacebookInterstitialAd != null){
			// Detaches the listener before destroying, so no later callback calls show on the
			// released ad.
			_FacebookInterstitialAd.setAdListener(null);
			_FacebookInterstitialAd.destroy();
		}
	}
	
	private static void initAdmobInterstitial(){
		 _AdmobInterstitialAd = new InterstitialAd(Guider._Context);
		 _AdmobInterstitialAd.setAdUnitId(_AdmobInterstitialId);
		 _AdmobInterstitialAd.setAdListener(new NDBAdmobInterstitialListener(_AdmobInterstitialAd));
	}
	
	private static void initFacebookInterstitial(){
		// Uses Guider._Context rather than a passed-in context, so Guider must hold a context
		// before onCreate runs.
		_FacebookInterstitialAd = new com.facebook.ads.InterstitialAd(Guider._Context, _FacebookInterstitialId);
		_FacebookInterstitialAd.setAdListener(new NDBFacebookInterstitialListener(_FacebookInterstitialAd));
	}
	
	private static void initCustomInterstitial(){
		
	}
	
	// 100 = start, 101 = pause, 102 = pass level, 103 = exit, 104 = other
	public static void showInterstitial(int position){
		// Unknown positions do nothing. For example, showInterstitial(102) with a pass-level type
		// of 2 calls showFacebookInterstitial.
		switch (position) {
		case 100:
			show(_Start_Interstitial_Type);
			break;
		case 101:
			show(_Pause_Interstitial_Type);
			break;
		case 102:
			show(_Passlevel_Interstitial_Type);
			break;
		case 103:
			show(_Exit_Interstitial_Type);
			break;
		case 104:
			show(_Other_Interstitial_Type);
			break;
		}
	}
	
	public static void show(int type){
		switch (type) {
		case 1:
			showAdmobInterstitial();
			break;
		case 2:
			showFacebookInterstitial();
			break;
		case 3:
			showCustomInterstitial();
			break;
		}
	}
	
	public static void showAdmobInterstitial(){
		if(_AdmobInterstitialAd != null){
			// Each call requests a fresh ad; the listener's onAdLoaded shows it, so display
			// happens later and only if the load succeeds.
			_AdmobInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}
	
	public static void showFacebookInterstitial(){
		if(_FacebookInterstitialAd != null){
			_FacebookInterstitialAd.loadAd();
		}
	}
	
	public static void showCustomInterstitial(){
		final Intent intent = new Intent(Guider._Context, FullScreenActivity.class);
		
		// The path includes the app's package name, so each app fetches its own custom ad
		// description.
		String  url = "https://203.0.113.20/assets/" + CommonUtils.getPackageName(Guider._Context) + "/custom/CusomInterstitial.json";
		
		HttpUtils.connect(url, new NDBHttpCallbackListener() {
			
			@Override
			public void onFinish(String response) {
				try {
					JSONObject object = new JSONObject(response);
					
					// A missing id, imageUrl or apkUrl field throws JSONException, which is only
					// logged, and no activity starts.
					int id = object.getInt("id");
					String imageUrl = object.getString("imageUrl");
					String apkUrl = object.getString("apkUrl");
					
					// Both URLs must be non-empty before the activity is started.
					if(!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(apkUrl)){
						
						intent.putExtra("id", id);
						intent.putExtra("imageUrl", imageUrl);
						intent.putExtra("apkUrl", apkUrl);
						
						Guider._Context.startActivity(intent);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
			}
		});
	}
}
