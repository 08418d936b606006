/*
 * Shows a payment screen for a PayExecutor passed in as an extra. It fills the amount and points
 * from the executor's PayInfo and lets the user pick one of two pay types. The pay button calls
 * the executor's pay. Each resume asks the executor through notifyPaid whether payment went
 * through. Both paths end in onPaid, which on success sets the result to true and leaves the
 * screen. initView must run before onResume, because the selector it creates is read there.
 */
package com.next.space.cflow.user.ui.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.user.pay.PayType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.runInSkin
import com.next.space.cflow.arch.utils.retryDelay
import com.next.space.cflow.arch.widget.SelectionGroupHelper
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserFragmentPaymentBinding
import com.next.space.cflow.user.ui.utils.PayExecutor
import com.next.space.cflow.user.ui.utils.PayInfo
import com.next.space.kmm.base.formatDecimal
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/*
 * 通用支付页面：由传入的 PayExecutor 执行支付，页面恢复时查询支付结果
 * */
class PaymentFragment : BaseFragment<Boolean>(com.next.space.cflow.user.R.layout.user_fragment_payment) {

    private val binding by viewBinding(UserFragmentPaymentBinding::bind)

    /**
     * Read back from the extra stored by newInstance; when it is null, the pay and notifyPaid
     * chains below do nothing.
     */
    private val payExecutor by bindExtra<PayExecutor>(KEY_PAY_EXECUTOR)

    private fun getPayInfo(): PayInfo? = payExecutor?.payInfo

    /**
     * Created in initView and read on the pay click and in onResume; it pairs each of the two
     * TextViews with its PayType and reports every change to updatePayType.
     */
    private lateinit var payTypeSelector: SelectionGroupHelper<TextView, PayType>
    
    /**
     * True until the first onResume, so that first query for the pay result runs without a
     * progress HUD.
     */
    private var firstResume = true

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView(): Disposable = binding.let { binding ->
        binding.titleBar.leftButton.clicksThrottle()
            .subscribe {
                findSafeNavController()?.navigationUp()
            }

        // With no pay info or no cash the text shows 0; otherwise cash goes through
        // formatDecimal(1).
        binding.cash.text = "${getPayInfo()?.cash?.formatDecimal(1) ?: 0}"

        /*获取付款信息的积分*/
        getPayInfo()?.score?.let {
            // The points line is shown only for a positive score; zero, a negative score, a null
            // score or missing pay info hides it.
            if (it > 0) {
                binding.score.visibility = View.VISIBLE
                binding.score.text = "消耗积分 $it"
            }else{
                binding.score.visibility = View.GONE
            }
        } ?: run {
            binding.score.visibility = View.GONE
        }

        payTypeSelector = SelectionGroupHelper(
            arrayOf(
                binding.alipay to PayType.ALI_PAY,
                binding.wechat to PayType.WX_PAY
            )
        ) { view, tag, selected, init ->
            updatePayType(view, tag, selected, init)
        }

        // This only makes the offline option visible; nothing here hides it.
        if (getPayInfo()?.payTypes?.contains(PayType.OFFLINE) == true) {
            binding.offlineMethod.visibility = View.VISIBLE
        }

        binding.corporateTransfer.clicksThrottle().subscribe {
            // The dialog has a single button, and that button only dismisses it.
            childFragmentManager.showDialog(TopButtonStyle.SINGLE_BUTTON) {
                setTitle(
                    getApplicationContext().getString(R.string.paymentfragment_kt_str_1)
                )
                setContent(
                    getApplicationContext().getString(R.string.paymentfragment_kt_str_2)
                )
                setLeftButtonText(getApplicationContext().getString(R.string.got_it))
                setLeftButtonListener {
                    dismiss()
                }
            }
        }

        //默认为支付宝
        payTypeSelector.setSelection(PayType.ALI_PAY)

        // ALI_PAY is preselected above whatever payTypes holds, while the wechat view is disabled
        // unless WX_PAY is listed.
        if (getPayInfo()?.payTypes?.contains(PayType.WX_PAY) != true)
            binding.wechat.disable()

        binding.payAgreement.setOnClickListener {
            EditorProvider.getInstance()
                .startReleasePageDisplay(requireContext(), "734ccb8d-760d-4792-8c89-2d644dbe24d9")
        }

        binding.autoRenewalAgreement.visibility =
            if (getPayInfo()?.cycle == true) View.VISIBLE else View.GONE
        // The click handler is attached only when the view is visible, that is when cycle is true.
        if (binding.autoRenewalAgreement.visibility == View.VISIBLE)
            binding.autoRenewalAgreement.setOnClickListener {
                EditorProvider.getInstance()
                    .startReleasePageDisplay(
                        requireContext(),
                        "7803ae51-aa1d-4d28-a8d6-6bbdbf42ab49"
                    )
            }

        binding.btnPay.clicksThrottle()
            .subscribe { _ ->
                val type = payTypeSelector.selectedTag ?: return@subscribe
                // With the box unchecked, payment is not started and the toast joins the texts of
                // the agreement views currently shown; for example, without cycle the auto-renewal
                // text is left out.
                if (!binding.payAgreementPrefix.isChecked) {
                    ToastUtils.showToast(
                        listOf(
                            binding.payAgreementPrefix,
                            binding.payAgreement,
                            binding.autoRenewalAgreement
                        )
                            .filter { it.isShown }
                            .joinToString("") {
                                it.text
                            }

                    )
                    return@subscribe
                }

                // The pay observable is wrapped in a progress HUD only when a top activity exists;
                // otherwise it is subscribed as is, and its result goes to onPaid.
                payExecutor?.pay(this, type)
                    ?.let { observable ->
                        getTopFragmentActivity()?.let { activity ->
                            observable.compose(ProgressHUDTransformerImpl<Boolean>(activity)
                                .apply {
                                    setLoadingNotice("")
                                    setSuccessNotice("")
                                    setErrorNotice(null)
                                })
                        } ?: observable
                    }
                    ?.subscribe({
                        onPaid(it)
                    }, {
                        // Errors are only logged. The tag comes from the file and method name of
                        // the stack frame at index 2, and the message is queued only if
                        // saveLogForTag accepts that tag.
                        val element = Thread.currentThread().stackTrace[2]
                        val logTag = "${element.fileName}-${element.methodName}"
                        if (saveLogForTag(logTag)) {
                            enqueueLog(LogLevel.D, logTag, "pay error=${it.message}")
                        }
                    })
            }
    }



    /**
     * Puts a tinted check icon at the end of the selected TextView and clears it on unselected
     * ones. Slot 0 of compoundDrawables is kept in both cases.
     */
    private fun updatePayType(view: TextView, tag: PayType, selected: Boolean, init: Boolean) {
        view.runInSkin { v ->
            if (selected) {
                // Falls back to the application context when the fragment has no context, because
                // requireContext would throw.
                val context = if (this.context == null) getApplicationContext() else requireContext()

                val drawable = DrawableInSkin(R.drawable.ic_table_checked_20, context)
                val colors = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.icon_color_1
                    )
                )
                // Bounds are set here because setCompoundDrawablesRelative uses the drawable's
                // existing bounds.
                drawable.setBounds(
                    0,
                    0,
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight
                )
                DrawableCompat.setTintList(drawable, colors)

                v.setCompoundDrawablesRelative(v.compoundDrawables[0], null, drawable, null)
            } else {
                v.setCompoundDrawablesRelative(v.compoundDrawables[0], null, null, null)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // With no selected type, no result is queried.
        val type = payTypeSelector.selectedTag ?: return
        val firstPayment = firstResume
        firstResume = false
        // notifyPaid is passed through retryDelay(5, 2000), observed on the main thread and bound
        // to the fragment lifecycle.
        payExecutor?.notifyPaid(this, type)
            ?.retryDelay(5, 2000) { it }
            ?.observeOn(AndroidSchedulers.mainThread(), false)
            ?.let { observable ->
                //非首次恢复时才显示加载动画
                if (!firstPayment) {
                    // On later resumes, an empty result becomes false, so the HUD completes and
                    // onPaid gets false, which changes nothing.
                    val withDefault = observable.defaultIfEmpty(false)
                    getTopFragmentActivity()?.let { activity ->
                        withDefault.compose(ProgressHUDTransformerImpl<Boolean>(activity).apply {
                            setLoadingNotice("")
                            setSuccessNotice("")
                            setErrorNotice(null)
                        })
                    } ?: withDefault
                } else observable
            }
            ?.bindLifecycle(this)
            ?.subscribe {
                onPaid(it)
            }
    }

    /**
     * Only a true result acts; false keeps the user on this screen.
     */
    fun onPaid(succeed: Boolean) {

        if (succeed) {
            //返回上一个业务界面告知,业务界面刷新
            setComponentResult(true)

            //返回到跳转过来的地方
            if (this.findNavController().navigationFragmentManager.backStackEntryCount == 2) {
                // With exactly two back stack entries the whole navigation is finished; otherwise
                // only this screen is popped.
                findSafeNavController()?.finishNavigation()
            } else {
                findSafeNavController()?.navigationUp()
            }
        }
    }

    companion object {
        private const val KEY_PAY_EXECUTOR = "payExecutor"

        /**
         * Stores the executor under KEY_PAY_EXECUTOR, where the payExecutor delegate reads it
         * back.
         */
        fun newInstance(
            executor: PayExecutor
        ) = PaymentFragment().apply {
            putExtra(KEY_PAY_EXECUTOR, executor)
        }
    }
}
