/*
 * Shows one banner ad over the host activity, chosen by a type code: 1 uses an Admob AdView, 2 a
 * Facebook AdView, and 3 a custom image banner whose image and target link are read from a remote
 * JSON file. onCreate must run first, because it stores the type and ids that the later show,
 * close and position calls switch on, and it adds the view to Guider._Context. The custom banner
 * is built asynchronously, so _CustomBanner stays null until its download finishes, which is why
 * the type 3 branches check it. Viewing and clicking the custom banner are reported through
 * HttpUtils with codes 5 and 6.
 */
package com.obnevel.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obnevel.Guider;
import com.obnevel.listener.NDBAdmobBannerListener;
import com.obnevel.listener.NDBFacebookBannerListener;
import com.obnevel.listener.NDBHttpCallbackListener;
import com.obnevel.util.CommonUtils;
import com.obnevel.util.HttpUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.json.JSONException;
import org.json.JSONObject;

public class NDBBannerHelper {
    /**
     * One view per ad network; onCreate creates only the one that matches _BannerType.
     */
    private static AdView         _AdmobBanner;
    static ImageView              _CustomBanner;
    private static com.facebook.ads.AdView _FacebookBanner;
    private static String         _AdmobBannerId;
    private static String         _FacebookBannerId;    
    /**
     * Set by onCreate: 1 is Admob, 2 is Facebook and 3 is custom. Any other value makes showing,
     * hiding and positioning do nothing.
     */
    private static int            _BannerType;

//--------------------------------------------------------------------------------------------------------------------------------------//
//  General function        
//--------------------------------------------------------------------------------------------------------------------------------------//
    public static void setBannerVisiable(boolean isVisiable) {
        switch (_BannerType) {
        case 1:
            // INVISIBLE, rather than GONE, keeps the banner's space reserved in the layout while
            // it is hidden.
            _AdmobBanner.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
            break;
        case 2:
            _FacebookBanner.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
            break;
        case 3:
            // The custom banner exists only after its JSON download and UI-thread setup have
            // finished, so showing or hiding it earlier is skipped.
            if (_CustomBanner != null) {
                _CustomBanner.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
            }
            break;
        default:
            break;
        }
    }

    public static void setBannerPosition(int gravity) {
        switch (_BannerType) {
        case 1:
            if (_AdmobBanner != null) {
                // A wrap-content size with the caller's gravity replaces the layout set at init;
                // for example, Gravity.TOP|Gravity.CENTER_HORIZONTAL moves the banner to the top
                // centre.
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        gravity);
                p.setMargins(0, 0, 0, 0);
                _AdmobBanner.setLayoutParams(p);
            }
            break;
        case 2:
            if (_FacebookBanner != null) {
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        gravity);
                p.setMargins(0, 0, 0, 0);
                _FacebookBanner.setLayoutParams(p);
            }
            break;
        case 3:
            if (_CustomBanner != null) {
                // The custom banner keeps a fixed 320 by 50 dp size converted to pixels; at
                // density 2.0 that is 640 by 100 px.
                int bannerWidth = (int)(320.0F*CommonUtils.getDensity(Guider._Context));
                int bannerHeight = (int)(50.0F*CommonUtils.getDensity(Guider._Context));
                FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(
                        bannerWidth,
                        bannerHeight,
                        gravity);
                p2.setMargins(0, 0, 0, 0);
                _CustomBanner.setLayoutParams(p2);
            }
            break;
        default:
            break;
        }
    }

    public static void showBanner() {
        setBannerVisiable(true);
    }

    /**
     * Repositions before making the banner visible, so it is shown at the new place.
     */
    public static void showBanner(int gravity) {
        setBannerPosition(gravity);
        setBannerVisiable(true);        
    }

    public static void closeBanner() {
        setBannerVisiable(false);
    }

    /**
     * Must run on the UI thread of Guider._Context before any other banner call, since it adds
     * views to that activity and sets the type they switch on.
     */
    public static void onCreate(int type, String admobBannerId, String fbBannerId, boolean isShowBannerNow)
    {
        _BannerType = type;
        _AdmobBannerId = admobBannerId;
        _FacebookBannerId = fbBannerId;
        
        switch (type) {
        case 1:
            initAdmobBanner(isShowBannerNow);
            break;
        case 2:
            initFacebookBanner(isShowBannerNow);
            break;
        case 3:
            initCustomBanner(isShowBannerNow);
            break;
        default:
            break;
        }
    }

    /**
     * Only the Admob and Facebook views are destroyed. The Facebook listener is cleared first so
     * no callback reaches it after destruction.
     */
    public static void onDestroy() {
        if (_AdmobBanner != null) {
            _AdmobBanner.destroy();
        }
        if (_FacebookBanner != null) {
            _FacebookBanner.setAdListener(null);
            _FacebookBanner.destroy();            
        }
    }
    
//--------------------------------------------------------------------------------------------------------------------------------------//
//  Admob banner
//--------------------------------------------------------------------------------------------------------------------------------------//
    private static void initAdmobBanner(boolean isShowBannerNow) {
        // Full-width, bottom-centred layout. The view is added and starts loading at once;
        // isShowBannerNow decides only whether it is visible.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        _AdmobBanner = new AdView(Guider._Context.getApplicationContext());
        _AdmobBanner.setAdSize(Guider.DEFAULT_BANNER);
        _AdmobBanner.setAdUnitId(_AdmobBannerId);        
        _AdmobBanner.setAdListener(new NDBAdmobBannerListener());
        AdRequest adRequest = new AdRequest.Builder().build();
        _AdmobBanner.loadAd(adRequest);
        Guider._Context.addContentView(_AdmobBanner, p);
        setBannerVisiable(isShowBannerNow);
    }

//--------------------------------------------------------------------------------------------------------------------------------------//
//  Facebook banner    
//--------------------------------------------------------------------------------------------------------------------------------------//
    private static void initFacebookBanner(boolean isShowBannerNow) {
        // The ad has a fixed 320 by 50 size, so the layout wraps content instead of stretching,
        // and the banner is bottom-centred.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        p.setMargins(0, 0, 0, 0);
        _FacebookBanner = new com.facebook.ads.AdView(Guider._Context, _FacebookBannerId, AdSize.BANNER_320_50);
        _FacebookBanner.setAdListener(new NDBFacebookBannerListener());
        _FacebookBanner.loadAd();        
        Guider._Context.addContentView(_FacebookBanner, p);
        setBannerVisiable(isShowBannerNow);
    }
    
//--------------------------------------------------------------------------------------------------------------------------------------//
//  Custom banner
//--------------------------------------------------------------------------------------------------------------------------------------//
    private static void initCustomBanner(final boolean isShowBannerNow) {
        // ImageLoader must be configured before displayImage runs in the callback below.
        initConfig();
        // Pixel sizes are computed here on the calling thread and captured by the callbacks as
        // final values.
        final int bannerWidth = (int)(320.0F*CommonUtils.getDensity(Guider._Context));
        final int bannerHeight = (int)(50.0F*CommonUtils.getDensity(Guider._Context));
        // The JSON file is looked up per app by package name and must hold id, imageUrl and
        // apkUrl.
        HttpUtils.connect("https://203.0.113.20/leyo/" + CommonUtils.getPackageName(Guider._Context) + "/custom/CustomBanner.json" , new NDBHttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing key throws JSONException, which is printed and leaves no custom
                    // banner.
                    final int id = json.getInt("id");
                    final String imageUrl = json.getString("imageUrl");
                    final String apkUrl = json.getString("apkUrl");
                    
                    // Gui ve va ghi nhan la user da thay banner nay
                    HttpUtils.connect(id, 5);
                    // The view report goes out before the URLs are checked, so it is sent even
                    // when no banner is built; both URLs must be non-empty for the banner to
                    // appear.
                    if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(apkUrl)) {
                        // View creation is posted to the UI thread because Android views may only
                        // be created and attached there.
                        Guider._Context.runOnUiThread(new Runnable() { 
                             public void run() {
                                 FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams
                                         (bannerWidth, 
                                          bannerHeight,
                                          Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
                                 p2.setMargins(0, 0, 0, 0);
                                 _CustomBanner = new ImageView(Guider._Context.getApplicationContext());
                                 _CustomBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                                 _CustomBanner.setOnClickListener(new IOnClickListener(Guider._Context, apkUrl, id));
                                 ImageLoader.getInstance().displayImage(imageUrl, _CustomBanner);
                                 Guider._Context.addContentView(_CustomBanner, p2);
                                 // By this point _BannerType is 3, so this applies isShowBannerNow
                                 // to the new view.
                                 setBannerVisiable(isShowBannerNow);                                
                              } 
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Download failures are ignored, which leaves _CustomBanner null so later show and
            // hide calls skip it.
            @Override
            public void onError(Exception e) {
            }
        });
    }
    
    //------------------------------------------------------------------//
    //                         Banner ON CLICK
    //------------------------------------------------------------------//
    static class IOnClickListener implements View.OnClickListener{
        /**
         * Holds the target link and banner id captured when the custom banner was built.
         */
        Context context;
        String url;
        int id;
        IOnClickListener(Context context, String url, int id){
            this.context = context;
            this.url = url;
            this.id = id;
        }
        @Override
        public void onClick(View v) {
            // Gui thong diep ve apkUrl ma user da click
            HttpUtils.connect(id, 6);
            
            // Targets the Play Store's URL handler activity with the link as data.
            // getLaunchIntentForPackage returns null when the store app is absent, so the
            // resulting NullPointerException, or an ActivityNotFoundException, lands in the catch,
            // which opens the link with a plain ACTION_VIEW instead.
            try {                
                Intent it = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                it.setComponent(new ComponentName("com.android.vending",
                        "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                it.setData(Uri.parse(this.url));
                context.startActivity(it);  
            } catch (Exception e) {
                context.startActivity(new Intent(
                                Intent.ACTION_VIEW, Uri.parse(url)));
            }            
        }        
    }    
    
    //------------------------------------------------------------------//
    //                          Config Image Loader
    //------------------------------------------------------------------//    
    private static void initConfig() {
        // Runs on every custom banner setup. The newest requests load first (LIFO), cached files
        // are named by the MD5 of the URL, and the disk cache is capped at 52428800 bytes.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(Guider._Context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }    
}
