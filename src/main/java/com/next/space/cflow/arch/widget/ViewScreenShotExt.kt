@file:JvmName("ViewScreenShotExt")

package com.next.space.cflow.arch.widget

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import io.reactivex.rxjava3.core.Observable

/**
 * Renders [contentView], which is not in any window, to a bitmap of [width] x [height], using
 * this view group's window to lay it out off screen (see getNotAttachViewScreenShot), once
 * [customizeRender] has filled it in (loaded its images).
 */
fun ViewGroup.getNotAttachViewScreenShot(
    contentView: View,
    width: Int,
    height: Int,
    delayMills: Long = 500L,
    customizeRender: () -> Observable<out Any> = { Observable.just(Unit) },
): Observable<Bitmap> = getNotAttachViewScreenShot(this, contentView, width, height, delayMills) {
    // Only the moment the content is ready matters, not what the render step emits.
    customizeRender().take(1).map { }
}
