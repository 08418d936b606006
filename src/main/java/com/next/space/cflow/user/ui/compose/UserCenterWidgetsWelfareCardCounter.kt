package com.next.space.cflow.user.ui.compose

import com.next.space.cflow.user.model.ActivationCodeDTO

import io.reactivex.rxjava3.functions.Function

/**
 * Reduces the activation code list to its size, so an empty list yields zero.
 */
internal object UserCenterWidgetsWelfareCardCounter : Function<List<ActivationCodeDTO>, Int> {
    override fun apply(t: List<ActivationCodeDTO>): Int {
        return t.size
    }
}
