/*
 * Starts a pick activity and turns its result into a list of content URIs. It fits the RxJava
 * flatMap signature: each incoming Boolean, whose value is never read, starts one launch of the
 * stored intent. A cancelled or failed result emits nothing, and a successful one emits a single
 * list. The list is delivered on the Android main thread.
 */
package com.zenrorel.view.utils

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.zenrorel.arch.XXF
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class SelectMultipleFileUriFunction(
    private val activity: FragmentActivity,
    private val intent: Intent
) : Function<Boolean, ObservableSource<out List<Uri>>> {

    override fun apply(t: Boolean): ObservableSource<out List<Uri>> {
        return XXF.startActivityForResult(activity, intent, 59997)
            .flatMap { activityResult ->
                if (!activityResult.isOk) {
                    // An empty Observable completes without emitting, so subscribers get no list
                    // at all when the result is not OK, rather than an empty list.
                    return@flatMap Observable.empty<List<Uri>>()
                }
                // The single data URI wins. clipData is read only when it is null, so a result
                // carrying both yields just that one URI.
                if (activityResult.data!!.data != null) {//单文件返回
                    val uriList = mutableListOf<Uri>()
                    uriList.add(activityResult.data!!.data!!)
                    return@flatMap Observable.just(uriList)
                } else {//多文件返回
                    val clipData: ClipData? = activityResult.data!!.clipData
                    val uriList = mutableListOf<Uri>()
                    // When clipData is also null, the loop is skipped and an empty list is still
                    // emitted, unlike the cancel case above.
                    clipData?.also { clipData ->
                        for (i in 0 until clipData.itemCount) {
                            val item = clipData.getItemAt(i)
                            item?.also {
                                // Clip items without a URI, such as text-only items, are dropped.
                                // The remaining URIs keep their clip index order.
                                item.uri?.also {
                                    uriList.add(it)
                                }
                            }
                        }
                    }
                    Observable.just(uriList)
                }

            }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
