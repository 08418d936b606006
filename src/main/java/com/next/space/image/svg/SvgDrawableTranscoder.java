/*
 * Turns a decoded SVG into a drawable by rendering it into a Picture, wrapping that in
 * PictureDrawableCompat and returning it as a Glide resource.
 */
package com.next.space.image.svg;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;
import com.next.space.cflow.arch.drawable.PictureDrawableCompat;

public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {

    @Override
    public Resource<PictureDrawable> transcode(@NonNull Resource<SVG> toTranscode, @NonNull Options options) {
        SVG svg = toTranscode.get();

        // The picture takes its size from the SVG's document width and height, which the decoder
        // may have set from the requested size.
        Picture picture = svg.renderToPicture();
        PictureDrawableCompat pictureDrawable = new PictureDrawableCompat(picture);

        return new SimpleResource<>(pictureDrawable);
    }

}
