/*
 * Loads an SVG named by `fileName` from the "math/" assets folder. Every "currentColor" in the
 * source is replaced with `showColor`, and the result is parsed, rendered to a Picture and wrapped
 * in a `PictureDrawable`. The file is read and rendered on the io scheduler, and the drawable is
 * delivered on the main thread. A null or empty name yields an empty Observable, which completes
 * without emitting.
 */
@file:JvmName("EquationAdapterKt")

package com.next.space.cflow.editor.ui.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.PictureDrawable
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGKT
import com.zenrorel.utils.ResourcesUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

@SuppressLint("CheckResult")
fun getDrawable(fileName: String?, showColor: String): Observable<PictureDrawable> {
    return if (fileName.isNullOrEmpty()) {
        Observable.empty()
    } else Observable.just(fileName)
        .map {
            val fromString = SVG.getFromString(
                ResourcesUtil.readAssets2String("math/" + fileName).replace(
                    "currentColor",
                    showColor
                )
            )
            // Called after parsing and before rendering, so the 16f setting applies to the
            // rendered picture.
            SVGKT.updateExLength(fromString, 16f)
            val responsePicture = fromString.renderToPicture()
            PictureDrawable(responsePicture)
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
