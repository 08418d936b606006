/*
 * Loads a workspace into three Compose states. The id state is settled first, and then it is read
 * to fetch the block and after that the space plan.
 */
package com.next.space.kmmui.pay

import androidx.compose.runtime.MutableState

import com.next.space.kmm.common.getBlock
import com.next.space.kmm.common.getSelectedWorkspaceId
import com.next.space.kmm.entity.Block
import com.next.space.kmm.entity.SpacePlanDTO
import com.next.space.kmm.net.FlowusApi

import kotlinx.coroutines.CoroutineScope

internal class PagePayWorkspacePlanLoader(
    private val selectedWorkspaceIdState: MutableState<String>,
    private val spaceState: MutableState<Block?>,
    private val spacePlanState: MutableState<SpacePlanDTO?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Fall back to the currently selected workspace when none was given
        if (selectedWorkspaceIdState.value.isEmpty()) {
            selectedWorkspaceIdState.value = getSelectedWorkspaceId()
        }
        // Both requests read the id state after the fallback, so an empty id never reaches them.
        // The block state is written before the plan request starts.
        spaceState.value = getBlock(selectedWorkspaceIdState.value)
        spacePlanState.value = FlowusApi.Spaces.getSpacePlan(selectedWorkspaceIdState.value)
    }
}
