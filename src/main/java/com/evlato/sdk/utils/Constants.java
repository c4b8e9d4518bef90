/*
 * Shared string constants: preference keys that reuse the config's own key names, so values stored
 * under config keys read back here, plus HTTP method and JSON header names.
 */
package com.evlato.sdk.utils;

import com.evlato.sdk.config.SdkConfig;

public class Constants {
    // 偏好设置中的键: the config's own keys
    public static final String appKeyPrefKey = SdkConfig.APP_KEY;
    public static final String appIdPrefKey = SdkConfig.APP_ID;
    public static final String channelPrefKey = SdkConfig.STORE_NAME;
    public static final String platformIdPrefKey = SdkConfig.PLATFORM_ID;
    public static final String channelIdPrefKey = SdkConfig.CHANNEL_ID;

    /**
     * Method names and header values used when building requests.
     */
    public static final String httpGet = "GET";
    public static final String httpPost = "POST";
    public static final String contentTypeHeader = "Content-Type";
    public static final String jsonContentType = "application/json";
}
