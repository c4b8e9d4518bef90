/*
 * Static, process-wide reader of device and app parameters. init stores the application context
 * and reads the battery level once; every getter then reads through that context, so init must run
 * before any of them. SDK identifiers come from the SDK preferences file under the config's keys.
 * Hardware, network and telephony values come from system services, and failures are caught and
 * turned into null. Most values are returned as strings.
 */
package com.evlato.sdk.utils;

import android.app.ActivityManager;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息. SdkConfig.init hands it the context; what the device lacks or refuses (no permission,
 * no radio) reads as null.
 */
public class DeviceInfo {
    /**
     * Both ID arrays always have this length, one entry per slot.
     */
    private static final int SIM_SLOTS = 2;
    /**
     * The application context rather than the caller's, so this static field does not keep an
     * activity alive.
     */
    private static Context context;
    /**
     * Process-wide and only changed through setServerId.
     */
    private static Integer serverId;

    /**
     * Battery level in percent, read when the context is handed in.
     */
    public static String batteryLevel;

    /**
     * Called again, it replaces the context and rereads the battery level.
     */
    public static void init(Context context) {
        DeviceInfo.context = context.getApplicationContext();
        // Registering a null receiver for the sticky battery broadcast returns the last broadcast
        // without subscribing, so nothing needs unregistering.
        Intent battery = DeviceInfo.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int scale = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0) : 0;
        // A missing broadcast or a scale of 0 leaves batteryLevel unchanged and avoids dividing by
        // zero. With level 3 and scale 4, integer math gives 300 / 4 = 75.
        if (scale > 0) {
            batteryLevel = String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale);
        }
    }

    /**
     * The int getters return 0 when the key was never stored, so an unset value looks the same as
     * a stored 0.
     */
    public static int getAppId() {
        return SpHelper.getInt(context, Constants.appIdPrefKey);
    }

    /**
     * Null when the key was never stored.
     */
    public static String getAppKey() {
        return SpHelper.getString(context, Constants.appKeyPrefKey);
    }

    public static int getPlatformId() {
        return SpHelper.getInt(context, Constants.platformIdPrefKey);
    }

    public static String getChannel() {
        return SpHelper.getString(context, Constants.channelPrefKey);
    }

    public static int getChannelId() {
        return SpHelper.getInt(context, Constants.channelIdPrefKey);
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * IMEI of each SIM slot.
     */
    public static String[] getDeviceIds() {
        String[] ids = new String[SIM_SLOTS];
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            for (int slot = 0; slot < SIM_SLOTS; slot++) {
                // If this throws on slot 1, slot 0 keeps its value and slot 1 stays null; a throw
                // on slot 0 leaves both null.
                ids[slot] = tm.getImei(slot);
            }
        } catch (Exception e) {
            // no permission or no radio
        }
        return ids;
    }

    /**
     * IMSI of the SIM in each slot.
     */
    public static String[] getSubscriberIds() {
        String[] ids = new String[SIM_SLOTS];
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            for (int slot = 0; slot < SIM_SLOTS; slot++) {
                // A slot with no active subscription is skipped and its entry stays null.
                SubscriptionInfo info = sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
                if (info != null) {
                    // Asks a manager scoped to that subscription, so each slot reports its own
                    // SIM.
                    ids[slot] = tm.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
                }
            }
        } catch (Exception e) {
            // no permission or no radio
        }
        return ids;
    }

    /**
     * The Wi-Fi interface's hardware address, read from the network interfaces.
     */
    public static String getMacAddress() {
        try {
            // Only the interface named wlan0, compared ignoring case, is used. The first match
            // with a hardware address is returned, and null is returned when none matches.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (ni.getName().equalsIgnoreCase("wlan0") && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two uppercase hex digits, with a colon before every
                        // byte but the first, so bytes 0x0A and 0xFF give "0A:FF".
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return null;
    }

    public static String getBluetoothName() {
        try {
            BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // A device without an adapter throws here, and the catch returns null.
            return bm.getAdapter().getName();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * WIFI or MOBILE; null without a network.
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Uses the platform's type name for the active network.
        return info != null ? info.getTypeName() : null;
    }

    /**
     * Total bytes of external storage; null when it is not mounted.
     */
    public static String getSdcardStorage() {
        // Returns null without querying when external storage is not mounted, since StatFs needs a
        // readable path.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return String.valueOf(new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes());
    }

    /**
     * Total bytes of the data partition.
     */
    public static String getDataStorage() {
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    /**
     * Total RAM in bytes.
     */
    public static String getTotalMemory() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return String.valueOf(info.totalMem);
    }

    /**
     * Hardware name and core count.
     */
    public static String getCpuInfo() {
        return Build.HARDWARE + " " + Runtime.getRuntime().availableProcessors();
    }

    public static String getUserAgent() {
        try {
            // The WebView user agent is preferred. When it cannot be read, the JVM's http.agent
            // property is used, which may itself be null.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent");
        }
    }

    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDensityDpi() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static float getDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Milliseconds since boot.
     */
    public static String getUptime() {
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    public static int getScreenOrientation() {
        // One of the platform Configuration orientation constants.
        return context.getResources().getConfiguration().orientation;
    }

    public static String getSsid() {
        WifiInfo info = wifiInfo();
        // Null when the Wi-Fi service or its connection info is unavailable.
        return info != null ? info.getSSID() : null;
    }

    public static String getBssid() {
        WifiInfo info = wifiInfo();
        return info != null ? info.getBSSID() : null;
    }

    /**
     * Shared by the SSID and BSSID getters. Any failure reaching the Wi-Fi service returns null
     * instead of throwing.
     */
    private static WifiInfo wifiInfo() {
        try {
            return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The server id; null until set.
     */
    public static Integer getServerId() {
        return serverId;
    }

    public static void setServerId(Integer value) {
        serverId = value;
    }
}
