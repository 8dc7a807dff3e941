/*
 * Starts the camera or the gallery for a result and turns picked results into file paths. Request
 * codes 0 and 1 are what the calling activity sees in onActivityResult and what getPicUriCallBack
 * checks.
 */
package com.tiger.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照、相册选图
 */
public class BitmapUtil {
    public static final int PIC_FROM_CAMERA = 0;
    public static final int PIC_FROM_PHOTOALBUM = 1;

    /**
     * 拍照，照片存到图片目录下的 fileName
     */
    public static void showPicFromCamera(Activity activity, String fileName, Bitmap bitmap) {
        // 7.0 起把 file:// 交给相机应用会被拦下，这里放开该检查
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo is written to fileName inside AppFileHelper's pic folder, so initStroagePath
        // must have run first.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppFileHelper.getAppPicPath(), fileName)));
        activity.startActivityForResult(intent, PIC_FROM_CAMERA);
    }

    public static void showPicFromPhotoAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, PIC_FROM_PHOTOALBUM);
    }

    /**
     * 相册选中的图片，其它情况为 null
     */
    public static Uri getPicUriCallBack(int requestCode, int resultCode, Intent data) {
        // A camera result gives null here because its photo is already in the file given to the
        // camera.
        if (requestCode == PIC_FROM_PHOTOALBUM && resultCode == Activity.RESULT_OK && data != null) {
            return data.getData();
        }
        return null;
    }

    public static String getPath(Uri uri, Context context) {
        // file URIs already carry the path; other URIs are looked up in the MediaStore DATA
        // column.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Null when the query finds no row; the cursor is closed either way.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
