package com.next.space.cflow.editor.permission

import com.next.space.cflow.editor.bean.PermissionsCategory
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

internal object AddMembersFragmentCandidatesMerger :
    Function<Pair<List<PermissionsCategory>, MutableList<PermissionsCategory>>, List<PermissionsCategory>> {
    override fun apply(t: Pair<List<PermissionsCategory>, MutableList<PermissionsCategory>>): List<PermissionsCategory> {
        // 第一个列表的结果放在最前面
        t.second.addAll(0, t.first)
        return t.second
    }
}
