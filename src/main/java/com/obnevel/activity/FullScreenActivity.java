/*
 * Shows one full-screen image ad described by the launching Intent (id, imageUrl, apkUrl). The
 * image is loaded with Universal Image Loader. On success, HttpUtils.connect gets the id with 5,
 * and the image and close views start accepting taps; on failure the activity finishes. Tapping
 * the image opens apkUrl, sends the id with 6, and closes the activity.
 */
package com.obnevel.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.R;
import com.obnevel.util.HttpUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class FullScreenActivity extends Activity implements View.OnClickListener{

    private ImageView image_full_screen;    //全屏大图片
    private DisplayImageOptions options;        //使用ImageLoader来下载网络图片
    private ImageLoader imageLoader;
    private ImageView image_x;        //返回键
    /**
     * Defaults to 0 when the Intent has no "id" extra.
     */
    private int id;    //当前广告的id
    private String imageUrl;
    private String apkUrl;
    /**
     * Gates onClick, so taps on either view do nothing until the image has loaded.
     */
    private boolean isLoadComplete = false;        //标识 图片是否已经下载完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		imageUrl = intent.getStringExtra("imageUrl");
		apkUrl = intent.getStringExtra("apkUrl");
        setContentView(R.layout.wocai_full_screen);
        image_full_screen = findViewById(R.id.wocai_image);
        image_x = findViewById(R.id.wocai_xxxx);
        image_full_screen.setOnClickListener(this);
        image_x.setOnClickListener(this);

        // Must run before displayImage, which uses the imageLoader and options created here.
        initConfig();
        displayImage();
    }

    //初始化ImageLoader
    private void initConfig(){
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // NORM_PRIORITY is 5, so loader threads run at priority 3.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO makes the most recently queued image load first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config.build());
        // Picks the placeholder shown during loading by orientation; for any other orientation
        // value, options stays null.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_landscape)
                .build();
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_portrait)
                .build();
        }
    }

    private void displayImage(){
        imageLoader.displayImage(imageUrl, image_full_screen, options, new ImageLoadingListener(){

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				// Runs before the flag is set, so the id-with-5 call is made before any tap can
				// trigger the id-with-6 call.
				HttpUtils.connect(id, 5);
                isLoadComplete = true;
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
                // Closes instead of leaving the placeholder on screen with taps disabled.
                finish();
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if(isLoadComplete){          //在图片显示完之后再响应点击事件
            if(v.getId() == R.id.wocai_xxxx){

                this.finish();

            }else if(v.getId() == R.id.wocai_image){

				try {
					// Same store launch as Guider.onQuit: without the store app,
					// getLaunchIntentForPackage returns null, and the exception falls through to a
					// generic ACTION_VIEW of apkUrl.
					Intent intent = getPackageManager().getLaunchIntentForPackage("com.android.vending");
					intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
					intent.setData(Uri.parse(apkUrl));
					startActivity(intent);
				} catch (Exception ex) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
				}

				// Sent after the store or browser launch, and the ad closes immediately after.
				HttpUtils.connect(id, 6);
                this.finish();

            }
        }
    }

}
