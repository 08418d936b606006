package com.next.space.image.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * Stands in for the GlideOptions class that Glide's annotation processor generates next to
 * GlideRequests: the app's RequestOptions type, which GlideRequests keeps its options as
 * (new GlideOptions().apply(options)). The generated class only adds typed copies of the
 * RequestOptions methods; nothing in the app calls those.
 */
public final class GlideOptions extends RequestOptions {
}
