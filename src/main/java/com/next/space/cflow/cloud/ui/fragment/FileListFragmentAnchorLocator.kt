package com.next.space.cflow.cloud.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * 触发后将 [anchorId] 设为当前锚点, 并调用 [FileListFragment.locationAnchor] 定位
 *
 * @param anchorId 需要定位的锚点 ID
 */
internal class FileListFragmentAnchorLocator(
    private val fragment: FileListFragment,
    private val anchorId: String
) : Consumer<Long> {
    /**
     * The emitted value is ignored; any emission, such as a timer tick, triggers the anchor update
     * and then the scroll.
     */
    override fun accept(it: Long) {
        // 更新当前锚点
        fragment.anchorId = anchorId

        // 定位到指定锚点
        fragment.locationAnchor()
    }
}
