package com.next.space.cflow.cloud.ui.fragment

import com.next.space.cflow.cloud.ui.operation.FileSelection

import kotlin.jvm.internal.PropertyReference0Impl

// bound reference to FileSelection.selectedList
internal class BaseCloudFragmentSelectedListReference(
    selection: Any?,
) : PropertyReference0Impl(
    selection,
    FileSelection::class.java,
    "selectedList",
    "getSelectedList()Ljava/util/List;",
    0
) {
    /**
     * The bound receiver must be a FileSelection; otherwise the cast throws.
     */
    override fun get(): Any? {
        return (boundReceiver as FileSelection).selectedList
    }
}
