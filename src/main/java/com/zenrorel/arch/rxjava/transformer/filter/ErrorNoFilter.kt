package com.zenrorel.arch.rxjava.transformer.filter

import io.reactivex.rxjava3.functions.Predicate

/**
 * Lets every error through to the UI.
 */
object ErrorNoFilter : Predicate<Throwable> {

    val INSTANCE: ErrorNoFilter
        get() = this

    override fun test(t: Throwable): Boolean {
        return true
    }
}
