/*
 * Lets Glide decode image streams into WebpDrawable objects by adding a WebP decoder to its
 * registry when the library module is set up. The decoders draw on Glide's own bitmap and array
 * pools.
 */
package com.next.space.image.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.webp.decoder.ByteBufferWebpDecoder;
import com.bumptech.glide.integration.webp.decoder.StreamWebpDecoder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;

public class WebpGlideLibraryModule extends LibraryGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);

        Class<InputStream> streamClass = InputStream.class;
        Class<WebpDrawable> drawableClass = WebpDrawable.class;

        BitmapPool bitmapPool = glide.getBitmapPool();
        ArrayPool arrayPool = glide.getArrayPool();

        // The byte-buffer decoder does the actual WebP decoding, taking bitmaps and byte arrays
        // from Glide's shared pools.
        ByteBufferWebpDecoder byteBufferWebpDecoder = new ByteBufferWebpDecoder(context, arrayPool, bitmapPool);
        // The stream decoder reads from the InputStream, using the array pool, and hands the data
        // to the byte-buffer decoder.
        StreamWebpDecoder streamWebpDecoder = new StreamWebpDecoder(byteBufferWebpDecoder, arrayPool);

        // prepend places this decoder ahead of any decoders already registered for InputStream to
        // WebpDrawable, so Glide tries it first.
        registry.prepend(streamClass, drawableClass, streamWebpDecoder);
    }
}
