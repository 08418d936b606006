package com.next.space.cflow.user.ui.fragment

import android.project.com.editor_provider.model.isEditorForUser

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PlanDetails

import io.reactivex.rxjava3.functions.Function

import kotlin.Pair
import kotlin.Triple

/**
 * 编辑者检查映射器
 * 判断当前用户是否为Space的编辑者
 */
internal object WorkspaceGuestsFragmentEditorFlagMapper : Function<Triple<String, BlockDTO, PlanDetails>, Pair<Boolean, BlockDTO>> {
    /**
     * Replaces the plan details with a flag saying whether the user in the first slot is an editor
     * of the block. The block is passed on.
     */
    override fun apply(it: Triple<String, BlockDTO, PlanDetails>): Pair<Boolean, BlockDTO> {
        return it.second.isEditorForUser(it.first) to it.second //是否为编辑
    }
}
