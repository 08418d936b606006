package com.zenrorel.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Asks for runtime permissions through a headless fragment of the activity. [request] emits true
 * once every permission is granted, false if any is denied, and completes; permissions that are
 * already granted are not asked again (nor WRITE_EXTERNAL_STORAGE from Android 11 on, see
 * [isGranted]).
 */
class RxPermissions(private val activity: FragmentActivity) {

    constructor(fragment: Fragment) : this(fragment.requireActivity())

    fun isGranted(permission: String): Boolean {
        // From Android 11 on, WRITE_EXTERNAL_STORAGE gives nothing (apps write through MediaStore
        // and their own folders) and the system refuses every request for it: nothing to ask.
        if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun request(vararg permissions: String): Observable<Boolean> {
        return Observable.defer {
            val missing = permissions.filterNot { isGranted(it) }
            if (missing.isEmpty()) {
                Observable.just(true)
            } else {
                permissionFragment().request(missing.toTypedArray())
                    .map { results -> results.all { it } }
            }
        }
    }

    private fun permissionFragment(): PermissionFragment {
        val manager = activity.supportFragmentManager
        (manager.findFragmentByTag(TAG) as? PermissionFragment)?.let { return it }
        val fragment = PermissionFragment()
        manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        return fragment
    }

    class PermissionFragment : Fragment() {
        private val subjects = HashMap<Int, PublishSubject<List<Boolean>>>()
        private var nextRequestCode = 1

        internal fun request(permissions: Array<String>): Observable<List<Boolean>> {
            val requestCode = nextRequestCode++ and 0xff
            val subject = PublishSubject.create<List<Boolean>>()
            subjects[requestCode] = subject
            @Suppress("DEPRECATION")
            requestPermissions(permissions, requestCode)
            return subject.take(1)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            @Suppress("DEPRECATION")
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            val subject = subjects.remove(requestCode) ?: return
            // an interrupted request comes back with no results: nothing was granted
            val results = if (grantResults.isEmpty()) {
                permissions.map { false }.ifEmpty { listOf(false) }
            } else {
                grantResults.map { it == PackageManager.PERMISSION_GRANTED }
            }
            subject.onNext(results)
            subject.onComplete()
        }
    }

    companion object {
        private const val TAG = "RxPermissions"
    }
}

/**
 * Asks for [permissions] from this fragment's activity (see [RxPermissions.request]).
 */
fun Fragment.requestPermissionsObservable(vararg permissions: String): Observable<Boolean> =
    Observable.defer { RxPermissions(this).request(*permissions) }

/**
 * Asks for [permissions] from this activity (see [RxPermissions.request]).
 */
fun FragmentActivity.requestPermissionsObservable(vararg permissions: String): Observable<Boolean> =
    Observable.defer { RxPermissions(this).request(*permissions) }
