/*
 * Slides a FrameLayout off its top or bottom edge using translationY, either following a bound
 * RecyclerView's scrolling or animating between shown and hidden. The position is stored as
 * offsetRatio, where 0 is fully shown and 1 is fully hidden. The pixel offset is derived from
 * offsetRange, which onLayout rebuilds from the height: negative for a top panel, positive for a
 * bottom one. Host scrolling is ignored while an animateTo animation runs.
 */
package com.next.space.cflow.cloud.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.editor.R
import kotlin.math.sign
import kotlin.ranges.ClosedFloatingPointRange

/**
 * FloatingPanel
 * 悬浮面板，支持跟随滚动显示/隐藏及动画。
 *
 */
class FloatingPanel
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(
    context, attrs, defStyleAttr
) {
    // 值：顶部/底部（高度变化，重设偏移量)
    private var position: Int = POSITION_TOP

    // 偏移范围：完全显示——完全隐藏
    private var offsetRange: ClosedFloatingPointRange<Float> = 0.0f..1.0f

    // 偏移比例：0：完全Show; 1：完全Hide
    private var offsetRatio: Float = 0.0f
        set(value) {
            // Every ratio change goes through this setter, so translationY follows it; before the
            // first layout the range is 0..1, so a hidden start gives a translation of 1 pixel.
            field = value
            // 更新 ViewTranslateY
            translationY = offset
        }

    // 结合偏移范围和偏移比例，设置偏移量和实际位移
    private var offset: Float
        // 起始——结束 范围变化
        get() = ((offsetRange.endInclusive - offsetRange.start) * offsetRatio) + offsetRange.start
        set(value) {
            // 起始值为 0：ratio = value / (end - start)
            offsetRatio = value / (offsetRange.endInclusive - offsetRange.start)
        }

    // 偏移量是否最小值，完全显示
    private val showed: Boolean
        get() = (offsetRatio <= 0)

    // 偏移量是否最大值，完全隐藏
    private val hidden: Boolean
        get() = (offsetRatio >= 1)

    // 偏移方向：范围终点相对起点的符号
    private val scrollDirection: Int
        get() = sign(offsetRange.endInclusive - offsetRange.start).toInt()

    // scrollY 变化 ——> offset 变化 ratio
    private val scrollFactor: Float
        get() = (scrollDirection * 0.5f)

    /**
     * 绑定滚动宿主，随其滚动显示/隐藏面板
     */
    fun bindScrollingHost(host: RecyclerView) {
        // Each call adds another listener, so binding the same host twice applies every scroll
        // twice.
        host.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                this@FloatingPanel.onHostScroll(dy)
            }
        })
    }

    /**
     * 动画跨越 position 状态
     *
     * @param show 显示或隐藏状态
     * @param anim 是否使用动画
     * @param onAnimEnd 回调 callback
     */
    fun animateTo(show: Boolean, anim: Boolean = true, onAnimEnd: (FloatingPanel) -> Unit = {}) {
        // A new request takes over mid-animation from the current ratio; per the Animator
        // contract, the cancelled animation still calls onAnimationEnd, so its callback runs too.
        lastAnim?.cancel() // 取消上次动画

        // 1. 当前位置显示/隐藏，运行状态 NOP 空操作
        if ((show && showed) || (!show && hidden)) return

        // 2. 目标位移
        val targetRatio: Float = if (show) 0.0f else 1.0f

        // 3. 是否需要动画位移
        if (anim) {
            scrollByAnim(targetRatio, onAnimEnd)
        } else {
            // 直接设置
            offsetRatio = targetRatio
            // Runs synchronously here, but not at all when the early return above fires.
            onAnimEnd(this)
        }
    }

    private fun scrollByAnim(targetRatio: Float, onAnimEnd: (FloatingPanel) -> Unit) {
        // Starting from the current ratio lets a reversal continue smoothly; the duration stays
        // 250 ms however little distance remains.
        val animation = ValueAnimator.ofFloat(offsetRatio, targetRatio)
        animation.apply {
            duration = ANIM_DURATION // 默认 250
            addUpdateListener { offsetRatio = it.animatedValue as Float }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(anim: Animator) {
                    onAnimEnd(this@FloatingPanel)
                }

                override fun onAnimationRepeat(anim: Animator) {}
                override fun onAnimationCancel(anim: Animator) {}
                override fun onAnimationStart(anim: Animator) {}
            })
            start()
        }
        lastAnim = animation // 保存动画状态
    }

    /**
     * 根据宿主滚动距离调整偏移量，超出范围时贴边为 Hide 或 Show
     */
    private fun onHostScroll(scrollY: Int) {
        // Skipping scroll input while animating keeps the two from fighting over offsetRatio.
        if (lastAnim?.isRunning == true) {
            return
        }

        // For a top panel of height 100, scrollFactor is -0.5, so dy = 20 moves offset from 0 to
        // -10 (ratio 0.1); the panel moves at half the scroll speed.
        val offsetIncrement = (scrollY * scrollFactor)
        val newOffset = offset + offsetIncrement

        // 检测是否在范围之间（按比例判断，顶部时范围起点大于终点）
        val newRatio = newOffset / (offsetRange.endInclusive - offsetRange.start)
        // Out-of-range ratios snap to an edge: dy = 300 from fully shown gives ratio 1.5, clamped
        // to 1 (hidden); any negative ratio becomes 0 (shown).
        if (newRatio in 0.0f..1.0f) {
            offset = newOffset
        } else {
            // 边界：Hide/Show
            offsetRatio = if (newRatio <= 0.0f) 0.0f else 1.0f
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The range is recomputed on every layout while the ratio is kept. translationY is
        // reapplied against the new range.
        offsetRange = if (position == POSITION_TOP) {
            // Top: translate up and down, use negative
            0.0f..-height.toFloat()
        } else {
            // Bottom: translate down and up
            0.0f..height.toFloat()
        }
        // The ratio is kept, so a hidden panel stays fully hidden after a height change; any
        // position other than POSITION_TOP lays out as bottom.
        translationY = offset
    }

    companion object {
        private const val ANIM_DURATION: Long = 250 // ms

        // position
        private const val POSITION_TOP: Int = 0

        private const val POSITION_BOTTOM: Int = 1
    }

    private var lastAnim: Animator? = null

    // Params in XML
    init {
        // Must stay after offsetRange and offsetRatio, because Kotlin runs initializers in order
        // and the offsetRatio setter reads offsetRange.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatingPanel)
        if (typedArray.hasValue(R.styleable.FloatingPanel_position)) {
            position = typedArray.getInteger(R.styleable.FloatingPanel_position, POSITION_TOP)
        }
        if (typedArray.hasValue(R.styleable.FloatingPanel_initialVisible)) {
            val visible: Boolean =
                typedArray.getBoolean(R.styleable.FloatingPanel_initialVisible, true)
            offsetRatio = if (visible) 0.0f else 1.0f
        }

        typedArray.recycle() // XML TypedArray 回收
    }
}
