/*
 * Shows a guide dialog pinned to the top of the window; its upgrade button opens the pay page for
 * the currently selected workspace, tagged with PayFrom.FONT_LAYOUT, and then dismisses the
 * dialog. The click handler calls showUpgradePage before dismiss. The workspace subscription
 * inside it is not bound to the dialog's lifecycle, so the pay page still opens after the dialog
 * has gone.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogGuideUpgradeDiscountBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.zenrorel.application.activity.getTopFragmentActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class GuideDialogUpgradeDiscount :
    AbsGuideDialog(R.layout.dialog_guide_upgrade_discount) {

    private val binding by viewBinding(DialogGuideUpgradeDiscountBinding::bind)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setWindowGravity(Gravity.TOP)
        // clicksThrottle drops rapid repeat taps, so a quick burst of taps starts the pay flow
        // only once.
        binding.upgrade.clicksThrottle().subscribe {
            showUpgradePage()
            dismiss()
        }
    }

    private fun showUpgradePage() {
        // Only the first emission of selectWorkspace opens the pay page, after which the
        // subscription completes. A workspace without a uuid passes an empty id.
        UserProvider.instance.selectWorkspace
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { space ->
                UserWidgetProvider.instance.jumpPayPage(
                    getTopFragmentActivity()!!,
                    space.uuid ?: "",
                    PayFrom.FONT_LAYOUT
                ).subscribe()
            }
    }
}
