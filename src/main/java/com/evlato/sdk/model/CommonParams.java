package com.evlato.sdk.model;

import android.os.Build;

import com.evlato.sdk.mapping.annotation.FieldKey;
import com.evlato.sdk.utils.DeviceInfo;

public class CommonParams {

    @FieldKey(value = "event_time_client")
    private long eventTimeClient;
    @FieldKey(value = "event_name")
    private String eventName;
    @FieldKey(value = "event_id")
    private Integer eventId;


    @FieldKey(value = "os")
    private int osType = 1;
    @FieldKey(value = "account_type")
    private int accountType = 0;
    @FieldKey(value = "app_id")
    private int appId = DeviceInfo.getAppId();
    @FieldKey(value = "app_key")
    private String appKey = DeviceInfo.getAppKey() != null ? DeviceInfo.getAppKey() : "";
    @FieldKey(value = "platform_id")
    private int platformId = DeviceInfo.getPlatformId();
    @FieldKey(value = "store_name")
    private String storeName = DeviceInfo.getChannel() != null ? DeviceInfo.getChannel() : "";
    @FieldKey(value = "channel_id")
    private int channelId = DeviceInfo.getChannelId();

    @FieldKey(value = "android_id")
    private String androidId = DeviceInfo.getAndroidId() != null ? DeviceInfo.getAndroidId() : "";
    @FieldKey(value = "android_imei1")
    private String androidImei1 = DeviceInfo.getDeviceIds()[0] != null ? DeviceInfo.getDeviceIds()[0] : "";
    @FieldKey(value = "android_imei2")
    private String androidImei2 = DeviceInfo.getDeviceIds()[1] != null ? DeviceInfo.getDeviceIds()[1] : "";
    @FieldKey(value = "android_mac")
    private String androidMac = DeviceInfo.getMacAddress2() != null ? DeviceInfo.getMacAddress2() : "";
    @FieldKey(value = "android_device_name")
    private String androidDeviceName = DeviceInfo.getBluetoothName() != null ? DeviceInfo.getBluetoothName() : "";
    @FieldKey(value = "android_brand")
    private String androidBrand = Build.BRAND;
    @FieldKey(value = "android_model")
    private String androidModel = Build.MODEL;
    @FieldKey(value = "android_networkinfo")
    private String androidNetworkInfo = DeviceInfo.getNetworkType() != null ? DeviceInfo.getNetworkType() : "";
    @FieldKey(value = "android_sdkVersion")
    private String androidSdkVersion = String.valueOf(Build.VERSION.SDK_INT);
    @FieldKey(value = "android_osVersion")
    private String androidOsVersion = Build.VERSION.RELEASE;

    @FieldKey(value = "android_imsi1")
    private String androidImsi1 = DeviceInfo.getSubscriberIds()[0] != null ? DeviceInfo.getSubscriberIds()[0] : "";
    @FieldKey(value = "android_imsi2")
    private String androidImsi2 = DeviceInfo.getSubscriberIds()[1] != null ? DeviceInfo.getSubscriberIds()[1] : "";

    @FieldKey(value = "android_sdsize")
    private String androidSdsize = DeviceInfo.getSdcardStorage() != null ? DeviceInfo.getSdcardStorage() : "";
    @FieldKey(value = "android_romsize")
    private String androidRomsize = DeviceInfo.getDataStorage() != null ? DeviceInfo.getDataStorage() : "";
    @FieldKey(value = "android_ramsize")
    private String androidRamsize = DeviceInfo.getTotalMemory() != null ? DeviceInfo.getTotalMemory() : "";
    @FieldKey(value = "android_cpu")
    private String androidCpu = DeviceInfo.getCpuInfo() != null ? DeviceInfo.getCpuInfo() : "";
    @FieldKey(value = "android_mah")
    private String androidMah = DeviceInfo.batteryLevel != null ? DeviceInfo.batteryLevel : "";
    @FieldKey(value = "android_ua")
    private String androidUa = DeviceInfo.getUserAgent() != null ? DeviceInfo.getUserAgent() : "";
    @FieldKey(value = "android_screen_height")
    private int androidScreenHeight = DeviceInfo.getScreenHeight();
    @FieldKey(value = "android_screen_width")
    private int androidScreenWidth = DeviceInfo.getScreenWidth();
    @FieldKey(value = "android_densitydpi")
    private String androidDensitydpi = DeviceInfo.getDensityDpi() + "";
    @FieldKey(value = "android_density")
    private String androidDensity = DeviceInfo.getDensity() + "";
    @FieldKey(value = "android_boot_time")
    private String androidBootTime = DeviceInfo.getUptime() != null ? DeviceInfo.getUptime() : "";
    @FieldKey(value = "android_orientation")
    private int androidOrientation = DeviceInfo.getScreenOrientation();

    @FieldKey(value = "android_ssid")
    private String androidSsid = DeviceInfo.getSsid() != null ? DeviceInfo.getSsid() : "";
    @FieldKey(value = "android_bssid")
    private String androidBssid = DeviceInfo.getBssid() != null ? DeviceInfo.getBssid() : "";

    @FieldKey(value = "server_id")
    private Integer serverId = DeviceInfo.getExtraValue();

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
