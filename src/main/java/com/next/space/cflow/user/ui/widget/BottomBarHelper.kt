/*
 * Sets the payment bottom bar's agreement visibility, amount text, pay button label and button
 * enabled state from a selected plan and its price info. The method first disables the button with
 * one fallback label when either the plan or the price info is missing. It then branches on the
 * plan's payment type. Cash and points plans both need the workspace helper to report editor
 * rights, and points plans also compare the helper's current balance with the price.
 */
package com.next.space.cflow.user.ui.widget

import android.view.View

import com.next.space.block.model.user.pay.PaymentType
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserLayoutPaymentBottomBarBinding
import com.next.space.cflow.user.ui.model.PlanVO
import com.next.space.cflow.user.ui.utils.PayInfo
import com.next.space.cflow.user.ui.utils.isCycle
import com.next.space.kmm.base.formatDecimal
import com.zenrorel.application.getApplicationContext

class BottomBarHelper(private val helper: WorkspaceUpgradeDataHelper, val binding: UserLayoutPaymentBottomBarBinding) {

    fun updatePayInfo(planVO: PlanVO?, payInfo: PayInfo?) {
        val b = binding
        val plan = planVO?.plan
        // The renewal agreement shows only for cycle plans, and it is set before the null checks
        // so it still updates when the plan is missing.
        b.autoRenewalAgreement.visibility = if (plan.isCycle()) View.VISIBLE else View.GONE
        plan?:let {
            binding.btnPay.text =
                getApplicationContext().getString(R.string.workspaceupgradedatahelper_kt_str_4)
            binding.btnPay.isEnabled = false
            return
        }
        payInfo?:let {
            binding.btnPay.text =
                getApplicationContext().getString(R.string.workspaceupgradedatahelper_kt_str_4)
            binding.btnPay.isEnabled = false
            return
        }
        when (plan?.paymentType) {
            PaymentType.CASH -> {
                val ex = payInfo?.score?.let {
                    // Zero or negative points add no suffix, so a cash plan with 0 points shows
                    // only the yuan amount, while 50 points appends a plus sign and the point
                    // label.
                    if(it <= 0) null else "+${getApplicationContext().getString(R.string.point_count, it.toString())}"
                } ?: ""
                b.paymentAmount.text = "¥${payInfo?.cash?.formatDecimal(1) ?: null}${ex}"

                if (!helper.isEditorForSpace){
                    b.btnPay.text = getApplicationContext().getString(R.string.workspaceupgradedatahelper_kt_str_0)
                    b.btnPay.isEnabled = false
                }else{
                    b.btnPay.text = getApplicationContext().getString(R.string.user_fragment_payment_text_8)
                    b.btnPay.isEnabled = true
                }
            }

            PaymentType.INTEGRAL_RECORD -> {
                b.paymentAmount.text =
                    getApplicationContext().getString(R.string.point_count,payInfo?.score.toString())

                if (!helper.isEditorForSpace){
                    b.btnPay.text = getApplicationContext().getString(R.string.workspaceupgradedatahelper_kt_str_0)
                    b.btnPay.isEnabled = false
                }else if (helper.currentScore >= (payInfo?.score ?: 0)) {
                    b.btnPay.text = getApplicationContext().getString(R.string.user_fragment_payment_text_8)
                    b.btnPay.isEnabled = true
                } else {
                    b.btnPay.text = getApplicationContext().getString(R.string.workspaceupgradedatahelper_kt_str_2)
                    b.btnPay.isEnabled = false
                }
            }

            else -> {
                // Any other payment type leaves the amount text as it was and only relabels and
                // disables the button.
                b.btnPay.text = getApplicationContext().getString(R.string.workspaceupgradedatahelper_kt_str_3)
                b.btnPay.isEnabled = false
            }
        }
    }

}
