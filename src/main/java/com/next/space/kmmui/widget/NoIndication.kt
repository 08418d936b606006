/*
 * Supplies an indication whose node is an empty Modifier.Node that ignores the interaction source,
 * so interactions draw nothing.
 */
package com.next.space.kmmui.widget

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.DelegatableNode

object NoIndication : IndicationNodeFactory {
    override fun create(interactionSource: InteractionSource): DelegatableNode = object : Modifier.Node() {}

    /**
     * Only this single object is equal to itself, and its hash is fixed.
     */
    override fun equals(other: Any?): Boolean = other === this

    override fun hashCode(): Int = -1
}
