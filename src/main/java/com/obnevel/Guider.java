/*
 * Keeps one shared controller that a host activity drives through its lifecycle callbacks, passing
 * each call on to analytics (UMGameAgent and NDBAnalyticsHelper), game services, in-app billing
 * and the banner and interstitial ad helpers. The three enable flags decide which of those helpers
 * get created in onCreate and which receive later calls, so they must be set before onCreate.
 * onCreate stores the activity in the static _Context, and all other methods use it afterwards.
 * When ads are enabled, the ad settings are fetched over HTTP, parsed on the UI thread, and handed
 * to the ad helpers through the second onCreate overload.
 */
package com.obnevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdSize;
import com.obnevel.helper.NDBAnalyticsHelper;
import com.obnevel.helper.NDBBannerHelper;
import com.obnevel.helper.NDBGameHelper;
import com.obnevel.helper.NDBIabHelper;
import com.obnevel.helper.NDBInterstitialHelper;
import com.obnevel.listener.NDBHttpCallbackListener;
import com.obnevel.listener.NDBIabListener;
import com.obnevel.util.CommonUtils;
import com.obnevel.util.HttpUtils;
import com.obnevel.util.LogUtils;
import com.umeng.analytics.game.UMGameAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告、数据、游戏服务、内购、debug等的总控制器
 * 字段说明请参考相关的Helper
 * */
public class Guider {
	/**
	 * Static, set by onCreate(Activity, boolean); methods that use it before then get null.
	 */
	public static Activity _Context;
	private static Guider _Instance;

	private boolean mGameServiceEnable = false;	//是否使用Service
	private boolean mBillingEnable = false;		//是否使用Billing
	private boolean mAdEnable = false;			//是否使用广告

	/**
	 * Static, although setBannerStyle is an instance method, so changing it affects every reader
	 * of this field.
	 */
	public static AdSize DEFAULT_BANNER = AdSize.SMART_BANNER;

	public void setBannerStyle(AdSize bannerType) {
		DEFAULT_BANNER = bannerType;
	}

	private Guider() { }

	//只提供单个实例
	public static Guider Instance() {
		// Fast path that skips locking once the instance exists.
		if (_Instance != null) return _Instance;
		synchronized (Guider.class) {
			// Checked again under the lock so two threads that both saw null do not each create an
			// instance.
			if (_Instance == null) {
				_Instance = new Guider();
			}
		}
		return _Instance;
	}

	/**
	 * 默认不用广告
	 * */
	public void setAdEnable(boolean enable) { mAdEnable = enable; }

	/**
	 * 默认不用billing
	 */
	public void setBillingEnable(boolean enable) {
		mBillingEnable = enable;
	}

	/**
	 * 默认不用game service
	 */
	public void setGameServiceEnable(boolean enable) {
		mGameServiceEnable = enable;
	}

	/**
	 * 设置debug
	 * @param isDebugEnable 监听log 并且使用友盟debug调试
	 */
	public void setDebugEnable(boolean isDebugEnable) {
		// Turns on both local log output and Umeng debug mode with one switch.
		LogUtils.setDebug(isDebugEnable);
		UMGameAgent.setDebugMode(isDebugEnable);
	}

	public void onCreate(Activity context, boolean bshowBannerNow) {
		LogUtils.info("Guider onCreate");
		// Assigned before any helper is created because every helper call below is given this
		// stored context.
		_Context = context;
		UMGameAgent.init(_Context);

		if(mGameServiceEnable) NDBGameHelper.onCreate(_Context);
		if(mBillingEnable) NDBIabHelper.onCreate(_Context);
		// Ad helpers are never created in this overload; they are set up later, from the HTTP
		// response.
		if(mAdEnable )getAdInfo(bshowBannerNow);
	}

	private void getAdInfo(final boolean bshowBannerNow) {
		// The gameId query value comes from CommonUtils.getMetaInfo for the current activity.
		String urlString = "http://203.0.113.20//SDKManager/Game/gameinfo.php?gameId="+CommonUtils.getMetaInfo(_Context);

		HttpUtils.connect(urlString,new NDBHttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				// Posts to the UI thread, so the helpers are created there whichever thread
				// HttpUtils calls back on.
				_Context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// If any of the ten keys read below is missing or has the wrong type,
							// a JSONException skips creating both ad helpers, and the error is
							// only printed.
							JSONObject jsonObject = new JSONObject(response);
							onCreate(_Context,
									 jsonObject.getInt("banner"),
									 jsonObject.getInt("start"),
									 jsonObject.getInt("pause"),
									 jsonObject.getInt("passlevel"),
									 jsonObject.getInt("exit"),
									 jsonObject.getInt("other"),
									 jsonObject.getString("admob_banner"),
									 jsonObject.getString("admob_interstitial"),
									 jsonObject.getString("facebook_banner"),
									 jsonObject.getString("facebook_interstitial"),
									 bshowBannerNow);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

			// A failed request is ignored and never retried, so ads stay uninitialized for this
			// activity.
			@Override
			public void onError(Exception e) {
			}
		});
	}

	/**
	 * Public, so a caller can also pass ad counts and unit ids directly without the HTTP request;
	 * the interstitial helper is created before the banner helper.
	 */
	public void onCreate(Activity context,int bannerType, int start,int pause,int passlevel,int exit,int other,
							 String admobBannerId,String admobInterstitialId,
							 String facebookBannerId,String facebookInterstitialId,
						 boolean bshowBannerNow) {
		NDBInterstitialHelper.onCreate(start,pause,passlevel,exit,other,admobInterstitialId,facebookInterstitialId);
		NDBBannerHelper.onCreate(bannerType,admobBannerId,facebookBannerId,bshowBannerNow);
	}

	public void onStart() {
		LogUtils.info("Guider onStart");
		if(mGameServiceEnable) NDBGameHelper.onStart();
	}

	public void onResume() {
		LogUtils.info("Guider onResume");
		NDBAnalyticsHelper.onResume(_Context);
		UMGameAgent.onResume(_Context);
	}

	public void onPause() {
		LogUtils.info("Guider onPause");
		NDBAnalyticsHelper.onPause(_Context);
		UMGameAgent.onPause(_Context);
	}

	public void onStop() {
		LogUtils.info("Guider onStop");
		if(mGameServiceEnable) NDBGameHelper.onStop();
	}

	public void onDestroy() {
		LogUtils.info("Guider onDestroy");
		NDBBannerHelper.onDestroy();
		NDBInterstitialHelper.onDestroy();
		if(mBillingEnable) NDBIabHelper.onDestroy();
	}

	/**
	 * Shows a Yes/No/Rate dialog; Yes finishes _Context, No only closes the dialog, and Rate opens
	 * this app's store page.
	 */
	public void onQuit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(_Context);
		builder.setTitle("Tip");
		builder.setMessage("Quit Game ?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				_Context.finish();
			}
		});
		builder.setNegativeButton("No",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setNeutralButton("Rate",new DialogInterface.OnClickListener(){
			// Built once, when the listener is created, from the package name of _Context.
			String apkUrl = "https://play.google.com/store/apps/details?id=" + CommonUtils.getPackageName(_Context);
			public void onClick(DialogInterface dialog, int which) {
				try{
					// If the store app is not installed, this returns null and setComponent
					// throws; the catch then opens the same URL with a plain ACTION_VIEW intent.
					Intent intent = _Context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
					intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
					intent.setData(Uri.parse(apkUrl));
					_Context.startActivity(intent);
				}catch(Exception ex){
					_Context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Results are forwarded to both enabled helpers, which decide for themselves whether the
	 * request code is theirs.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mGameServiceEnable) NDBGameHelper.onActivityResult(requestCode, resultCode, data);
		if(mBillingEnable) NDBIabHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void showBanner() {
		NDBBannerHelper.showBanner();
	}

	public void showBanner(int position) {
		NDBBannerHelper.showBanner(position);
	}

	public void setBannerPosition(int position) {
		NDBBannerHelper.setBannerPosition(position);
	}

	public void closeBanner() {
		NDBBannerHelper.closeBanner();
	}

	public void showInterstitial() {
		// The no-argument form always uses type 104.
		this.showInterstitial(104);
	}

	public void showInterstitial(int type) {
		NDBInterstitialHelper.showInterstitial(type);
	}

	public void signIn() {
		if(mGameServiceEnable) NDBGameHelper.signIn();
	}

	public void signOut() {
		if(mGameServiceEnable) NDBGameHelper.signOut();
	}

	public void showLeaderboards() {
		if(mGameServiceEnable) NDBGameHelper.showLeaderboards();
	}

	public void showAchievements() {
		if(mGameServiceEnable) NDBGameHelper.showAchievements();
	}

	public void submitScore(String leaderboardId, long score) {
		if(mGameServiceEnable) NDBGameHelper.submitScore(leaderboardId, score);
	}

	public void unlockAchievement(String achievementId) {
		if(mGameServiceEnable) NDBGameHelper.unlockAchievement(achievementId);
	}

	public boolean isBillingSupported() {
		// Not gated by mBillingEnable, so this asks the billing helper even when billing was never
		// created.
		return NDBIabHelper.isBillingSupported();
	}

	public void purchase(String itemId, String keyId, NDBIabListener listener) {
		// When billing is disabled or unsupported, the call returns without invoking the listener;
		// only the unsupported case logs a warning.
		if(mBillingEnable) {
			if (!isBillingSupported()) {
				LogUtils.warn("Not support billing");
				return;
			}
			NDBIabHelper.purchase(itemId, keyId, listener);
		}
	}

	public void startLevel(String levelId) {
		// These three forward level progress straight to Umeng without any enable check.
		UMGameAgent.startLevel(levelId);
	}
	public void failLevel(String levelId) {
		UMGameAgent.failLevel(levelId);
	}
	public void finishLevel(String levelId) {
		UMGameAgent.finishLevel(levelId);
	}
}
