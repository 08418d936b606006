/*
 * Tells whether a text type refers to another block, as a page link or a block mention.
 */
package com.next.space.cflow.arch.utils

import com.next.space.block.model.TextType

fun TextType.isBlockRef() = this == TextType.PageUrl || this == TextType.MENTION_BLOCK
