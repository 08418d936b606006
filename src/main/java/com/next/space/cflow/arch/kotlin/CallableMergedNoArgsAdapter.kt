/*
 * Calls a no-argument suspend function and ignores the list it is given.
 */
package com.next.space.cflow.arch.kotlin

internal class CallableMergedNoArgsAdapter(
    private val callable: suspend () -> Any?
) : suspend (List<Any?>) -> Any? {
    override suspend fun invoke(args: List<Any?>): Any? = callable()
}
