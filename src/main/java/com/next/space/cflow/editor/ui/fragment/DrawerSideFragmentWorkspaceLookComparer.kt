package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.getDisplayTitle
import android.text.TextUtils

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.BiPredicate

/**
 * 工作空间的 uuid、背景色、标题和图标都相同时视为未变化
 */
internal object DrawerSideFragmentWorkspaceLookComparer : BiPredicate<BlockDTO, BlockDTO> {
    /**
     * Title is compared through getDisplayTitle, and the icon only by its value, so other icon
     * fields are ignored.
     */
    override fun test(t1: BlockDTO, t2: BlockDTO): Boolean {
        // TextUtils.equals treats two null uuids as equal.
        return TextUtils.equals(t1.uuid, t2.uuid) &&
                t1.backgroundColor == t2.backgroundColor &&
                t1.getDisplayTitle() == t2.getDisplayTitle() &&
                t1.icon?.value == t2.icon?.value
    }
}
