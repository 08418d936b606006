/*
 * Glide bitmap transformation that re-encodes the incoming bitmap as JPEG at falling quality until
 * the encoded bytes fit a size limit, then decodes those bytes back into a new Bitmap. Glide calls
 * transform during a load. equals, hashCode and updateDiskCacheKey make every instance count as
 * the same transformation for Glide's memory and disk cache keys.
 */
package com.next.space.cflow.editor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

public class BitmapCompressTransformation extends BitmapTransformation {
    private static final String ID = "com.next.space.cflow.editor.utils.BitmapCompressTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    
    private final static String TAG = "BitmapCompressTransform";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int width, int height) {
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

        // Lower the JPEG quality step by step until the result is at most 20 KB
        while (baos.toByteArray().length / 1024 > 20) {
            baos.reset();
            if (options <= 0) {
                options = 50;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                break;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        Log.d(TAG, "transform: options=" + options);
        // Decoding the final JPEG bytes yields a new Bitmap that carries the compression loss,
        // rather than returning the input bitmap.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    /**
     * Any two instances are equal, which agrees with the fixed hash code below, so Glide treats
     * them as one transformation when matching cached results.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof BitmapCompressTransformation;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Feeding the fixed class-name bytes makes the disk-cache key contribution identical for
        // every instance.
        messageDigest.update(ID_BYTES);
    }

    @Override
    public int hashCode() {
        return 1661543621;
    }
}
