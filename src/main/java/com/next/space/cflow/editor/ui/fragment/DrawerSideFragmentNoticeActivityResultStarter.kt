package com.next.space.cflow.editor.ui.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenrorel.activityresult.ActivityResult
import com.zenrorel.activityresult.RxActivityResultCompact
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Supplier

/**
 * Starts the activity for a result when subscribed (used through Observable.defer).
 */
internal class DrawerSideFragmentNoticeActivityResultStarter(
    private val fragment: Fragment,
    private val intent: Intent,
    private val requestCode: Int,
    private val options: Bundle?,
) : Supplier<ObservableSource<out ActivityResult>> {
    override fun get(): ObservableSource<out ActivityResult> {
        return RxActivityResultCompact.startActivityForResult(fragment, intent, requestCode, options)
    }
}
