/*
 * Robolectric checks of several basics. Config values flow into the common request parameters that
 * every request serializes. JSON mapping uses the serialized field names in both directions,
 * leaving out nulls. The permission helper returns true only when every permission is granted, and
 * otherwise requests them with the caller's request code.
 */
package com.evlato.sdk;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.os.Build;


import com.evlato.sdk.account.AccountBundle;
import com.evlato.sdk.account.GuestAccount;
import com.evlato.sdk.config.SdkConfig;
import com.evlato.sdk.model.AuthRequest;
import com.evlato.sdk.utils.PermissionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

/** Config, device parameters, JSON mapping and permissions. */
@RunWith(RobolectricTestRunner.class)
public class SdkBasicsTest {

    private JsonObject commonParams() {
        // Initializes the config from the application, so the request fields read the config's
        // values and the device parameters.
        SdkConfig.init(RuntimeEnvironment.getApplication());
        AuthRequest request = new AuthRequest();
        request.setEventName("app_initialization");
        // Serialized with Gson to check the real key names and which keys are left out.
        return JsonParser.parseString(new Gson().toJson(request)).getAsJsonObject();
    }

    @Test
    public void configFeedsCommonParams() {
        JsonObject json = commonParams();
        assertEquals("demo_app_key", SdkConfig.getInstance().get("app_key"));
        // superclass fields under their keys
        assertEquals(1, json.get("app_id").getAsInt());
        assertEquals("demo_app_key", json.get("app_key").getAsString());
        assertEquals(1, json.get("platform_id").getAsInt());
        assertEquals("official", json.get("store_name").getAsString());
        assertEquals(1, json.get("channel_id").getAsInt());
        assertEquals(Build.MODEL, json.get("android_model").getAsString());
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        assertTrue(width > 0);
        assertEquals(width, json.get("android_screen_width").getAsInt());
        assertEquals("app_initialization", json.get("event_name").getAsString());
        // unset Integer fields are left out, absent device values are empty
        assertFalse(json.has("event_id"));
        assertFalse(json.has("server_id"));
        assertEquals("", json.get("android_imei1").getAsString());
    }

    @Test
    public void mappingUsesSerializedNamesBothWays() {
        GuestAccount guest = new GuestAccount();
        guest.setAnonymousName("g1");
        guest.setAccessToken("t1");
        AccountBundle bundle = new AccountBundle();
        bundle.setMode("guest");
        bundle.setGuests(Collections.singletonList(guest));
        Gson converter = new Gson();
        String json = converter.toJson(bundle);
        // Keys follow the field order, and the null users list is not written.
        assertEquals("{\"mode\":\"guest\",\"guests\":[{\"anonymous_name\":\"g1\",\"access_token\":\"t1\"}]}", json);

        AccountBundle back = converter.fromJson(json, AccountBundle.class);
        assertEquals("g1", back.getGuests().get(0).getAnonymousName());
        assertEquals("t1", back.getGuests().get(0).getAccessToken());
        // A key absent from the JSON stays null after reading.
        assertNull(back.getUsers());

    }

    @Test
    public void permissionsGrantedOrRequested() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] wanted = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE};
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Only one of the two is granted, so the check fails and the request carries code 7.
        app.grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        assertFalse(PermissionUtils.checkAndRequestPermissions(activity, wanted, 7));
        assertEquals(7, Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);
        // With both granted the helper returns true.
        app.grantPermissions(wanted);
        assertTrue(PermissionUtils.checkAndRequestPermissions(activity, wanted, 8));
    }
}
