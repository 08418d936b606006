/*
 * Wraps a list of thumbnail/origin image URLs and a current index in a one-item Observable whose
 * triple has the shape BlockTreeViewAdapterImagePreviewOpener accepts, with a null drawable.
 */
package com.next.space.cflow.editor.ui.adapter

import android.graphics.drawable.Drawable
import com.next.space.image.CustomImageThumbAutoOriginUrl
import com.zenrorel.media.preview.model.url.ImageUrl
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object BlockTreeViewAdapterImageUrlsMapper : Function<Pair<MutableList<CustomImageThumbAutoOriginUrl>, Int>, ObservableSource<out Triple<MutableList<ImageUrl>, Int, Drawable?>>> {
    /**
     * @param image 图片地址列表与当前下标
     */
    override fun apply(image: Pair<MutableList<CustomImageThumbAutoOriginUrl>, Int>): ObservableSource<out Triple<MutableList<ImageUrl>, Int, Drawable?>> {
        // Generic erasure makes the list cast unchecked, so it never fails here, and the same list
        // instance is passed on, not copied. For example, (three URLs, 1) emits (the same three
        // URLs, 1, null).
        return Observable.just(Triple(image.first as MutableList<ImageUrl>, image.second, null))
    }
}
