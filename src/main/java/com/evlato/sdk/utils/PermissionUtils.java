/*
 * Checks runtime permissions and asks for any still missing. From API 23, when one or more are not
 * granted, the whole array is requested and false is returned; the answer arrives later in the
 * activity's onRequestPermissionsResult with requestCode. Below API 23, it returns true without
 * checking.
 */
package com.evlato.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class PermissionUtils {
    /**
     * 检测所有的权限是否都已授权，未全部授权时发起请求
     *
     * @param permissions 要检测的权限
     * @return 全部已授权时返回 true
     */
    public static boolean checkAndRequestPermissions(Activity mContext,
                                                     String[] permissions, int requestCode) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> requestPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (mContext.checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permission);
                }
            }

            if (requestPermissions.size() > 0) {
                mContext.requestPermissions(permissions, requestCode);
                result = false;
            }
        }

        return result;
    }
}
