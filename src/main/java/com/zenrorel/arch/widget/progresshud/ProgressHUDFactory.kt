package com.zenrorel.arch.widget.progresshud

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.utils.getDp
import java.util.WeakHashMap

/**
 * Hands out one HUD per lifecycle owner, created by the provider the app sets; the HUD is dropped
 * (and dismissed) when its owner is destroyed.
 */
object ProgressHUDFactory {

    private val huds = WeakHashMap<LifecycleOwner, ProgressHUD>()

    @Volatile
    private var provider: ProgressHUDProvider = ProgressHUDProvider { owner -> DefaultProgressHUD(contextOf(owner)) }

    @JvmStatic
    fun setProgressHUDProvider(provider: ProgressHUDProvider) {
        this.provider = provider
    }

    @JvmStatic
    fun getProgressHUD(lifecycleOwner: LifecycleOwner): ProgressHUD {
        synchronized(huds) {
            huds[lifecycleOwner]?.let { return it }
        }
        val hud = provider.onCreateProgressHUD(lifecycleOwner)
        synchronized(huds) {
            huds[lifecycleOwner] = hud
        }
        if (lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.lifecycle.removeObserver(this)
                        val removed = synchronized(huds) { huds.remove(source) }
                        if (removed?.isShowLoading() == true) {
                            removed.dismissLoadingDialog()
                        }
                    }
                }
            })
        }
        return hud
    }

    private fun contextOf(owner: LifecycleOwner): Context {
        return when (owner) {
            is Context -> owner
            is Fragment -> owner.requireActivity()
            else -> throw IllegalArgumentException("no context for $owner")
        }
    }

    /**
     * A plain modal dialog with a spinner and a message, used until the app sets its own provider.
     */
    private class DefaultProgressHUD(context: Context) : Dialog(context), ProgressHUD {
        private val handler = Handler(Looper.getMainLooper())
        private val message: TextView
        private val dismissTask = Runnable { if (isShowing) dismiss() }

        init {
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            layout.gravity = Gravity.CENTER
            val padding = getDp(16)
            layout.setPadding(padding, padding, padding, padding)
            layout.background = GradientDrawable().apply {
                setColor(Color.parseColor("#CC000000"))
                cornerRadius = getDp(8f)
            }
            layout.addView(ProgressBar(context))
            message = TextView(context)
            message.setTextColor(Color.WHITE)
            message.visibility = View.GONE
            layout.addView(message)
            setContentView(layout)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        override fun showLoadingDialog(notice: String?) {
            handler.removeCallbacks(dismissTask)
            updateStateText(notice)
            if (!isShowing) {
                show()
            }
        }

        override fun dismissLoadingDialog() {
            handler.removeCallbacks(dismissTask)
            if (isShowing) {
                dismiss()
            }
        }

        override fun dismissLoadingDialogWithSuccess(notice: String?, delayTime: Long) {
            if (!TextUtils.isEmpty(notice)) {
                ToastUtils.showToast(notice, ToastUtils.ToastType.SUCCESS)
            }
            handler.removeCallbacks(dismissTask)
            handler.postDelayed(dismissTask, delayTime.coerceAtLeast(0))
        }

        override fun dismissLoadingDialogWithFail(notice: String?, delayTime: Long) {
            dismissLoadingDialog()
            if (!TextUtils.isEmpty(notice)) {
                ToastUtils.showToast(notice, ToastUtils.ToastType.ERROR)
            }
        }

        override fun updateStateText(notice: String?) {
            message.text = notice
            message.visibility = if (TextUtils.isEmpty(notice)) View.GONE else View.VISIBLE
        }

        override fun isShowLoading(): Boolean = isShowing
    }
}
