/*
 * Keeps one WindowInsetsCompat per window as a StateFlow and derives the IME (keyboard) height and
 * the system-bar height from it. get(view) adds a marker child with a fixed id at index 0 of the
 * root view and keeps the holder in that child's tag, so all views of one window share one holder.
 * The marker's apply-insets listener feeds setInsets. A view that is not yet attached gets a
 * separate holder instead, which copies the shared holder's values from each attach until the next
 * detach.
 */
package com.next.space.cflow.arch.widget

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import com.next.space.cflow.arch.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class WindowInsetsHolder private constructor() {
    /**
     * Starts as WindowInsetsCompat.CONSUMED, so systemBarHeight reads 0 until real insets arrive.
     */
    private val insetsState: MutableStateFlow<WindowInsetsCompat> = MutableStateFlow(WindowInsetsCompat.CONSUMED)
    val insetsStateFlow: StateFlow<WindowInsetsCompat> by lazy { insetsState.asStateFlow() }

    private val insets: WindowInsetsCompat
        get() = insetsState.value

    /**
     * The insets are written before the keyboard height, so a collector of keyboardHeightFlow that
     * reads insetsStateFlow already sees the matching insets. The IME bottom is clamped at 0: a
     * bottom of -3 becomes 0, and 840 stays 840.
     */
    private fun setInsets(value: WindowInsetsCompat) {
        insetsState.value = value
        keyboardHeightState.value = value.getInsets(WindowInsetsCompat.Type.ime()).bottom.coerceAtLeast(0)
    }

    private val keyboardHeightState = MutableStateFlow(0)

    val keyboardHeightFlow = keyboardHeightState.asStateFlow()

    val keyboardHeight: Int
        get() = keyboardHeightState.value

    /**
     * Adds only the top and bottom system-bar insets, so top 63 and bottom 126 give 189. Side bars
     * in landscape are ignored.
     */
    val systemBarHeight: Int
        get() {
            val insets = insetsState.value.getInsets(WindowInsetsCompat.Type.systemBars())
            return insets.top + insets.bottom
        }

    companion object {

        fun get(view: View): WindowInsetsHolder {
            // A detached view has no real root to hold the marker, so it gets its own holder
            // instead of the shared one.
            if (!view.isAttachedToWindow) {
                // Not attached yet: follow the window holder once the view gets attached
                return WindowInsetsHolder().also { holder ->
                    if (view.isAttachedToWindow) {
                        get(view).insetsState
                                .onEach { holder.setInsets(it) }
                                .launchIn(MainScope())
                    } else {
                        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                            private var job: Job? = null

                            override fun onViewAttachedToWindow(v: View) {
                                // Subscribes on each attach; the subscription ends on detach.
                                job?.cancel()
                                // The view is attached by now, so get(view) returns the window's
                                // shared holder. Because that holder is a StateFlow, its current
                                // value is copied at once, and later changes follow on the main
                                // dispatcher.
                                job = get(view).insetsState
                                        .onEach { holder.setInsets(it) }
                                        .launchIn(MainScope())
                            }

                            override fun onViewDetachedFromWindow(v: View) {
                                job?.cancel()
                                job = null

                            }

                        })
                    }
                }
            }

            // The root view must be a ViewGroup, otherwise this cast throws ClassCastException.
            val viewGroup = view.rootView as ViewGroup
            val tagView = (viewGroup.children.firstOrNull { it.id == R.id.window_insets_holder_view_id }
                    ?: View(viewGroup.context).apply { id = R.id.window_insets_holder_view_id }.also { viewGroup.addView(it, 0) })
            // The tag key is the same id resource as the marker's view id. If anything other than
            // a holder is stored there, a new holder is created and overwrites it.
            val insetsHolder = tagView.getTag(R.id.window_insets_holder_view_id)
            return if (insetsHolder != null && insetsHolder is WindowInsetsHolder) {
                insetsHolder
            } else {
                WindowInsetsHolder().also { holder ->
                    tagView.rootWindowInsets?.let {
                        holder.setInsets(WindowInsetsCompat.toWindowInsetsCompat(it))
                    }
                    // Reads rootWindowInsets rather than the dispatched argument, so insets that
                    // ancestors consumed still reach the holder. The argument is returned
                    // unchanged, so dispatch to other views is not affected.
                    ViewCompat.setOnApplyWindowInsetsListener(tagView) { _, windowInsets ->
                        holder.setInsets(WindowInsetsCompat.toWindowInsetsCompat(tagView.rootWindowInsets))
                        windowInsets
                    }
                    tagView.setTag(R.id.window_insets_holder_view_id, holder)
                }
            }
        }
    }
}
