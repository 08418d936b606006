/*
 * Pairs a block id with an ossName; equality and hashing use both values.
 */
package com.next.space.block.model

import java.io.Serializable

data class BlockOssNameArgs(val blockId: String, val ossName: String) : Serializable
