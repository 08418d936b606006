package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.model.ActivationCodeDTO
import io.reactivex.rxjava3.functions.Function

internal object ActivityEventFragmentCardCounter : Function<List<ActivationCodeDTO>, Int> {
    /**
     * Emits the count of codes; an empty list gives zero.
     */
    override fun apply(it: List<ActivationCodeDTO>): Int = it.size
}
