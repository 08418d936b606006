/*
 * RxJava BiFunction that packs a bitmap and a boolean flag into one Pair, keeping them in argument
 * order.
 */
package com.next.space.cflow.cloud.ui.dialog

import android.graphics.Bitmap

import io.reactivex.rxjava3.functions.BiFunction

internal object ExportMindFragmentBitmapWatermarkPairer : BiFunction<Bitmap,Boolean, Pair<Bitmap,Boolean>> {
    override fun apply(bitmap: Bitmap, t2: Boolean) = Pair(bitmap,t2)
}
