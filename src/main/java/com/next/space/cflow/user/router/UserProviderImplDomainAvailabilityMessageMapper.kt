package com.next.space.cflow.user.router

import androidx.fragment.app.Fragment
import com.next.space.cflow.resources.R
import io.reactivex.rxjava3.functions.Function

internal class UserProviderImplDomainAvailabilityMessageMapper(private val fragment: Fragment) :
    Function<Boolean, Pair<Boolean, String>> {
    /**
     * Pairs the availability flag with its user-facing message, so the UI can set both from a
     * single value.
     */
    override fun apply(available: Boolean): Pair<Boolean, String> {
        val msg = fragment.run {
            if (available) getString(R.string.user_workspace_domain_available) else getString(
                R.string.user_workspace_domain_disable
            )
        }
        return available to msg
    }
}
