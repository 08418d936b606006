/*
 * Edits the paid-access settings of one shared page: whether access is paid, the price, an
 * optional original price, how long access stays valid, how many blocks can be previewed free, and
 * the distribution ratio. initData loads the page's permission into currentPermission, and
 * refreshContent copies it into the form. Edits are checked on each keystroke and again after a
 * debounce. savePaySetting writes the form back into currentPermission and submits it through
 * BlockRepository. Both the save button and the buy-redemption-code button save first, so codes
 * are always bought against a price that has already been submitted.
 */
package com.next.space.cflow.editor.permission.pay

import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View

import androidx.core.view.isVisible

import by.kirich1409.viewbindingdelegate.viewBinding

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding4.widget.textChangeEvents
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.activity.findNavController
import com.next.space.cflow.arch.dialog.SimpleHalfBottomPickerDialog
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.SystemUtilsExtend
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.databinding.DialogBuyRedemptionCodeBinding
import com.next.space.cflow.editor.databinding.DialogFragmentSharePaySettingBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.kmm.base.formatDecimal
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.utils.ToastUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import skin.support.content.res.SkinCompatResources

/**
 * Hosts the pay-setting form for the page whose id is passed through newInstance.
 */
class SharePaySettingFragment : BaseFragment<Unit>(com.next.space.cflow.editor.R.layout.dialog_fragment_share_pay_setting) {
    /**
     * Read from the fragment arguments under KEY_pageId, with an empty string when absent.
     */
    private val pageId by bindExtra(KEY_pageId, "")
    internal val binding: DialogFragmentSharePaySettingBinding by viewBinding(DialogFragmentSharePaySettingBinding::bind)
    /**
     * Holds the permission as loaded and is then mutated in place by savePaySetting. The pickers
     * and the price-change check read it, so it reflects the last loaded or saved state, not the
     * unsaved text fields.
     */
    internal var currentPermission = PermissionDTO()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.leftButton.clicksThrottle().subscribe {
            findNavController()?.navigationUp()
        }
        binding.title.rightButton.clicksThrottle().subscribe {
            // Switches to the main thread before the result reaches
            // SharePaySettingFragmentSavedNavigator, because the submit may complete on another
            // thread.
            savePaySetting().observeOn(AndroidSchedulers.mainThread()).subscribe(
                SharePaySettingFragmentSavedNavigator(this)
            )
        }
        binding.payInfo.linksClickable = true
        // Without a LinkMovementMethod, the ClickableSpan below would draw but would not receive
        // taps.
        binding.payInfo.movementMethod = LinkMovementMethod()
        binding.payInfo.text = SpannableStringBuilder().apply {
            append("开启付费分享，即表示您同意并遵守")
            append(SpannableString("《创作者规则》").apply {
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        EditorProvider.getInstance()
                            .showWebViewDialog(
                                parentFragmentManager,
                                "https://docs.example/share/creator-rules"
                            )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Recolours the link text from the skin resources each time it is drawn,
                        // so it follows the active skin.
                        ds.color = SkinCompatResources.getColor(
                            requireContext(), com.next.space.cflow.resources.R.color.blue_text_color
                        )
                    }
                }, 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
        }
        // Turning the switch off asks for confirmation, but refreshContent still runs straight
        // away, so the form hides before the user answers. Confirming refreshes again. Cancelling
        // sets the switch back to checked, which calls this listener again with checked true, and
        // that path reloads the fields from currentPermission.
        binding.paySwitch.setOnCheckedChangeListener { _, checked ->
            if (!checked) {
                parentFragmentManager.showDialog {
                    setTitle("关闭付费设置")
                    setContent("关闭付费设置后，任何人都可以访问分享页面，确认关闭吗？")
                    setLeftButtonText("关闭")
                    setLeftButtonListener {
                        dismiss()
                        refreshContent()
                    }
                    setRightButtonListener {
                        this@SharePaySettingFragment.binding.paySwitch.isChecked = true
                        dismiss()
                    }
                }
            }
            refreshContent()
        }
        // Saves first and then opens the buy dialog through
        // SharePaySettingFragmentBuyCodeDialogOpener. This button is enabled and disabled together
        // with the save button in refreshSaveBtn.
        binding.btnBuyRedemptionCode.clicksThrottle().subscribe {
            savePaySetting().observeOn(AndroidSchedulers.mainThread()).subscribe(
                SharePaySettingFragmentBuyCodeDialogOpener(this)
            )
        }
        binding.btnMyRedemptionCodes.clicksThrottle().subscribe {
            findSafeNavController()?.let {
                UserProvider.getInstance()
                    .jumpMyRedemptionCodes(it, pageId)
            }
        }
        // Changing an existing price invalidates unused redemption codes, so confirm first
        binding.payValue.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                // The warning appears only when a price is already stored and the field is not yet
                // focused. Returning true consumes the ACTION_DOWN, so the field cannot gain focus
                // until the user confirms. After it is focused, later touches return false and
                // behave normally.
                if (currentPermission.accessFee.orZero() > 0 && !binding.payValue.hasFocus()) {
                    parentFragmentManager.showDialog(TopButtonStyle.DELETE_2) {
                        setTitle("修改付费金额")
                        setContent(
                            """
                            修改付费金额将导致你所有已购买但未使用的兑换码永久失效
                            是否继续修改？
                        """.trimIndent()
                        )
                        setRightButtonText("取消")
                        setRightButtonListener {
                            dismiss()
                        }
                        setLeftButtonText("确认修改")
                        setLeftButtonListener {
                            dismiss()
                            // Focuses the field, puts the cursor at the end of the text, and opens
                            // the keyboard after a 200 ms delay. Without the delay the keyboard
                            // may not show while the dialog is still dismissing.
                            this@SharePaySettingFragment.binding.payValue.requestFocus()
                            this@SharePaySettingFragment.binding.payValue.setSelection(this@SharePaySettingFragment.binding.payValue.text?.length ?: 0)
                            SystemUtilsExtend.showSoftKeyboardDelayed(this@SharePaySettingFragment.binding.payValue, 200)
                        }

                    }
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
        binding.payPriceLabel.text = SpannedString(SpannableStringBuilder().apply {
            append("*付费金额")
            // Colours only the first character, the leading asterisk, to mark the field as
            // required.
            setSpan(
                ForegroundColorSpan(0xffff4d4f.toInt()), 0, 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        })
        // The button state and the redemption-price text update on every keystroke in either
        // field. The error labels update only after 500 ms without typing. debounce emits on a
        // background scheduler, so observeOn brings it back to the main thread before views are
        // touched.
        Observable.merge(
            binding.payValue.textChangeEvents(),
            binding.originValue.textChangeEvents()
        )
            .doOnNext {
                refreshSaveBtn()
                refreshRedemptionPriceDesc()
            }
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.payValue.text.toString().toDoubleOrNull().let { pay ->
                    binding.payValueError.isVisible = pay != null && (pay < 10 || pay > MAX_PRICE)
                    // The original-price error shows when the original price is not above the
                    // price. For example, price 50 with original price 50 or 40 shows it, and
                    // original price 60 hides it.
                    binding.originValueeError.isVisible =
                        binding.originValue.text.toString()
                            .toDoubleOrNull()
                            ?.let {
                                it <= pay.orZero()
                            } == true
                }
                refreshSaveBtn()
            }
        binding.payCycle.clicksThrottle().subscribe {
            val days = currentPermission.accessFeeValidDays ?: 0
            // In the offered day counts, 0 means permanent, as toPayCycleState shows. The current
            // value preselects the picker, and the picked item goes through
            // SharePaySettingFragmentPayCyclePickUnwrapper to
            // SharePaySettingFragmentPayCycleSetter.
            SimpleHalfBottomPickerDialog(listOf(0, 365, 180, 90, 30), days, {
                it.toPayCycleState()
            }).apply {
                show(this@SharePaySettingFragment.childFragmentManager, null)

            }.componentObservable.map(SharePaySettingFragmentPayCyclePickUnwrapper)
                .subscribe(
                    SharePaySettingFragmentPayCycleSetter(this@SharePaySettingFragment)
                )
        }
        binding.openPreview.clicksThrottle().subscribe {
            val free = currentPermission.getRealPreviewBlockCount()
            // Offers free-preview block counts, with 0 shown as preview disabled. The current
            // count from getRealPreviewBlockCount preselects the picker.
            SimpleHalfBottomPickerDialog(
                listOf(
                    0,
                    10,
                    30,
                    50
                ), free, { it.toFreePreviewState() }
            )
                .apply { show(this@SharePaySettingFragment.childFragmentManager, null) }
                .componentObservable.map(SharePaySettingFragmentPreviewCountPickUnwrapper)
                .subscribe(SharePaySettingFragmentPreviewCountSetter(this@SharePaySettingFragment))
        }
        binding.distributionRatio.clicksThrottle().subscribe {
            // The ratio is stored as a fraction and picked as a whole percent. For example, 0.3f
            // becomes 30, which preselects the 30 entry.
            val ratio = currentPermission.sharePageDistributionRatio ?: 0f
            SimpleHalfBottomPickerDialog(
                listOf(0, 20, 30, 40, 50),
                (ratio * 100).toInt(),
                { it.toDistributionRatioState() }
            )
                .apply { show(this@SharePaySettingFragment.childFragmentManager, null) }
                .componentObservable
                .map(SharePaySettingFragmentRatioPickUnwrapper)
                .subscribe(SharePaySettingFragmentRatioSetter(this@SharePaySettingFragment))
        }

        initData()
    }

    private fun initData() {
        BlockRepository.getPublicMergePermission(pageId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { (it, _) ->
                currentPermission = it
                // The switch is set from the loaded fee before refreshContent reads isChecked, so
                // a stored fee above zero opens the form with the paid section visible.
                binding.paySwitch.setCheckedNoEvent(currentPermission.accessFee.orZero() > 0)
                refreshContent()
            }
    }


    /**
     * When the switch is checked, refreshContent overwrites both price fields and all state labels
     * from currentPermission, so any unsaved text in the fields is replaced. A stored value of
     * zero leaves its field empty rather than showing 0.00.
     */
    private fun refreshContent() {
        refreshSaveBtn()
        if (!binding.paySwitch.isChecked) {
            binding.layerShare.makeInvisible()
            binding.redemptionCodes.makeInvisible()
            binding.originPriceDesc.makeInvisible()
        } else {
            binding.layerShare.makeVisible()
            binding.redemptionCodes.makeVisible()
            binding.originPriceDesc.makeVisible()
            currentPermission.accessFee.orZero().let {
                binding.payValue.setText(
                    if (it > 0)
                        it.formatDecimal(2)
                    else
                        ""
                )
            }
            currentPermission.originPrice.orZero().let {
                binding.originValue.setText(
                    if (it > 0)
                        it.formatDecimal(2)
                    else
                        ""
                )
            }
            binding.payCycleState.text = currentPermission.accessFeeValidDays.toPayCycleState()
            binding.openPreviewState.text = currentPermission.getRealPreviewBlockCount().toFreePreviewState()
            binding.distributionRatioState.text =
                (currentPermission.sharePageDistributionRatio
                    ?: 0f).times(100).toInt()
                    .toDistributionRatioState()
            refreshRedemptionPriceDesc()
        }
    }


    /**
     * Each code is priced at 10% of the typed price. For example, 50 gives 5.00. A blank, invalid
     * or non-positive entry shows placeholder dashes instead of a number.
     */
    private fun refreshRedemptionPriceDesc() {
        binding.payValue.text.toString().toDoubleOrNull().orZero().let {
            val price = it * 0.1
            if (it > 0) {
                binding.redemptionCodePriceDesc.text =
                    "每张价值 ${
                        price.formatDecimal(2)
                    } 元（=付费金额×10%），100张起购"
            } else {
                binding.redemptionCodePriceDesc.text = "每张价值 -- 元（=付费金额×10%），100张起购"
            }
        }
    }

    /**
     * One rule gates both buttons, because buying codes saves the settings first.
     */
    private fun refreshSaveBtn() {
        if (isSaveBtnEnable()) {
            binding.title.rightButton.enable()
            binding.btnBuyRedemptionCode.enable()
        } else {
            binding.title.rightButton.disable()
            binding.btnBuyRedemptionCode.disable()
        }
    }

    /**
     * With the switch off, saving is always allowed, since the fee will just be cleared. With it
     * on, the price must be from 10 to MAX_PRICE, and the original price must be empty or strictly
     * higher. For example, 9.99 is rejected, 50 with 50 is rejected, and 50 with an empty original
     * price is accepted.
     */
    private fun isSaveBtnEnable(): Boolean {
        if (!binding.paySwitch.isChecked) {
            return true
        }
        val pay = binding.payValue.text.toString().toDoubleOrNull()
        if (pay != null && pay in 10.0..MAX_PRICE.toDouble()) {
            val origin = binding.originValue.text.toString().toDoubleOrNull()
            return origin == null || origin > pay
        }
        return false
    }

    /**
     * With the switch off, only accessFee is set to 0.0, and the original price and other fields
     * stay as they were. With it on, non-numeric text becomes a null fee or null original price.
     * The returned Observable is cold, so nothing is submitted until a caller subscribes.
     */
    private fun savePaySetting(): Observable<Boolean> {
        if (binding.paySwitch.isChecked) {
            currentPermission.accessFee = binding.payValue.text.toString().toDoubleOrNull()
            currentPermission.originPrice = binding.originValue.text.toString().toDoubleOrNull()
            currentPermission.allowSubscribe = true
        } else {
            currentPermission.accessFee = 0.0
        }
        return BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.setPermission(this@SharePaySettingFragment.pageId, currentPermission).toOpListResult()
        ).map(SharePaySettingFragmentSaveSuccessMapper)
    }

    /**
     * Called from SharePaySettingFragmentBuyCodeDialogOpener after a save.
     */
    internal fun showBuyRedemptionCodeDialog() {
        val price = binding.payValue.text.toString().toDoubleOrNull().orZero()
        // Guards against the dialog opening with a price of zero or less.
        if (price <= 0) {
            ToastUtils.showToast("请先设置有效的付费金额")
            return
        }
        val bottomSheet = BottomSheetDialog(requireContext())
        val sheetBinding = DialogBuyRedemptionCodeBinding.inflate(
            LayoutInflater.from(
                requireContext()
            )
        )
        bottomSheet.setContentView(sheetBinding.root)
        // For example, a price of 50 gives a unit price of 5.00, and with the default count of
        // 100, a total of 500.00.
        val unitPrice = price * 0.1

        sheetBinding.tvAccessFee.text = "付费金额：${
            price.formatDecimal(2)
        } 元"
        sheetBinding.tvUnitPrice.text = "兑换码单价（付费金额的 10%）：${
            unitPrice.formatDecimal(2)
        } 元"
        // A mutable holder shared by updateTotal, the quantity picker callback and the pay button,
        // so each one reads the latest chosen count. It starts at 100, which matches the smallest
        // picker option.
        val count = AtomicReference<Int?>(100)
        // Recomputes the count label and the total from the shared count. For example, 200 codes
        // at 5.00 each gives 1000.00. It runs once immediately and again through
        // SharePaySettingFragmentQuantitySetter after each pick.
        val updateTotal = {
            val total = unitPrice * count.get()!!
            sheetBinding.tvCount.text = "${count.get()}"
            sheetBinding.tvTotalPrice.text =
                "总金额：${
                    total.formatDecimal(2)
                } 元"
        }
        updateTotal()
        sheetBinding.layoutSelectCount.setOnClickListener {
            // The current count preselects the picker, and SharePaySettingFragmentQuantitySetter
            // receives both the holder and updateTotal.
            SimpleHalfBottomPickerDialog(listOf(100, 200, 500, 1000, 2000, 5000), count.get()!!, {
                it.toString()
            })
                .apply { show(this@SharePaySettingFragment.childFragmentManager, null) }
                .componentObservable
                .map(SharePaySettingFragmentQuantityPickUnwrapper)
                .subscribe(SharePaySettingFragmentQuantitySetter(count, updateTotal))
        }

        sheetBinding.title.leftButton.setOnClickListener {
            bottomSheet.dismiss()
        }

        // The total is computed again from the count at the time of the tap, so it matches the
        // last pick. The sheet is dismissed before navigating to payment, and the same count
        // holder goes to SharePaySettingFragmentPaySuccessDialogOpener.
        sheetBinding.btnPay.setOnClickListener {
            bottomSheet.dismiss()
            val total = unitPrice * count.get()!!
            UserProvider.getInstance()
                .jumpPaymentForRedemptionCode(findSafeNavController()!!, pageId, count.get()!!, total)
                .subscribe(SharePaySettingFragmentPaySuccessDialogOpener(this, count))
        }

        bottomSheet.show()
    }

    /**
     * Receives the purchased count to show in the success message.
     */
    internal fun showPaySuccessDialog(count: Int) {
        parentFragmentManager.showDialog(TopButtonStyle.SINGLE_BUTTON) {
            setTitle("兑换码购买成功")
            setContent("共生成 $count 个兑换码，可在「我的兑换码」中查看。")
            setLeftButtonText("知道了")
            setLeftButtonListener {
                dismiss()
            }
        }
    }


    companion object {
        private const val KEY_pageId = "pageId"

        /**
         * Stores pageId under the same key that the bindExtra delegate reads.
         */
        fun newInstance(pageId: String) = SharePaySettingFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_pageId, pageId)
            }
        }

        /**
         * The upper bound for the price, used both for the error label and for enabling the save
         * button.
         */
        private const val MAX_PRICE = 10000
        /**
         * Exposes the day-count label to code outside this class.
         */
        fun getPayCycleStateString(days: Int?): String {
            return days.toPayCycleState()
        }

        /**
         * Both 0 and null give the permanent label, and any other value gives a days label. This
         * lets a permission with no stored validity display the same way as an explicit 0.
         */
        internal fun Int?.toPayCycleState(): String {
            return when {
                this == 0 -> {
                    getApplicationContext().getString(com.next.space.cflow.resources.R.string.link_validity_permanent)
                }

                this == null -> getApplicationContext().getString(com.next.space.cflow.resources.R.string.link_validity_permanent)

                else -> getApplicationContext().getString(
                    com.next.space.kmm_resources.R.string.count_of_days,
                    this
                )
            }
        }

        /**
         * 0 gives the preview-disabled label, and any other value gives a block-count label.
         */
        internal fun Int.toFreePreviewState(): String {
            return when {
                this == 0 -> {
                    getApplicationContext().getString(com.next.space.kmm_resources.R.string.preview_disable)
                }

                else -> getApplicationContext().getString(
                    com.next.space.kmm_resources.R.string.count_of_block,
                    this
                )
            }
        }

        /**
         * The percent is clamped to 0..100 first, so 150 shows as 100% and a negative value shows
         * as disabled. 0 gives the disabled label, and other values give, for example, 30%.
         */
        internal fun Int.toDistributionRatioState(): String {
            return this.coerceIn(0, 100).let {
                when {
                    it == 0 -> {
                        getApplicationContext().getString(com.next.space.kmm_resources.R.string.distribution_disable)
                    }

                    else -> "${it}%"
                }
            }
        }
    }

}
