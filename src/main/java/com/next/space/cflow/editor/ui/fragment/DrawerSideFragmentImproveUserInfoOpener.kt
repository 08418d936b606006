package com.next.space.cflow.editor.ui.fragment

import com.didi.drouter.api.DRouter
import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.provider.common.isRegisterCompleted

import io.reactivex.rxjava3.functions.Consumer

/**
 * Opens the improve-user-info screen only when registration is not completed; a completed user
 * passes through with no navigation.
 */
internal object DrawerSideFragmentImproveUserInfoOpener : Consumer<UserDTO> {
    override fun accept(it: UserDTO) {
        if (!it.isRegisterCompleted()) {
            DRouter.build("/user/ImproveUserInfoActivity")
                .start()
        }
    }
}
