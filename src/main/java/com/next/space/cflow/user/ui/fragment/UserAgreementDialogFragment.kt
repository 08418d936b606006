/*
 * Shows a consent dialog that cannot be dismissed without choosing. The text comes from formatting
 * a title string with the two agreement labels. Each label is then located by indexOf to attach a
 * bold, underlined link that opens a web page through the router. Accepting posts true as the
 * dialog result, while declining finishes the activity and kills the process. The soft keyboard is
 * hidden at creation and again on every start.
 */
package com.next.space.cflow.user.ui.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.os.Process
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.didi.drouter.api.DRouter
import com.next.space.cflow.arch.dialog.BaseDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.DialogFragmentUserAgrementBinding
import com.zenrorel.view.utils.SystemUtils
import skin.support.content.res.SkinCompatResources

class UserAgreementDialogFragment :
    BaseDialogFragment<Boolean>(com.next.space.cflow.user.R.layout.dialog_fragment_user_agrement) {

    private val binding: DialogFragmentUserAgrementBinding by viewBinding(
        DialogFragmentUserAgrementBinding::bind
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Only when shown as a dialog are back presses and outside taps blocked, so one of the two
        // buttons must be used.
        if (showsDialog) {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        SystemUtils.hideSoftKeyBoard(requireActivity())
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        binding.agreementTv1.movementMethod = LinkMovementMethod.getInstance()
        binding.agreementTv1.text = generateAgreement()
        binding.commitBtn.clicksThrottle()
            .subscribe {
                // Only true is ever posted from here; declining ends the process instead of
                // returning false.
                setComponentResult(true)
            }
        binding.btnDddd.clicksThrottle()
            .subscribe {
                // The process is killed right after finish, so nothing keeps running once the user
                // declines.
                requireActivity().finish()
                Process.killProcess(Process.myPid())
            }
    }

    private fun generateAgreement(): Spannable {
        val linkColor = SkinCompatResources.getColor(requireContext(), R.color.blue_text_color)
        val msg = SpannableStringBuilder()
        val userAgreement = getString(R.string.user_agreement)
        val privacyAgreement = getString(R.string.privacy_policy)
        val headerText = getString(R.string.user_agreement_title, userAgreement, privacyAgreement)
        msg.append(headerText)
        // indexOf finds the first occurrence; e.g. header "Read A and B" with label "A" gives
        // start 5 and end 6. A label missing from the header yields -1, and setSpan throws on a
        // negative start.
        val userAgreementIndex = headerText.indexOf(userAgreement)
        val userAgreementEndIndex = userAgreementIndex + userAgreement.length
        // A tap clears the text view's focus and opens the web-view route with the page address in
        // the "url" extra.
        msg.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                binding.agreementTv1.clearFocus()
                DRouter.build("/common/webView")
                    .putExtra(
                        "url",
                        "https://app.example/share/user-agreement"
                    )
                    .start()
            }

            // Replaces the default link look with bold text, the skin's link color and an
            // underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.color = linkColor
                ds.isUnderlineText = true
            }
        }, userAgreementIndex, userAgreementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // If both labels were identical text, both spans would land on the first occurrence.
        val privacyAgreementIndex = headerText.indexOf(privacyAgreement)
        val privacyAgreementEndIndex = privacyAgreementIndex + privacyAgreement.length
        msg.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                binding.agreementTv1.clearFocus()
                DRouter.build("/common/webView")
                    .putExtra(
                        "url",
                        "https://app.example/share/privacy-policy"
                    )
                    .start()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.color = linkColor
                ds.isUnderlineText = true
            }
        }, privacyAgreementIndex, privacyAgreementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return msg
    }

    /**
     * Hiding the keyboard here covers every return to the started state, not only the first
     * creation.
     */
    override fun onStart() {
        super.onStart()
        SystemUtils.hideSoftKeyBoard(
            requireActivity()
        )
    }

}
