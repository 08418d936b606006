/*
 * Turns each emission from the upgrade web page into a PayCompleteEvent sent on AppBus.
 */
package com.next.space.cflow

import androidx.fragment.app.Fragment
import com.next.space.kmm.common.AppBus
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmm.pay.PayCompleteEvent
import io.reactivex.rxjava3.functions.Consumer

internal class KmmDependenciesProviderImplUpgradePaidNotifier(val destination: NavDestination) : Consumer<Pair<Fragment,Unit>> {

    /**
     * The pair's contents are ignored. destination is cast to NavDestination.Upgrade, which throws
     * ClassCastException for any other destination type.
     */
    override fun accept(it: Pair<Fragment, Unit>) {
        (destination as NavDestination.Upgrade)
            .let {
                AppBus.sendEvent(
                    PayCompleteEvent(
                        spaceId = it.spaceId
                    )
                )
            }
    }
}
