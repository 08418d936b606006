package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.isContainsSelf
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Takes the login id first and the selected workspace second: true when the user is one of the
 * workspace's members.
 */
internal object PageNavigationFragmentMembershipChecker : BiFunction<String, BlockDTO, Boolean> {
    override fun apply(loginId: String, space: BlockDTO): Boolean {
        return space.isContainsSelf(loginId)
    }
}
