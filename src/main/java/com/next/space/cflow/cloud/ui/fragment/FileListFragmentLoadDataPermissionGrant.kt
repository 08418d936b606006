package com.next.space.cflow.cloud.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * [loadData] 权限通过后通知回父页
 *
 * @param fragment 当前云盘 Fragment
 */
internal class FileListFragmentLoadDataPermissionGrant(
    private val fragment: FileListFragment
) : Consumer<Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>> {
    override fun accept(it: Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>) {
        // The three lists are not used; any successful load counts as permission granted.
        fragment.iParent?.requestSetPagePermission(true)
    }
}
