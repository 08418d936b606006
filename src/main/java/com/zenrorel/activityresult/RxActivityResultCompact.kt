package com.zenrorel.activityresult

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Starts an activity for result through a headless fragment added to the activity, and emits the
 * result once, then completes.
 */
object RxActivityResultCompact {

    private const val TAG = "RxActivityResultCompact"

    @JvmStatic
    fun startActivityForResult(
        activity: FragmentActivity,
        intent: Intent,
        requestCode: Int,
        options: Bundle?
    ): Observable<ActivityResult> {
        return Observable.defer {
            val fragment = resultFragment(activity)
            val subject = PublishSubject.create<ActivityResult>()
            fragment.subjects[requestCode] = subject
            @Suppress("DEPRECATION")
            fragment.startActivityForResult(intent, requestCode, options)
            subject.take(1)
        }
    }

    @JvmStatic
    fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int, options: Bundle?): Observable<ActivityResult> {
        return startActivityForResult(fragment.requireActivity(), intent, requestCode, options)
    }

    private fun resultFragment(activity: FragmentActivity): ResultFragment {
        val manager = activity.supportFragmentManager
        (manager.findFragmentByTag(TAG) as? ResultFragment)?.let { return it }
        val fragment = ResultFragment()
        manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        return fragment
    }

    class ResultFragment : Fragment() {
        internal val subjects = HashMap<Int, PublishSubject<ActivityResult>>()

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            @Suppress("DEPRECATION")
            super.onActivityResult(requestCode, resultCode, data)
            val subject = subjects.remove(requestCode) ?: return
            subject.onNext(ActivityResult(requestCode, resultCode, data))
            subject.onComplete()
        }
    }
}
