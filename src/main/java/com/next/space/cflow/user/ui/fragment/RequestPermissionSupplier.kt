/*
 * Supplies a fresh storage permission request for the fragment each time it is subscribed. It is
 * used through Observable.defer, so each click asks again.
 */
package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.Fragment
import com.zenrorel.permission.RxPermissions
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Supplier

internal class RequestPermissionSupplier(
    private val fragment: Fragment,
    private val permission: String
) : Supplier<ObservableSource<out Boolean>> {
    override fun get(): ObservableSource<out Boolean> {
        return RxPermissions(fragment).request(permission)
    }
}
