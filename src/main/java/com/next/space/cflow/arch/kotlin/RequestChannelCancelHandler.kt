package com.next.space.cflow.arch.kotlin

/**
 * Suspendable cancel handler that returns true for every throwable cause.
 */
private class RequestChannelCancelHandler() : suspend (Throwable) -> Boolean {
    override suspend fun invoke(cause: Throwable): Boolean {
        return true
    }
}
