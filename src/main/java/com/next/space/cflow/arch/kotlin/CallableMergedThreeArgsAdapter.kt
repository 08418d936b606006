/*
 * Calls a three-argument suspend function with the first three elements of a list; shorter lists
 * throw.
 */
package com.next.space.cflow.arch.kotlin

internal class CallableMergedThreeArgsAdapter(
    private val callable: suspend (Any?, Any?, Any?) -> Any?
) : suspend (List<Any?>) -> Any? {
    override suspend fun invoke(args: List<Any?>): Any? =
        callable(args.first(), args[1], args[2])
}
