package com.next.space.cflow.file.fragment

import androidx.fragment.app.Fragment
import com.zenrorel.permission.RxPermissions
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Supplier

/**
 * The permission request is deferred until subscription, so each subscriber asks again.
 */
class FilePdfFragmentDeferredPermissionRequest(private val fragment: Fragment,private val permission: String) : Supplier<ObservableSource<out Boolean>> {
    override fun get(): ObservableSource<out Boolean> {
        return RxPermissions(fragment).request(permission)
    }
}
