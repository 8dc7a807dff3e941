/*
 * Shrinks images in two steps: read only the bounds to pick a power-of-two sample size, then
 * decode with that size and save as JPEG at quality 80.
 */
package com.tiger.libs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicUtils {

    /**
     * 使图片不超出目标宽高的缩小倍数（2 的幂），只读图片尺寸
     */
    public static int getZoomSacleByHeightAndWidth(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        // Doubles until both sides fit. For 4000x3000 into 1000x1000 it tries 1 and 2 and stops at
        // 4, giving 1000x750. An image already within bounds gives 1.
        while (options.outWidth / scale > width || options.outHeight / scale > height) {
            scale *= 2;
        }
        return scale;
    }

    /**
     * 按缩小倍数解码 from，以 JPEG 写入 to
     */
    public static void compressPic(File from, File to, int scale) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(from.getPath(), options);
        if (bitmap == null) {
            // A file that cannot be decoded fails here, before the output file is created.
            throw new IOException("不能读取图片: " + from);
        }
        FileOutputStream out = new FileOutputStream(to);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            // Closed even if compress throws.
            out.close();
        }
    }
}
