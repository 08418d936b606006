/*
 * On every emission, asks the settings fragment to open its code-purchase dialog.
 */
package com.next.space.cflow.editor.permission.pay

import io.reactivex.rxjava3.functions.Consumer

/**
 * 处理购买兑换码
 */
internal class SharePaySettingFragmentBuyCodeDialogOpener(
    private val fragment: SharePaySettingFragment
) : Consumer<Boolean> {
    /**
     * The Boolean value is ignored.
     */
    override fun accept(clicked: Boolean) {
        fragment.showBuyRedemptionCodeDialog()
    }
}
