package com.next.space.cflow.cloud.ui.fragment

import android.view.View

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Consumer

/**
 * A click handler that runs the action and leaves selection mode when it completes.
 */
internal class BaseCloudFragmentSelectionActionClick(
    private val action: () -> Completable,
    private val fragment: BaseCloudFragment,
) : Consumer<View> {
    override fun accept(it: View) {
        // Leaving selection mode happens on the main thread, and only on completion; an error does
        // not leave selection mode.
        action().observeOn(AndroidSchedulers.mainThread()).subscribe {
            fragment.fileListAdapter.selectionMode.onNext(false)
        }
    }
}
