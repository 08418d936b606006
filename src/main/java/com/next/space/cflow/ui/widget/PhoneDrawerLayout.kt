/*
 * Phone drawer where the content slides right with the drawer instead of being covered, and is
 * restyled as a rounded card as the drawer opens. Constructors clear the scrim and register the
 * layout as its own listener. onFinishInflate finds the content_container,
 * content_fragment_container and content_container_background views that the slide and close
 * callbacks depend on. onDrawerSlide sizes the drawer, translates the content and shortens the
 * background. Past half open it also makes the status bar transparent and rounds the corners.
 * Below half, and on close, applyClosedStyle restores the skin colors and removes the rounding.
 */
package com.next.space.cflow.ui.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.Window

import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment

import com.next.space.cflow.arch.activity.traverseFragmentTree
import com.next.space.cflow.arch.drawable.Shape
import com.next.space.cflow.arch.drawable.ShapeBuilder
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.skin.setValueInSkin
import com.next.space.cflow.arch.widget.WindowInsetsConsumer
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.utils.dp
import com.zenrorel.view.utils.StatusBarUtils
import com.zenrorel.view.utils.SystemUtils

import skin.support.content.res.SkinCompatResources
import skin.support.content.res.SkinCompatThemeUtils

/**
 * Phone风格
 */
class PhoneDrawerLayout : DrawerLayout, DrawerLayout.DrawerListener {
    /**
     * Corner radius in dp at full open; it is scaled by the slide offset and then converted with
     * .dp.
     */
    private val defaultRadius: Float
    /**
     * Downward shift of the content at full open, scaled by the slide offset.
     */
    private var translationY = 4.dp

    constructor(context: Context) : super(context) {
        setScrimColor(Color.TRANSPARENT)
        addDrawerListener(this)
        defaultRadius = 10f
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setScrimColor(Color.TRANSPARENT)
        addDrawerListener(this)
        defaultRadius = 10f
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setScrimColor(Color.TRANSPARENT)
        addDrawerListener(this)
        defaultRadius = 10f
    }

    /**
     * Read once, on the first slide that reaches this point.
     */
    private val statusBarHeight by lazy { StatusBarUtils.getStatusBarHeight(context) }

    private var contentContainer: ViewGroup? = null
    private var contentFragmentContainer: ViewGroup? = null
    private var contentContainerBackground: ViewGroup? = null

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        // The drawer width is checked on every slide callback before anything else.
        setUpDrawerView(drawerView)

        if (contentFragmentContainer == null) return
        // The code below also dereferences the background view with !!, so all three views must
        // exist.
        val contentView = contentContainer ?: return

        // Example: drawer width 330 at slideOffset 0.5 moves the content 165 px right and half of
        // translationY down.
        val finalTranslationX = drawerView.width * slideOffset
        contentView.translationX = finalTranslationX
        contentView.translationY = translationY * slideOffset

        contentContainerBackground!!.layoutParams.let { lp ->
            val h = drawerView.height - (statusBarHeight * slideOffset).toInt()
            if (lp.height != h) {
                lp.height = h
                contentContainerBackground!!.requestLayout()
            }
        }

        // Above half open the card style applies, and at or below half the closed style returns.
        // The look therefore switches at the midpoint instead of fading.
        if (slideOffset > 0.5f) {
            findWindow()?.let { window ->
                window.setValueInSkin(Window::setStatusBarColor, Color.TRANSPARENT)
            }

            // Example: offset 0.8 gives 8 dp, which .dp converts to pixels.
            val scaledRadiusDp = defaultRadius * slideOffset
            val radius = scaledRadiusDp.dp
            contentFragmentContainer?.let { container ->
                container.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setRoundRect(1.dp, 1.dp, view.width - 1.dp, view.height - 1.dp, radius)
                    }
                }
            }
            // Clipping makes the rounded outline cut the container's drawing.
            contentFragmentContainer?.clipToOutline = true

            contentContainerBackground?.let { backgroundView ->
                backgroundView.background = ShapeBuilder().apply {
                    shape(Shape.RECTANGLE)
                    corner(radius, 0f, radius, 0f, false)
                    solidInt(SkinCompatThemeUtils.getThemeAttrColor(context, R.attr.main_color_w))
                    strokeInt(SkinCompatResources.getColor(context, R.color.divider_color_1), 1f)
                }.build()
            }
        } else {
            applyClosedStyle()
        }
    }

    /**
     * Only an Activity context yields a window. Any other context returns null, and the status bar
     * changes are skipped.
     */
    private fun findWindow(): Window? {
        val ctx = context
        if (ctx is Activity) {
            return ctx.window
        }
        return null
    }

    override fun onDrawerClosed(drawerView: View) {
        val contentView = contentContainer ?: return
        if (contentFragmentContainer == null) return

        // Translation is reset fully because the last slide callback may not have reached offset
        // 0.
        contentView.translationX = 0f
        contentView.translationY = 0f

        // Unlike the slide path, the height is reset and a layout is requested unconditionally.
        contentContainerBackground!!.layoutParams.let { lp ->
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            contentContainerBackground!!.requestLayout()
        }

        applyClosedStyle()
    }

    /**
     * Restores the status bar and background to main_color_w1 through the skin setters and drops
     * the rounded outline provider.
     */
    private fun applyClosedStyle() {
        findWindow()?.let { window ->
            window.setColorIdInSkin(Window::setStatusBarColor, R.color.main_color_w1)
        }

        contentFragmentContainer?.apply {
            outlineProvider = null
        }

        contentContainerBackground?.let { backgroundView ->
            backgroundView.setColorIdInSkin(View::setBackgroundColor, R.color.main_color_w1)
        }
    }

    override fun onDrawerOpened(drawerView: View) {
        // Hides the keyboard of the top activity, which is looked up globally rather than taken
        // from this view's context.
        SystemUtils.hideSoftKeyBoard(getTopActivity())
    }

    private fun clearDialogs() {
        // Walks the top FragmentActivity's fragment tree and dismisses each DialogFragment that is
        // shown as a dialog, allowing state loss. Without a top FragmentActivity it does nothing.
        val fragmentActivity = getTopFragmentActivity() ?: return
        traverseFragmentTree(fragmentActivity.supportFragmentManager) { fragment ->
            if (fragment is DialogFragment && fragment.showsDialog) {
                fragment.dismissAllowingStateLoss()
            }
            false
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        contentFragmentContainer = findViewById(com.next.space.cflow.R.id.content_fragment_container)
        // A WindowInsetsConsumer for system bar and IME insets is given the content container as
        // its target.
        contentContainer = findViewById<ViewGroup>(com.next.space.cflow.R.id.content_container)?.also { container ->
            WindowInsetsConsumer(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()).apply {
                this.setTarget(container)
            }
        }
        contentContainerBackground = findViewById(com.next.space.cflow.R.id.content_container_background)
    }

    private fun setUpDrawerView(drawerView: View) {
        // Example: a 1080x2340 layout gives 1080 * 0.88 = 950 px. Using the shorter side keeps the
        // drawer width the same in either orientation.
        val newWidth = (width.coerceAtMost(height) * 0.88f).toInt()
        val lp = drawerView.layoutParams
        // Layout is requested only when the width changes, so later slide callbacks leave it
        // alone.
        if (lp.width != newWidth) {
            lp.width = newWidth
            drawerView.requestLayout()
        }
    }

    override fun onDrawerStateChanged(newState: Int) {
    }
}
