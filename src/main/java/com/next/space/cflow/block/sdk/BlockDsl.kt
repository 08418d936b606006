/*
 * Marks the block builder DSL so nested lambdas cannot implicitly reach an outer builder's
 * members.
 */
package com.next.space.cflow.block.sdk

@DslMarker
@Retention(AnnotationRetention.RUNTIME)
annotation class BlockDsl
