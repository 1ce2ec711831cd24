/*
 * Decodes an image resource in RGB_565 format and always closes the raw stream afterwards.
 */
package com.selvilix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {

    /**
     * 以 RGB_565 读取图片资源，比 ARGB_8888 少占一半内存
     */
    public static Bitmap ReadBitMap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            // Closing runs in finally, so the stream is released even when decoding throws. A
            // close failure is only printed, and the decoded bitmap or the decode exception still
            // goes out.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
