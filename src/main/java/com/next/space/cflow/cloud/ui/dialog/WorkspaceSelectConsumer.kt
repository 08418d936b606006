/*
 * Receives the workspace chosen in the picker: navigates up out of the picker, stores the choice
 * on the target fragment, and then checks that the selected page still fits it.
 */
package com.next.space.cflow.cloud.ui.dialog

import androidx.fragment.app.Fragment
import com.next.space.block.model.BlockDTO
import com.zenrorel.arch.fragment.navigation.findNavController
import io.reactivex.rxjava3.functions.Consumer

internal class WorkspaceSelectConsumer<T>(
    private val fragment: ImportFileSelectWorkspaceFragment,
    private val targetFragment: ImportFileSelectTargetFragment
) : Consumer<Pair<Fragment?, BlockDTO?>> {
    /**
     * Only the workspace half of the pair is used; the fragment half is ignored.
     */
    override fun accept(t: Pair<Fragment?, BlockDTO?>) {
        fragment.findNavController().navigationUp()
        targetFragment.selectWorkspace = t.second
        // The selected page is dropped when it does not belong to the newly selected workspace
        if (targetFragment.selectWorkspace?.uuid != targetFragment.selectPage?.spaceId) {
            targetFragment.selectPage = null
        }
    }

}
