/*
 * Parses an SVG stream with AndroidSVG into an SVG object for Glide. When the document has no
 * usable size, it takes one from the requested target size, and it makes the content stretch to
 * that size. Parse errors are rethrown as IOException, which is how Glide's decoder interface
 * reports a failed decode.
 */
package com.next.space.image.svg;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.request.target.Target;
import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGKT;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {

    @Override
    public Resource<SVG> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        try {
            SVG svg = SVG.getFromInputStream(source);
            // This runs before the size check, so the check sees the document as updateExLength
            // leaves it.
            SVGKT.INSTANCE.updateExLength(svg, null);

            // If either side is zero or less, both sides are replaced by the request, so a 0-wide
            // SVG loaded into a 200x100 target becomes 200 by 100. A side requested as
            // Target.SIZE_ORIGINAL keeps its parsed value.
            if (svg.getDocumentWidth() <= 0 || svg.getDocumentHeight() <= 0) {
                if (width != Target.SIZE_ORIGINAL) {
                    svg.setDocumentWidth(width);
                }
                if (height != Target.SIZE_ORIGINAL) {
                    svg.setDocumentHeight(height);
                }
            }

            // FULLSCREEN stretches the content to the document size without keeping the viewBox
            // aspect ratio.
            svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.FULLSCREEN);

            return new SimpleResource<>(svg);
        } catch (SVGParseException ex) {
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) {
        // Every stream is accepted, so registry order alone decides when this decoder is used.
        return true;
    }
}
