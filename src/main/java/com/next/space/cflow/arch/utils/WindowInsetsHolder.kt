/*
 * Keeps one WindowInsetsHolder per window by tagging it onto a hidden child view at index 0 of the
 * root view. That view's apply-insets listener pushes the root window insets into a state flow. A
 * holder created for a view that is not yet attached gets no insets of its own; it copies the root
 * holder's flow only while the view is attached. keyboardHeightFlow derives the IME bottom inset
 * from the same flow.
 */
package com.next.space.cflow.arch.utils

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import com.next.space.cflow.arch.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * 用于持有和分发 WindowInsets 状态。
 * 通过 [get] 方法获取与视图关联的实例，并提供 WindowInsets 状态流与键盘高度 Flow。
 */
class WindowInsetsHolder private constructor() {

    companion object {

        /**
         * 获取或创建与指定 [view] 关联的 [WindowInsetsHolder] 实例。
         * 视图已附加到窗口时，实例绑定在根视图上，后续调用直接复用已有的实例；
         * 未附加时返回新的实例，并在附加后与根视图上的实例同步。
         * @param view 任意 View
         * @return 与该视图绑定的 [WindowInsetsHolder] 实例
         */
        fun get(view: View): WindowInsetsHolder {
            if (!view.isAttachedToWindow) {
                val holder = WindowInsetsHolder()
                if (view.isAttachedToWindow) {
                    get(view).insetsState
                        .onEach { holder.setInsets(it) }
                        .launchIn(MainScope())
                } else {
                    // The attach listener starts mirroring and swaps itself for a detach listener,
                    // which re-adds it later, so attach and detach listeners alternate.
                    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            // Removes itself while attached; the next detach cancels the mirroring
                            // and re-registers it, so each attach runs one mirroring coroutine.
                            view.removeOnAttachStateChangeListener(this)
                            // Captured so the detach listener can register this same listener
                            // again.
                            val attachListener = this
                            // A fresh scope per attach lets the matching detach cancel only this
                            // copy; after cancelling, the holder keeps the last insets it
                            // received.
                            val scope = MainScope()
                            get(view).insetsState
                                .onEach { holder.setInsets(it) }
                                .launchIn(scope)
                            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                                override fun onViewAttachedToWindow(v: View) = Unit

                                override fun onViewDetachedFromWindow(v: View) {
                                    view.removeOnAttachStateChangeListener(this)
                                    scope.cancel()
                                    view.addOnAttachStateChangeListener(attachListener)
                                }
                            })
                        }

                        override fun onViewDetachedFromWindow(v: View) = Unit
                    })
                }
                return holder
            } else {
                // The cast requires the root view to be a ViewGroup; any other root throws
                // ClassCastException.
                val rootView: ViewGroup = view.rootView as ViewGroup
                val insetsView =
                    rootView.children.firstOrNull { it.id == R.id.window_insets_holder_view_id }
                        ?: View(rootView.context).also {
                            it.id = R.id.window_insets_holder_view_id
                            // Index 0 puts the empty view first among the root's children, ahead
                            // of the existing content.
                            rootView.addView(it, 0)
                        }
                val oldHolder =
                    insetsView.getTag(R.id.window_insets_holder_view_id) as? WindowInsetsHolder
                // A later call for any view in the same window finds the tag here and shares one
                // holder.
                if (null != oldHolder) {
                    return oldHolder
                }
                val holder = WindowInsetsHolder()
                // Seeds the flow with the current insets, so collectors don't first see CONSUMED
                // when insets are already known.
                insetsView.rootWindowInsets?.let { holder.setInsets(WindowInsetsCompat.toWindowInsetsCompat(it)) }
                ViewCompat.setOnApplyWindowInsetsListener(insetsView) { _, insets ->
                    holder.setInsets(WindowInsetsCompat.toWindowInsetsCompat(insetsView.rootWindowInsets))
                    insets
                }
                insetsView.setTag(R.id.window_insets_holder_view_id, holder)
                return holder
            }
        }
    }

    /**
     * 内部用于存储当前 WindowInsets 的状态流。
     */
    internal val insetsState = MutableStateFlow(WindowInsetsCompat.CONSUMED)

    /**
     * 对外暴露的 WindowInsets 状态流，可用于 Flow 收集或 Compose collectAsState()。
     */
    val insetsStateFlow by lazy {
        // A read-only view, so outside code cannot write the flow.
        insetsState.asStateFlow()
    }

    /**
     * 获取当前的 WindowInsets 快照。
     * 内部使用，不对外暴露。
     */
    private val insets
        get() = insetsState.value

    /**
     * 当布局阶段 WindowInsets 发生变化时调用此方法进行更新。
     * @param insets 要设置的新 WindowInsets
     */
    internal fun setInsets(insets: WindowInsetsCompat) {
        // StateFlow skips the value if it equals the current one, so repeated identical insets
        // don't re-emit.
        insetsState.value = insets
    }

    /**
     * 当前的键盘高度（Insets.ime().bottom，且不小于 0）。
     * 仅在 collect [keyboardHeightFlow] 时更新。
     */
    var keyboardHeight: Int = 0
        /**
         * Written only inside keyboardHeightFlow's map, so it stays 0 until something collects
         * that flow.
         */
        private set

    /**
     * 从 [insetsState] 映射而来的键盘高度 Flow。
     * 每当 WindowInsets 变化时，它将输出当前的键盘高度像素值。
     */
    val keyboardHeightFlow = insetsState.map { insets ->
        keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom.coerceAtLeast(0)
        // Example: an IME bottom inset of 840 emits 840; a negative inset such as -3 is clamped to
        // 0.
        keyboardHeight
    }
}
