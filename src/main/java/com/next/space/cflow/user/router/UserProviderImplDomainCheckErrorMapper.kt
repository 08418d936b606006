package com.next.space.cflow.user.router

import androidx.fragment.app.Fragment
import com.next.space.cflow.resources.R
import com.zenrorel.arch.http.ResponseException
import io.reactivex.rxjava3.functions.Function

internal class UserProviderImplDomainCheckErrorMapper(private val fragment: Fragment) :
    Function<Throwable, Pair<Boolean, String>> {
    override fun apply(error: Throwable): Pair<Boolean, String> {
        // Server-side response errors show up as an unavailable domain. Every other error is
        // rethrown so it still fails the stream.
        if (error is ResponseException) {
            return false to fragment.getString(R.string.user_workspace_domain_disable)
        }
        throw error
    }
}
