package com.next.space.cflow.editor.ui.view.viewHolder

import android.graphics.drawable.Drawable
import com.next.space.image.CustomImageThumbAutoOriginUrl
import com.zenrorel.media.preview.model.url.ImageUrl
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair
import kotlin.Triple

// 将图片列表与下标和加载出的Drawable组合
internal class EditorItemViewHolderImageDetailDrawableCombiner(
    private val pair: Pair<List<CustomImageThumbAutoOriginUrl>, Int>
) : Function<Drawable, Triple<List<ImageUrl>, Int, Drawable?>> {
    /**
     * Passes the list and index through and adds the loaded drawable, so one upstream pair serves
     * any drawable emitted.
     */
    override fun apply(drawable: Drawable): Triple<List<ImageUrl>, Int, Drawable?> {
        return Triple(pair.first, pair.second, drawable)
    }
}
