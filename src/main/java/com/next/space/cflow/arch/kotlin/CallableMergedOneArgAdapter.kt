/*
 * Passes the first element of a list to a one-argument suspend function.
 */
package com.next.space.cflow.arch.kotlin

internal class CallableMergedOneArgAdapter(
    private val callable: suspend (Any?) -> Any?
) : suspend (List<Any?>) -> Any? {
    override suspend fun invoke(args: List<Any?>): Any? = callable(args.first())
}
