/*
 * Shows content inside a form-sheet container instead of straight in the window, with a tappable
 * outside area that cancels the dialog and a content frame that holds the real view. The container
 * binding is built lazily on first use, and the same instance is shared by setContentView,
 * onAttachedToWindow and the size and background setters. The content frame's vertical margins and
 * its constraint max height are set once at build time and then recomputed whenever the
 * container's height changes. Window width, height, background and radius calls are redirected to
 * the content frame rather than the window. Setting the height to wrap_content also makes any
 * nested RecyclerView, and its parents up to the content frame, wrap their height.
 */
package com.next.space.cflow.arch.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding4.view.clicks
import com.next.space.cflow.arch.databinding.DialogCompatFormSheetBinding
import com.zenrorel.arch.dialog.XXFDialog
import com.zenrorel.utils.ScreenUtils
import com.zenrorel.utils.dp
import com.zenrorel.view.round.CornerUtil
import com.zenrorel.view.utils.StatusBarUtils
import kotlin.math.min

class CompatFormDialog<T>(
    context: Context,
    theme: Int,
    val marginVertical: Int? = 64.dp,
    val maxHeight: Int? = (ScreenUtils.getAppScreenHeight() * .84f).toInt(),
) : XXFDialog<T>(context, theme) {

    /**
     * Copy of the last value given to setCancelable, read by the outside-tap handler; it starts as
     * true.
     */
    private var cancelable: Boolean = true

    private val containerBinding by lazy {
        DialogCompatFormSheetBinding.inflate(LayoutInflater.from(context)).apply {
            // The top margin subtracts the status bar height and the bottom margin does not; for
            // example, a margin of 168px with a 63px status bar gives topMargin 105 and
            // bottomMargin 168.
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(context)
            marginVertical?.let {
                (content.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = it - statusBarHeight
                (content.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = it
            }
            if (maxHeight != null) {
                // The reified updateLayoutParams casts to ConstraintLayout.LayoutParams, so
                // content must sit directly in a ConstraintLayout.
                content.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    matchConstraintMaxHeight = maxHeight
                }
            }
            // The cap is the container height minus its padding and the content margins, clamped
            // to maxHeight; for example, 2000 minus 105 minus 168 gives 1727, and with maxHeight
            // 1680 the result is 1680.
            container.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                if (bottom - top != oldBottom - oldTop) {
                    val maxHeightVal =
                        bottom - top - container.paddingTop - container.paddingBottom - ((content.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - ((content.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                    val targetValue = min(maxHeightVal, maxHeight ?: Int.MAX_VALUE)
                    val lp = content.layoutParams as? ConstraintLayout.LayoutParams
                    // Params are reassigned only when the cap actually changes, because assigning
                    // layoutParams requests another layout pass.
                    if (lp != null && lp.matchConstraintMaxHeight != targetValue) {
                        lp.matchConstraintMaxHeight = targetValue
                        content.layoutParams = lp
                    }
                }
            }
        }
    }

    /**
     * Keeps a local copy so the outside-tap handler in wrapInContainer can check it.
     */
    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        this.cancelable = cancelable
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window?.apply {
            // -1 is MATCH_PARENT in both directions, so the window covers the screen and the
            // container lays itself out inside it.
            setLayout(-1, -1)
            setStatusBarColor(Color.TRANSPARENT)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        // Removes elevation and padding from decorView and hides any view tagged
        // bottom_dialog_top_bar.
        decorView?.apply {
            z = 0f.dp
            setPadding(0, 0, 0, 0)
            findViewWithTag<View>("bottom_dialog_top_bar")?.apply {
                visibility = View.INVISIBLE
            }
        }
        containerBinding.container.apply {
            updateLayoutParams {
                // Centering only applies when the container's parent uses FrameLayout params.
                if (this is FrameLayout.LayoutParams) {
                    gravity = Gravity.CENTER
                }
            }
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(wrapInContainer(layoutResID = layoutResID))
    }

    override fun setContentView(view: View) {
        super.setContentView(wrapInContainer(view = view))
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(wrapInContainer(view = view, params = params))
    }

    /**
     * 将内容放入表单容器中，点击外部区域可取消
     */
    private fun wrapInContainer(
        @LayoutRes layoutResID: Int? = null, view: View? = null,
        params: ViewGroup.LayoutParams? = null,
    ): View {
        // Either layoutResID or view must be given; when inflating, the binding root supplies
        // layout params but the view is not attached to it.
        val content = layoutResID?.let {
            LayoutInflater.from(context).inflate(it, containerBinding.root, false)
        } ?: view!!

        // Clearing first keeps the new view as the only child of the content frame.
        containerBinding.content.removeAllViews()
        if (params == null) {
            containerBinding.content.addView(content)
        } else {
            containerBinding.content.addView(content, params)
        }
        // A tap outside cancels only while the dialog is cancelable and showing.
        containerBinding.touchOutside.clicks().subscribe {
            if (cancelable && isShowing) cancel()
        }
        // Returning true consumes every touch on the content frame so it doesn't reach views
        // behind it.
        containerBinding.content.setOnTouchListener { _, _ -> true }
        return containerBinding.root
    }

    fun touchOutsideView(): View = containerBinding.touchOutside

    /**
     * 从上往下查找RecyclerView，找到后将其及所在的父布局高度设为wrap_content；
     * 未找到时监听子view的添加
     */
    private fun wrapRecyclerViewHeightFromTop(view: View): Boolean {
        // Depth-first search that returns true when the subtree holds a RecyclerView, so each
        // ancestor on the way back up also gets a wrap_content height.
        if (view is RecyclerView) {
            wrapViewHeight(view)
            return true
        } else if (view is ViewGroup) {
            var foundSelf = false
            view.children.forEach { child ->
                if (wrapRecyclerViewHeightFromTop(child)) {
                    foundSelf = true
                }
            }
            if (foundSelf) {
                wrapViewHeight(view)
            } else {
                // Replaces any hierarchy listener already on this group; a RecyclerView found in a
                // child added later makes its ancestors wrap, up to the content frame.
                view.setOnHierarchyChangeListener(object :
                    ViewGroup.OnHierarchyChangeListener {
                    override fun onChildViewAdded(parent: View?, child: View?) {
                        child ?: return
                        if (wrapRecyclerViewHeightFromTop(child) && parent != null) {
                            wrapRecyclerViewHeightFromBottom(parent, containerBinding.content)
                        }
                    }

                    override fun onChildViewRemoved(parent: View?, child: View?) {
                    }
                })
            }

            return foundSelf
        } else {
            return false
        }
    }

    /**
     * 从childView向上递归设置高度为wrap_content，直到controlView为止
     */
    private fun wrapRecyclerViewHeightFromBottom(
        child: View, controlView: ViewGroup,
    ) {
        // Views that have no layout params yet are skipped, since updateLayoutParams needs
        // existing params.
        if (child.layoutParams != null) {
            if (child is RecyclerView) {
                wrapViewHeight(child)
            } else if (child is ViewGroup) {
                wrapViewHeight(child)
            }
        }
        var parent: ViewParent? = child.parent
        // The walk stops before controlView, so the content frame keeps its own size.
        while (parent is ViewGroup && parent != controlView) {
            wrapViewHeight(parent)
            parent = parent.parent
        }
    }

    /**
     * 将view高度设为wrap_content，在ConstraintLayout中同时限制高度
     */
    private fun wrapViewHeight(view: View) {
        view.updateLayoutParams {
            // constrainedHeight keeps a wrap_content height inside its constraints rather than
            // letting it grow past them.
            if (this is ConstraintLayout.LayoutParams) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                constrainedHeight = true
            } else {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * A null argument leaves that dimension unchanged; only a WRAP_CONTENT height starts the
     * RecyclerView scan over the content's children.
     */
    private fun setWindowSizeInternal(width: Int? = null, height: Int? = null) {
        containerBinding.content.updateLayoutParams<ConstraintLayout.LayoutParams> {
            if (width != null) {
                this.width = width
            }
            if (height != null) {
                this.height = height
            }
        }
        if (height != null && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            containerBinding.content.children.forEach {
                wrapRecyclerViewHeightFromTop(it)
            }
        }
    }

    override fun setWindowSize(newWidth: Int, newHeight: Int) {
        setWindowSizeInternal(width = newWidth, height = newHeight)
    }

    override fun setWindowWidth(newWidth: Int) {
        setWindowSizeInternal(width = newWidth)
    }

    override fun setWindowHeight(newHeight: Int) {
        setWindowSizeInternal(height = newHeight)
    }

    /**
     * Background and radius are applied to the content frame, so the outside area keeps its own
     * look.
     */
    override fun setWindowBackground(color: Int) {
        containerBinding.content.setBackgroundColor(color)
    }

    override fun setWindowBackground(drawable: Drawable) {
        containerBinding.content.background = drawable
    }

    override fun setWindowRadius(radius: Float) {
        CornerUtil.clipViewRadius(containerBinding.content, radius)
    }

}
