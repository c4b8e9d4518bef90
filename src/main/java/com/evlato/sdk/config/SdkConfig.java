/*
 * Loads key-value settings from the TrackSdkConfig.properties asset into a static map and copies
 * six of them into shared preferences through SpHelper. init must run before get can return
 * anything; until then get returns null. Because the map is static, every caller of getInstance
 * reads the same entries.
 */
package com.evlato.sdk.config;

import android.content.Context;

import com.evlato.sdk.utils.Constants;
import com.evlato.sdk.utils.DeviceInfo;
import com.evlato.sdk.utils.SpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 配置文件、属性文件读取
 */

public class SdkConfig {
    /**
     * Raw map holding the parsed properties; get casts each value to String.
     */
    private static Map entries;
    private static SdkConfig instance;
    public static final String SINGLE = "single";
    public static final String APP_KEY = "app_key";
    public static final String APP_ID = "app_id";
    public static final String STORE_NAME = "store_name";
    public static final String PLATFORM_ID = "platform_id";
    public static final String CHANNEL_ID = "channel_id";

    private SdkConfig() {

    }

    /**
     * Lazily creates the instance on first call; the instance holds no state of its own.
     */
    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }


    /**
     * Loads TrackSdkConfig.properties from assets only once. entries is set before the file is read,
     * so later calls do nothing even if the first load failed.
     */
    public static void init(Context context) {
        // DeviceInfo.init runs on every call, separately from the one-time properties load.
        DeviceInfo.init(context);
        if (entries == null) {
            entries = new HashMap();
            try {
                InputStream in = context.getAssets().open("TrackSdkConfig.properties");
                Properties properties = new Properties();
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }

                Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();
                for (Map.Entry<Object, Object> entry : entrySet) {
                    entries.put(entry.getKey(), entry.getValue());
                }
                //初始化默认配置
                SpHelper.putString(context, "single", SdkConfig.getInstance().get(SINGLE));
                SpHelper.putString(context, Constants.appKeyPrefKey, SdkConfig.getInstance().get(APP_KEY));
                // Three values go through Integer.parseInt. A missing or non-numeric app_id,
                // platform_id or channel_id throws NumberFormatException, which the IOException
                // handler below does not catch, and the preference writes after that point do not
                // happen.
                SpHelper.putInt(context, Constants.appIdPrefKey, Integer.parseInt(SdkConfig.getInstance().get(APP_ID)));
                SpHelper.putString(context, Constants.channelPrefKey, SdkConfig.getInstance().get(STORE_NAME));
                SpHelper.putInt(context, Constants.platformIdPrefKey, Integer.parseInt(SdkConfig.getInstance().get(PLATFORM_ID)));
                SpHelper.putInt(context, Constants.channelIdPrefKey, Integer.parseInt(SdkConfig.getInstance().get(CHANNEL_ID)));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String get(String key) {
        if (entries != null) {
            return (String) entries.get(key);
        }
        return null;
    }
}
