/*
 * Base of the request payloads: every field is filled from DeviceInfo and Build when an instance
 * is created, so each request object is a snapshot of the device at that moment. Gson serialises
 * the fields under the snake_case names given. Nullable strings are swapped for "" so that each
 * key appears in the JSON instead of being left out as null. Only the event fields, account type
 * and server id change after construction, through the setters.
 */
package com.evlato.sdk.model;

import android.os.Build;

import com.evlato.sdk.utils.DeviceInfo;
import com.google.gson.annotations.SerializedName;

public class CommonParams {

    /**
     * Stays 0 unless setEventTimeClient is called.
     */
    @SerializedName(value = "event_time_client")
    private long eventTimeClient;
    @SerializedName(value = "event_name")
    private String eventName;
    /**
     * Boxed so an unset id stays null and Gson leaves it out, while getEventId reports 0 for it.
     */
    @SerializedName(value = "event_id")
    private Integer eventId;


    /**
     * Defaults to 1 for this platform.
     */
    @SerializedName(value = "os")
    private int osType = 1;
    /**
     * Defaults to 0 until setAccountType changes it.
     */
    @SerializedName(value = "account_type")
    private int accountType = 0;
    @SerializedName(value = "app_id")
    private int appId = DeviceInfo.getAppId();
    @SerializedName(value = "app_key")
    private String appKey = DeviceInfo.getAppKey() != null ? DeviceInfo.getAppKey() : "";
    @SerializedName(value = "platform_id")
    private int platformId = DeviceInfo.getPlatformId();
    @SerializedName(value = "store_name")
    private String storeName = DeviceInfo.getChannel() != null ? DeviceInfo.getChannel() : "";
    @SerializedName(value = "channel_id")
    private int channelId = DeviceInfo.getChannelId();

    @SerializedName(value = "android_id")
    private String androidId = DeviceInfo.getAndroidId() != null ? DeviceInfo.getAndroidId() : "";
    /**
     * Index 0 and index 1 are read, so getDeviceIds must return an array of at least two entries
     * or construction fails.
     */
    @SerializedName(value = "android_imei1")
    private String androidImei1 = DeviceInfo.getDeviceIds()[0] != null ? DeviceInfo.getDeviceIds()[0] : "";
    @SerializedName(value = "android_imei2")
    private String androidImei2 = DeviceInfo.getDeviceIds()[1] != null ? DeviceInfo.getDeviceIds()[1] : "";
    @SerializedName(value = "android_mac")
    private String androidMac = DeviceInfo.getMacAddress() != null ? DeviceInfo.getMacAddress() : "";
    @SerializedName(value = "android_device_name")
    private String androidDeviceName = DeviceInfo.getBluetoothName() != null ? DeviceInfo.getBluetoothName() : "";
    @SerializedName(value = "android_brand")
    private String androidBrand = Build.BRAND;
    @SerializedName(value = "android_model")
    private String androidModel = Build.MODEL;
    @SerializedName(value = "android_networkinfo")
    private String androidNetworkInfo = DeviceInfo.getNetworkType() != null ? DeviceInfo.getNetworkType() : "";
    @SerializedName(value = "android_sdkVersion")
    private String androidSdkVersion = String.valueOf(Build.VERSION.SDK_INT);
    @SerializedName(value = "android_osVersion")
    private String androidOsVersion = Build.VERSION.RELEASE;

    /**
     * Like the device ids, getSubscriberIds must return at least two slots.
     */
    @SerializedName(value = "android_imsi1")
    private String androidImsi1 = DeviceInfo.getSubscriberIds()[0] != null ? DeviceInfo.getSubscriberIds()[0] : "";
    @SerializedName(value = "android_imsi2")
    private String androidImsi2 = DeviceInfo.getSubscriberIds()[1] != null ? DeviceInfo.getSubscriberIds()[1] : "";

    @SerializedName(value = "android_sdsize")
    private String androidSdsize = DeviceInfo.getSdcardStorage() != null ? DeviceInfo.getSdcardStorage() : "";
    @SerializedName(value = "android_romsize")
    private String androidRomsize = DeviceInfo.getDataStorage() != null ? DeviceInfo.getDataStorage() : "";
    @SerializedName(value = "android_ramsize")
    private String androidRamsize = DeviceInfo.getTotalMemory() != null ? DeviceInfo.getTotalMemory() : "";
    @SerializedName(value = "android_cpu")
    private String androidCpu = DeviceInfo.getCpuInfo() != null ? DeviceInfo.getCpuInfo() : "";
    /**
     * Read straight from a static field of DeviceInfo, not through a getter.
     */
    @SerializedName(value = "android_mah")
    private String androidMah = DeviceInfo.batteryLevel != null ? DeviceInfo.batteryLevel : "";
    @SerializedName(value = "android_ua")
    private String androidUa = DeviceInfo.getUserAgent() != null ? DeviceInfo.getUserAgent() : "";
    @SerializedName(value = "android_screen_height")
    private int androidScreenHeight = DeviceInfo.getScreenHeight();
    @SerializedName(value = "android_screen_width")
    private int androidScreenWidth = DeviceInfo.getScreenWidth();
    /**
     * Concatenation with "" turns the number into text: a density dpi of 480 is sent as "480".
     */
    @SerializedName(value = "android_densitydpi")
    private String androidDensitydpi = DeviceInfo.getDensityDpi() + "";
    @SerializedName(value = "android_density")
    private String androidDensity = DeviceInfo.getDensity() + "";
    @SerializedName(value = "android_boot_time")
    private String androidBootTime = DeviceInfo.getUptime() != null ? DeviceInfo.getUptime() : "";
    @SerializedName(value = "android_orientation")
    private int androidOrientation = DeviceInfo.getScreenOrientation();

    @SerializedName(value = "android_ssid")
    private String androidSsid = DeviceInfo.getSsid() != null ? DeviceInfo.getSsid() : "";
    @SerializedName(value = "android_bssid")
    private String androidBssid = DeviceInfo.getBssid() != null ? DeviceInfo.getBssid() : "";

    /**
     * Boxed, so whatever DeviceInfo.getServerId returns is stored as is, including null.
     */
    @SerializedName(value = "server_id")
    private Integer serverId = DeviceInfo.getServerId();

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public long getEventTimeClient() {
        return eventTimeClient;
    }

    public void setEventTimeClient(long eventTimeClient) {
        this.eventTimeClient = eventTimeClient;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Maps an unset id to 0, so callers never see null.
     */
    public int getEventId() {
        return eventId != null ? eventId : 0;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
