/*
 * Shows the feature introduction for the installed version in a bottom sheet, but only when
 * `FeatureRepository.isNewVersion()` is true. It loads every feature list and handles the result
 * on the main thread, with the subscription tied to the activity's ON_PAUSE event. It keeps the
 * lists whose clients include this device type and whose version equals the app's `versionName`.
 * Only the first match is shown.
 */
@file:JvmName("ShowNewFeatureKt")

package com.next.space.cflow.featurelist.ui.utils

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.featurelist.repo.FeatureRepository
import com.next.space.cflow.featurelist.ui.fragment.FeatureListFragment
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.BiConsumer

fun showNewFeature(
    activity: FragmentActivity,
    fragmentManager: FragmentManager?,
) {
    if (!FeatureRepository.isNewVersion()) {
        return
    }
    FeatureRepository.getAllFeatureList()
        .observeOn(AndroidSchedulers.mainThread())
        .bindLifecycle(activity, Lifecycle.Event.ON_PAUSE)
        .subscribe(BiConsumer { t, _ ->
            if (t != null) {
                val currentVersion = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
                val list = t.filter {
                    // 包含Android端和当前版本的功能介绍
                    it.client.any {
                        // The client name is "AndroidPad" when `isPad()` is true and "Android"
                        // otherwise, compared without case, so a client entry of "android" matches
                        // on a phone.
                        it.equals(if (isPad()) "AndroidPad" else "Android", ignoreCase = true)
                    } && it.version == currentVersion
                }
                // Nothing is shown when there are no matches or no fragment manager.
                if (list.isNotEmpty() && fragmentManager != null) {
                    BaseBottomSheetNavigationDialogFragment(SheetStyle.FORM_SHEET(true, true)) {
                        FeatureListFragment.newInstance(list.first())
                    }.show(fragmentManager, "feature-list")
                }
            }
        })
}
