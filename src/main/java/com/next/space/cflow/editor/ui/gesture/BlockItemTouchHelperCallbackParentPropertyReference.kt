package com.next.space.cflow.editor.ui.gesture

import android.project.com.editor_provider.model.BlockResponse
import kotlin.jvm.internal.PropertyReference1Impl

internal object BlockItemTouchHelperCallbackParentPropertyReference : PropertyReference1Impl(
    BlockResponse::class.java,
    "parent",
    "getParent()Landroid/project/com/editor_provider/model/BlockResponse;",
    0
) {
    /**
     * Reads the parent property through the Kotlin property-reference type, so it can be passed
     * where a property reference is expected.
     */
    override fun get(receiver: Any?): Any? = (receiver as BlockResponse).parent
}
