/*
 * Static helpers that read device, SIM and app details from Android system services, look up
 * resource ids by name through reflection, and supply small values such as a random number or the
 * screen density. Every method takes what it needs as arguments, and the only shared state is the
 * COUNTRYS list, filled once by the static block. Lookups that can fail fall back quietly: country
 * codes become "other", while the version code and resource ids become 0. The GAMEID metadata
 * falls back to an empty string, and getMetaInfo reports that case through LogUtils, which prints
 * only when debug logging is on.
 */
package com.obnevel.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * <h2>系统相关的工具方法信息获取，比如设备标识、sim卡信息等</h2>
 */
public class CommonUtils {

    /**
     * IMEI是International MobileEquipment Identity （国际移动设备识别码）的缩写，
     * 用于在移动电话网络中识别每一部独立的手机等终端设备，相当于移动电话的身份证。该编码唯一，
     * 可用于联网设备的识别，这些联网设备包括手机、网络摄像头 和 部分电脑。 IMEI 一般打印在设备机身背面的铭牌上，或者在 设备的电池仓下方。
     */
    public static String getDeviceId(Context c) {
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * IMSI 是国际移动用户识别码(IMSI：International MobileSubscriber Identification Number）的缩写，
     * 储存在SIM卡中，可用于区别移动用户的有效信息。IMSI由MCC、MNC组成，其中MCC为移动国家号码，由3位数字组成，
     * 唯一地识别移动客户所属的国家，我国为460；MNC为网络id，由2位数字组成，用于识别移动客户所归属的移动网络，中国移动为00，
     * 中国联通为01,中国电信为03，卫通信为20 ；
     */
    public static String getSubscriberId(Context c) {
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    /**
     * 获取Google用的AndroidID，每个设备惟一
     */
    public static String getAndroidId(Context c) {
        return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads the MAC address from the current Wi-Fi connection info. The service and the connection
     * info are used without null checks, so a null from either ends in a NullPointerException.
     */
    public static String getMacAddress(Context c) {
        WifiManager wf = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wf.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Each call makes a new random UUID in its 36-character hyphenated form, so the value differs
     * on every call.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getUniqueId(Context c) {
        // A null device id or Android id is joined as the text "null".
        return getDeviceId(c) + getAndroidId(c);
    }

    /**
     * Asks the package manager for all installed packages with flags 0, so no extra details are
     * loaded. It keeps the names of those whose application flags lack FLAG_SYSTEM, in the order
     * the package manager returns them. The list is empty when only system apps are found.
     */
    public static List<String> getInstalledPackage(Context context) {
        List<PackageInfo> packageInfoList = context.getPackageManager()
                .getInstalledPackages(0);
        List<String> installedPackageName = new ArrayList<>();
        for (PackageInfo packageInfo : packageInfoList) {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // 非系统应用
                installedPackageName.add(packageInfo.packageName);
            }
        }
        return installedPackageName;
    }

    /**
     * 获取当前设备Sim卡的国家ISO代码
     */
    public static String getSimCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm.getSimCountryIso();
        // Both null and empty codes from the telephony service become "other". Unlike
        // getNetworkCountryIso, the code is returned with its case unchanged.
        if (TextUtils.isEmpty(iso)) {
            iso = "other";
        }
        return iso;
    }

    /**
     * 当前运营商国家ISO代码
     */
    public static String getNetworkCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(iso)) {
            iso = "other";
        }
        // Lowercasing uses the default locale, so "US" becomes "us", the same form as the COUNTRYS
        // entries; the "other" fallback passes through unchanged.
        return iso.toLowerCase(Locale.getDefault());
    }

    /**
     * 获取包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Reads versionCode from this app's own package info. If the lookup throws
     * NameNotFoundException, the stack trace is printed and 0 is returned.
     */
    public static int getVersionCode(Context cx) {
        int versionCode = 0;
        try {
            versionCode = cx.getPackageManager().getPackageInfo(
                    getPackageName(cx), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Builds the name of the app's generated R drawable class from the package name, for example
     * "com.example.app.R$drawable" for package com.example.app, then reads the named public static
     * int field. getInt is given the Field object as its target, which a static field ignores. Any
     * failure, such as a missing class or field, is swallowed and gives 0.
     */
    public static int reflectDrawable(Context context, String fieldName) {
        StringBuilder sb = new StringBuilder();
        sb.append(getPackageName(context));
        sb.append(".R$drawable");
        int value = 0;
        try {
            Class<?> aClass = Class.forName(sb.toString());
            Field field = aClass.getField(fieldName);
            value = field.getInt(field);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Performs the same lookup as reflectDrawable against the R$layout class; 0 means the name was
     * not found or could not be read.
     */
    public static int reflectLayout(Context context, String fieldName) {
        StringBuilder sb = new StringBuilder();
        sb.append(getPackageName(context));
        sb.append(".R$layout");
        int value = 0;
        try {
            Class<?> aClass = Class.forName(sb.toString());
            Field field = aClass.getField(fieldName);
            value = field.getInt(field);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Performs the same lookup against the R$id class and returns 0 on any failure.
     */
    public static int reflectId(Context context, String fieldName) {
        StringBuilder sb = new StringBuilder();
        sb.append(getPackageName(context));
        sb.append(".R$id");
        int value = 0;
        try {
            Class<?> aClass = Class.forName(sb.toString());
            Field field = aClass.getField(fieldName);
            value = field.getInt(field);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Holds 81 lowercase two-letter country codes, added by the static block when the class loads.
     * The list itself is an ordinary mutable ArrayList; only the reference is final.
     */
    public static final List<String> COUNTRYS = new ArrayList<>();

    static {
        COUNTRYS.add("ae");
        COUNTRYS.add("af");
        COUNTRYS.add("ar");
        COUNTRYS.add("at");
        COUNTRYS.add("au");
        COUNTRYS.add("be");
        COUNTRYS.add("bg");
        COUNTRYS.add("bh");
        COUNTRYS.add("bo");
        COUNTRYS.add("br");
        COUNTRYS.add("by");
        COUNTRYS.add("ca");
        COUNTRYS.add("ch");
        COUNTRYS.add("ci");
        COUNTRYS.add("cl");
        COUNTRYS.add("cm");
        COUNTRYS.add("cn");
        COUNTRYS.add("co");
        COUNTRYS.add("cr");
        COUNTRYS.add("cu");
        COUNTRYS.add("cz");
        COUNTRYS.add("de");
        COUNTRYS.add("dk");
        COUNTRYS.add("dz");
        COUNTRYS.add("ec");
        COUNTRYS.add("ee");
        COUNTRYS.add("eg");
        COUNTRYS.add("es");
        COUNTRYS.add("et");
        COUNTRYS.add("fi");
        COUNTRYS.add("fr");
        COUNTRYS.add("gb");
        COUNTRYS.add("gh");
        COUNTRYS.add("gr");
        COUNTRYS.add("hk");
        COUNTRYS.add("hr");
        COUNTRYS.add("hu");
        COUNTRYS.add("id");
        COUNTRYS.add("il");
        COUNTRYS.add("in");
        COUNTRYS.add("iq");
        COUNTRYS.add("ir");
        COUNTRYS.add("it");
        COUNTRYS.add("jp");
        COUNTRYS.add("kr");
        COUNTRYS.add("mm");
        COUNTRYS.add("mn");
        COUNTRYS.add("mo");
        COUNTRYS.add("mv");
        COUNTRYS.add("mx");
        COUNTRYS.add("my");
        COUNTRYS.add("ng");
        COUNTRYS.add("nl");
        COUNTRYS.add("no");
        COUNTRYS.add("nz");
        COUNTRYS.add("pe");
        COUNTRYS.add("ph");
        COUNTRYS.add("pk");
        COUNTRYS.add("pl");
        COUNTRYS.add("pt");
        COUNTRYS.add("py");
        COUNTRYS.add("qa");
        COUNTRYS.add("ro");
        COUNTRYS.add("rs");
        COUNTRYS.add("ru");
        COUNTRYS.add("sa");
        COUNTRYS.add("se");
        COUNTRYS.add("sg");
        COUNTRYS.add("si");
        COUNTRYS.add("sk");
        COUNTRYS.add("sy");
        COUNTRYS.add("th");
        COUNTRYS.add("tr");
        COUNTRYS.add("tw");
        COUNTRYS.add("ua");
        COUNTRYS.add("us");
        COUNTRYS.add("uy");
        COUNTRYS.add("uz");
        COUNTRYS.add("ve");
        COUNTRYS.add("vn");
        COUNTRYS.add("za");
    }

    /**
     * 获取GAMEID
     */
    public static String getMetaInfo(Context context) {
        // This stays empty when there is no metadata bundle, no GAMEID key in it, or the package
        // lookup fails.
        String gameId = "";
        try {
            // GET_META_DATA is needed for metaData to be filled in; without it the bundle is null
            // and the method returns an empty string.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.get("GAMEID") != null) {
                // Appending "" turns the value into text, so a configured 1234 is returned as
                // "1234".
                gameId = appInfo.metaData.get("GAMEID") + "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty result is reported only through LogUtils.info, so nothing is printed unless
        // debug logging has been turned on.
        if (TextUtils.isEmpty(gameId)) {
            LogUtils.info("GAMEID not configuration");
        }
        return gameId;
    }

    /**
     * 随机生成1-100之间的数
     */
    public static int random() {
        // nextInt(100) gives 0 to 99, and adding 1 shifts this to 1 to 100 inclusive. A new Random
        // is created on every call.
        return new Random().nextInt(100) + 1;
    }

    /**
     * 获取屏幕密度
     */
    public static float getDensity(Activity context) {
        // Fills a fresh DisplayMetrics from the activity's default display. Density is the scale
        // relative to 160 dpi, so a 320 dpi screen gives 2.0.
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.density;
    }
}
