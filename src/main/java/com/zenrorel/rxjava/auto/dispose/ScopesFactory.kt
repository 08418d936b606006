package com.zenrorel.rxjava.auto.dispose

import autodispose2.ScopeProvider
import autodispose2.Scopes
import autodispose2.lifecycle.LifecycleScopeProvider
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource

/**
 * Turns scope providers into completable scopes (handing on to AutoDispose's Scopes), deferred so
 * the scope is resolved at subscription time.
 */
object ScopesFactory {

    @JvmStatic
    fun completableOf(scopeProvider: ScopeProvider): CompletableSource {
        return Completable.defer { Scopes.completableOf(scopeProvider) }
    }

    @JvmStatic
    fun <E : Any> completableOf(scopeProvider: LifecycleScopeProvider<E>): CompletableSource {
        return Completable.defer { Scopes.completableOf(scopeProvider) }
    }
}
