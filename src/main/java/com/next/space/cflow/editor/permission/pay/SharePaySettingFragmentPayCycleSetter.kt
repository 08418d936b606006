/*
 * Applies a chosen pay cycle by showing its label in the dialog and storing the day count on the
 * permission being edited.
 */
package com.next.space.cflow.editor.permission.pay

import io.reactivex.rxjava3.functions.Consumer

/**
 * 处理付费周期
 */
internal class SharePaySettingFragmentPayCycleSetter(
    private val fragment: SharePaySettingFragment
) : Consumer<Int> {
    override fun accept(count: Int) {
        this.fragment.binding.payCycleState.text = with(SharePaySettingFragment) { count.toPayCycleState() }
        this.fragment.currentPermission.accessFeeValidDays = count
    }
}
