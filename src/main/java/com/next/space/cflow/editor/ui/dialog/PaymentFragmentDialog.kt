/*
 * Shows a bottom sheet that reads a space id, page id and amount from its arguments and lets the
 * user pick one of two pay types. On a pay click it creates a paid-share order through
 * BlockApiService, unwraps the HTTP result and hands the order to the payment observable for the
 * chosen type. If the stream succeeds, it sets paySuccess and dismisses the dialog. onDismiss then
 * publishes paySuccess as the component result, so a back press, swipe-away or failed payment
 * reports false. Errors are only logged, and the sheet stays open.
 */
package com.next.space.cflow.editor.ui.dialog

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.user.pay.PayRequestDTO
import com.next.space.block.model.user.pay.PayType
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.runInSkin
import com.next.space.cflow.arch.widget.SelectionGroupHelper
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.editor.databinding.FragmentPaymentDialogBinding
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.resources.R
import com.next.space.kmm.base.formatDecimal
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.apiService
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl

import com.next.space.alipay.AlyPayObservable
import com.next.space.block.model.other.pay.WxPayOrderResDTO
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.zenrorel.wechat.WeChatException
import com.zenrorel.wechat.WeChatObservable

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class PaymentFragmentDialog : BaseBottomDialogFragment<Boolean?>(com.next.space.cflow.editor.R.layout.fragment_payment_dialog) {

    /**
     * Stays false until the payment stream emits, and is read only in onDismiss.
     */
    var paySuccess: Boolean = false;

    /**
     * Assigned in onViewCreated before the pay button can be clicked, because that click reads
     * selectedTag.
     */
    private lateinit var payTypeSelector: SelectionGroupHelper<TextView, PayType>

    val binding: FragmentPaymentDialogBinding by viewBinding(FragmentPaymentDialogBinding::bind)

    val spaceId: String by bindExtra(KEY_spaceId, "")

    val pageId: String by bindExtra(KEY_pageId, "")

    /**
     * Defaults to 0.0 when the argument is missing. It is only displayed, because the order
     * request below sends only the space id, the page id and the pay type.
     */
    private val cash: Double by bindExtra(KEY_value, 0.0)

    override val sheetStyle: SheetStyle.WRAP_CONTENT = SheetStyle.WRAP_CONTENT

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.cash.text = cash.formatDecimal(2)


        // Pairs each option view with its tag and passes updatePayType as the callback that
        // redraws a view's check mark.
        payTypeSelector = SelectionGroupHelper<TextView, PayType>(
            arrayOf(
                binding.alipay to PayType.ALI_PAY,
                binding.wechat to PayType.WX_PAY,
            ),
            this::updatePayType
        )
        // Preselects ALI_PAY, so selectedTag holds a value on the first click.
        payTypeSelector.setSelection(PayType.ALI_PAY)

        binding.btnPay.clicksThrottle().subscribe {
            // If no type is selected, the click returns without requesting an order.
            val tPayType = payTypeSelector.selectedTag ?: return@subscribe
            // Each accepted click builds and subscribes a new stream that creates the order,
            // unwraps the result, then flatMaps into the pay step; both branches must emit a
            // String.
            val inner: Observable<String> = apiService<BlockApiService>()
                .createSharePaidOrder(PayRequestDTO().also {
                    it.setSpaceId(spaceId)
                    it.setSharePageId(pageId)
                    it.setPayType(tPayType)
                })
                .map(HttpResultFunction())
                .flatMap { t: WxPayOrderResDTO ->
                    val orderId: String? = t.getOrderId()
                    // ALI_PAY passes the order id and the QR code URL, and a null in either
                    // becomes an empty string.
                    if (tPayType == PayType.ALI_PAY) {
                        AlyPayObservable(
                            orderId ?: "",
                            t.getQrCodeUrl() ?: ""
                        )
                    } else {
                        val wxPayReq = t.convertPayReq();
                        // An exception thrown inside flatMap reaches the stream as onError, so a
                        // rejected request ends in the error handler.
                        if (!wxPayReq.checkArgs()) {
                            throw RuntimeException(
                                getApplicationContext().getString(R.string.workspaceupgradeexecutor_kt_str_0)
                            )
                        }

                        // On success the SDK response is dropped and the order id is emitted. A
                        // user cancel is replaced by an error with a localized message, and every
                        // other error passes through unchanged.
                        WeChatObservable("YOUR_WECHAT_APP_ID", wxPayReq)
                            .onErrorResumeNext { t: Throwable ->
                                if (t is WeChatException
                                    && t.baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
                                ) {
                                    //用户取消时转换为带提示信息的错误
                                    return@onErrorResumeNext Observable.error(
                                        RuntimeException(
                                            getApplicationContext().getString(R.string.workspaceupgradeexecutor_kt_str_1)
                                        )
                                    )
                                }
                                return@onErrorResumeNext Observable.error(t)
                            }
                            .map { _ -> orderId ?: "" }
                    }
                }as Observable<String>

            // Results arrive on the main thread, so dismiss and the HUD touch views safely. false
            // keeps an error from cutting ahead of queued items.
            var stream= inner.observeOn(AndroidSchedulers.mainThread(), false)

            // The progress HUD and its notices are added only when a top activity exists;
            // otherwise the stream runs without them.
            getTopFragmentActivity()?.let {
                stream = stream.compose(ProgressHUDTransformerImpl<String>(it).also {
                    it.setLoadingNotice("")
                    it.setSuccessNotice("支付成功")
                    it.setErrorNotice(null)
                })
            }

            // The flag is set before dismiss because dismissing calls onDismiss, which publishes
            // the flag.
            stream.subscribe({t->
                 paySuccess = true
                dismiss()

            }){t->
                val element = Thread.currentThread().stackTrace[2]
                val logTag = element.fileName + "-" + element.methodName
                if (saveLogForTag(logTag)) {
                    enqueueLog(LogLevel.D, logTag, "pay error=" + t.message)
                }
            }
        }
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal path, so the caller gets true only after the pay stream
        // succeeded.
        setComponentResult(paySuccess)
    }

    /**
     * A selected view gets a tinted check drawable in its end slot, and an unselected view loses
     * it. The existing left drawable is kept in both cases.
     */
    private fun updatePayType(
        tvRoot: TextView,
        tag: PayType,
        selected: Boolean,
        init: Boolean
    ) {
        tvRoot.runInSkin { skinView ->
            if (selected) {
                // Falls back to the application context when the fragment is detached.
                val ctx = this.context ?: getApplicationContext()
                val checkd = DrawableInSkin(R.drawable.ic_table_checked_20, ctx)
                val colorStateList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        ctx,
                        R.color.icon_color_1
                    )
                )
                // Bounds must be set because setCompoundDrawablesRelative draws drawables at the
                // bounds they already have.
                checkd.setBounds(0, 0, checkd.intrinsicWidth, checkd.intrinsicHeight)
                DrawableCompat.setTintList(checkd, colorStateList)
                skinView.setCompoundDrawablesRelative(
                    skinView.compoundDrawables[0],
                    null,
                    checkd,
                    null
                )
            } else {
                skinView.setCompoundDrawablesRelative(
                    skinView.compoundDrawables[0],
                    null,
                    null,
                    null
                )
            }
        }
    }

    companion object {
        private const val KEY_pageId = "pageId"

        private const val KEY_spaceId = "spaceId"

        private const val KEY_value = "cash"

        /**
         * Stores the values that the bindExtra delegates read back, under the same keys, so the
         * key constants must stay in step with those delegates.
         */
        fun newInstance(spaceId: String, pageId: String, cash : Double): PaymentFragmentDialog {
            val bundle = Bundle().apply {
                putString(KEY_spaceId, spaceId)
                putString(KEY_pageId, pageId)
                putDouble(KEY_value, cash)
            }
            return PaymentFragmentDialog().apply { arguments = bundle }
        }

    }
}
