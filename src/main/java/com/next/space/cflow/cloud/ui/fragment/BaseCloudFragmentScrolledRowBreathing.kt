package com.next.space.cflow.cloud.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * After the smooth scroll settles, the row at [target] pulses.
 */
internal class BaseCloudFragmentScrolledRowBreathing(
    private val fragment: BaseCloudFragment,
    private val target: Int,
    private val uuid: String?,
) : Consumer<Long> {
    override fun accept(it: Long) {
        if (fragment.view != null) {
            fragment.notifyBreathing(target, uuid)
        }
    }
}
