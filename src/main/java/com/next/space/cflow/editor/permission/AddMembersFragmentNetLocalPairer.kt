package com.next.space.cflow.editor.permission

import com.next.space.cflow.editor.bean.PermissionsCategory
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.Pair

internal object AddMembersFragmentNetLocalPairer :
    BiFunction<List<PermissionsCategory>, List<PermissionsCategory>, Pair<List<PermissionsCategory>, MutableList<PermissionsCategory>>> {
    /**
     * Pairs the network result with the local result so the next step can merge them into one
     * list.
     */
    override fun apply(
        t1: List<PermissionsCategory>,
        t2: List<PermissionsCategory>
    ): Pair<List<PermissionsCategory>, MutableList<PermissionsCategory>> {
        // The local list is copied, since the merge step inserts the network result into it.
        return Pair<List<PermissionsCategory>, MutableList<PermissionsCategory>>(t1, t2.toMutableList())
    }
}
