package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.message.provider.MessageProvider
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import io.reactivex.rxjava3.functions.Consumer

/**
 * Opens the message centre for the block that is received.
 */
class UserPreferenceCenterFragmentMessageCenterOpener(private val fragment: UserPreferenceCenterFragment) :
    Consumer<BlockDTO> {
    override fun accept(it: BlockDTO) {
        // A block without a uuid is ignored and nothing is navigated to.
        it.uuid?.run {
            // Navigation is skipped when no nav controller can be found.
            fragment.findSafeNavController()
                ?.navigation(
                    MessageProvider.getInstance().getMessageCenterFragment(this)
                )
        }
    }
}
