package com.zenrorel.arch.rxjava.transformer.filter

import io.reactivex.rxjava3.exceptions.CompositeException
import io.reactivex.rxjava3.functions.Predicate
import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Lets errors through except network (connection) failures, which are ignored.
 */
object ErrorIgnoreNetFilter : Predicate<Throwable> {

    val INSTANCE: ErrorIgnoreNetFilter
        get() = this

    override fun test(t: Throwable): Boolean {
        return !isNetError(t)
    }

    private fun isNetError(t: Throwable?): Boolean {
        var cause = t
        var depth = 0
        while (cause != null && depth < 10) {
            when (cause) {
                is CompositeException -> return cause.exceptions.all { isNetError(it) }
                is UnknownHostException,
                is ConnectException,
                is SocketTimeoutException,
                is NoRouteToHostException,
                is SocketException,
                is SSLException -> return true
            }
            if (cause is IOException && cause.javaClass == IOException::class.java &&
                cause.message?.contains("canceled", ignoreCase = true) == true
            ) {
                return true
            }
            cause = cause.cause
            depth++
        }
        return false
    }
}
