/*
 * Another bound mutable property reference to BlockDTO.uuid, identical in behaviour, which casts
 * the receiver to BlockDTO on each get and set.
 */
package com.next.space.cflow.editor.common

import com.next.space.block.model.BlockDTO

import kotlin.jvm.internal.MutablePropertyReference0Impl

/** Bound reference to [BlockDTO.uuid]. */
internal class BlockRollupFunctionTargetUuidReference(block: Any?) :
    MutablePropertyReference0Impl(block, BlockDTO::class.java, "uuid", "getUuid()Ljava/lang/String;", 0) {

    override fun get(): Any? = (receiver as BlockDTO).uuid

    override fun set(value: Any?) {
        (receiver as BlockDTO).uuid = value as String?
    }
}
