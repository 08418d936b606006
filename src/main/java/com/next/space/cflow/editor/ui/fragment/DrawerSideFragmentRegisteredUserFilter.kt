package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.provider.common.isRegisterCompleted

import io.reactivex.rxjava3.functions.Predicate

/**
 * Lets only users whose registration is completed continue down the chain, so later steps never
 * run for an incomplete profile.
 */
internal object DrawerSideFragmentRegisteredUserFilter : Predicate<UserDTO> {
    override fun test(it: UserDTO): Boolean {
        return it.isRegisterCompleted()
    }
}
