/*
 * Applies a picked distribution ratio by updating its label and storing it on the edited
 * permission.
 */
package com.next.space.cflow.editor.permission.pay

import io.reactivex.rxjava3.functions.Consumer

internal class SharePaySettingFragmentRatioSetter(
    private val fragment: SharePaySettingFragment
) : Consumer<Int> {
    override fun accept(ratio: Int) {
        fragment.binding.distributionRatioState.text = with(SharePaySettingFragment) { ratio.toDistributionRatioState() }
        // Converts the percent to a fraction, so 30 becomes 0.3f.
        fragment.currentPermission.sharePageDistributionRatio = (ratio / 100.0f)
    }
}
