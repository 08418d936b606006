/*
 * Provides a progress HUD built on a plain dialog: an undimmed, centered window with a spinner and
 * an optional message. Callers show it with showLoadingDialog and close it through one of the
 * dismiss methods. The success path may delay closing by posting a Runnable on the root view. The
 * dismiss override removes that Runnable before closing, so a queued close cannot fire afterwards.
 */
package com.next.space.cflow.arch.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.databinding.DialogLoadingBinding
import com.next.space.cflow.arch.skin.setColorStateListIdInSkin
import com.next.space.cflow.resources.R
import com.zenrorel.arch.XXF
import com.zenrorel.arch.dialog.XXFDialog
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.arch.widget.progresshud.ProgressHUD
import com.zenrorel.utils.getDp
import skin.support.content.res.SkinCompatResources

class BaseLoadingDialog(
    val sourceContent: Context,
    val lifecycleOwner: LifecycleOwner,
    private val modal: Boolean = true
) : XXFDialog<Any>(sourceContent,
    com.zenrorel.view.R.style.xxf_loading_dialog_style), ProgressHUD {

    /**
     * Inflated at construction from the dialog's own context, so the views exist before onCreate
     * sets them as content.
     */
    var binding: DialogLoadingBinding? = DialogLoadingBinding.inflate(LayoutInflater.from(context))

    /**
     * The isShowing check makes a late run harmless if the dialog has already closed.
     */
    private val dismissTask = Runnable {
        if (isShowing) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding!!.root)

        initView()
    }

    private fun initView() {
        window?.let {
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            it.attributes = it.attributes.apply {
                dimAmount = 0f
                gravity = Gravity.CENTER
                // Shifts the window up from center by a tenth of the screen height; on a 2400 px
                // tall display y becomes -240.
                y = -XXF.application.resources.displayMetrics.heightPixels / 10
            }
            // A modal HUD keeps focus but does not bring up the soft keyboard; a non-modal one
            // takes no focus and lets touches outside it reach the windows behind.
            if (modal) {
                it.setFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                )
            } else {
                it.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                )
            }
        }
        binding?.root?.setBackgroundColor(SkinCompatResources.getColor(context, R.color.tips_color_1))
        binding?.progressBar?.run {
            setColorStateListIdInSkin(ProgressBar::setIndeterminateTintList, R.color.text_color_5)
        }

        binding?.progressBar?.apply {
            // Forces the spinner to 20 dp square, whatever size the layout sets.
            val widthHeight = getDp(20)
            layoutParams?.apply {
                width = widthHeight
                height = widthHeight
            }

            requestLayout()
        }
        // The back key and outside taps cannot close it; only the dismiss methods do.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }


    override fun showLoadingDialog(notice: String?) {
        updateStateText(notice)
        // Calling this again while the HUD is visible only replaces the message.
        if (!isShowing) {
            show()
        }
    }

    override fun dismissLoadingDialog() {
        dismiss()
    }

    /**
     * 无错处理
     *
     * @param notice        提示消息
     * @param delayTime 延迟 dismiss时间
     */
    override fun dismissLoadingDialogWithSuccess(notice: String?, delayTime: Long) {
        // With a message, the HUD closes at once and the message is shown as a toast, so delayTime
        // is not used; without one, the close is scheduled.
        if (!TextUtils.isEmpty(notice)) {
            dismiss()
            ToastUtils.showToast(notice!!, ToastUtils.ToastType.NORMAL)
            return
        }
        // Removing the earlier task keeps at most one close pending; a negative delay is clamped
        // to 0.
        binding!!.root.removeCallbacks(dismissTask)
        binding!!.root.postDelayed(dismissTask, if (delayTime < 0) 0 else delayTime)
    }

    /**
     * 有错处理
     *
     * @param notice
     */
    override fun dismissLoadingDialogWithFail(notice: String?, delayTime: Long) {
        dismiss()
        notice?.let { ToastUtils.showToast(it, ToastUtils.ToastType.ERROR) }

    }

    override fun updateStateText(notice: String?) {
        binding!!.msgTv.text = notice
        // Null or empty text hides the message view, so the spinner shows alone.
        binding!!.msgTv.visibility = if (TextUtils.isEmpty(notice)) View.GONE else View.VISIBLE
    }


    override fun isShowLoading(): Boolean {
        return isShowing
    }

    override fun dismiss() {
        // Cancels any close still queued by dismissLoadingDialogWithSuccess before the dialog goes
        // away.
        binding!!.root.removeCallbacks(dismissTask)
        super.dismiss()
    }

}
