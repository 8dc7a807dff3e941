/*
 * Asks an activity for any listed permissions it lacks, under request code 100. When nothing is
 * missing, the listener runs at once. Otherwise the listener is not called here, and the activity
 * must handle the result itself.
 */
package com.tiger.libs.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请尚未得到的权限，结果由界面的 onRequestPermissionsResult 收到
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 100;

    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 权限都已得到时立即回调 listener，否则向用户申请
     */
    public void requestPermission(OnPermissionGrantedListener listener, Permission... permissions) {
        List<String> missing = new ArrayList<>();
        // Below API 23 no permission is counted as missing, so the listener is called right away.
        for (Permission permission : permissions) {
            // 6.0 以前安装时即已授予
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(permission.name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission.name);
            }
        }
        if (!missing.isEmpty()) {
            // Only the missing names are requested, e.g. CAMERA alone when storage is already
            // granted; an empty permission list goes straight to the listener.
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        } else if (listener != null) {
            listener.onPermissionGranted();
        }
    }

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    /**
     * Maps each supported permission to its manifest string.
     */
    public enum Permission {
        CAMERA(Manifest.permission.CAMERA),
        WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE);

        final String name;

        Permission(String name) {
            this.name = name;
        }
    }
}
