/*
 * Base holder for FileListAdapter rows that exposes the typed binding and the row's BlockDTO,
 * leaving binding and status updates to subclasses. showBreathingView flashes a highlight by
 * lazily creating one backing View per holder at the bottom of a ConstraintLayout root and pulsing
 * its alpha.
 */
package com.next.space.cflow.cloud.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.resources.R
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

abstract class BaseBindHolder<V : ViewBinding>(val adapter: FileListAdapter, viewBinding: V) : XXFViewHolder<ViewBinding, BlockDTO>(adapter, viewBinding, true) {
    /**
     * Casts the superclass binding to the subclass type V once, on first use.
     */
    val mBinding by lazy { binding as V }
    /**
     * Looked up at the current adapter position on every access; the !! throws if the adapter
     * returns null.
     */
    val itemData: BlockDTO get() = adapter.getItem(bindingAdapterPosition)!!
    /**
     * Kept for the holder's lifetime, so a recycled row reuses it rather than adding another view.
     */
    private var breathingView: View? = null
    private val bgColor2: Int by colorInSkin(R.color.bg_color_2){mBinding.root.context}
    abstract fun bindData(position: Int, item: BlockDTO)
    abstract fun updateStatus(item: BlockDTO)

    /**
     * 显示呼吸动画视图
     *
     * 在根布局的最底层放置一个与父视图同高的背景色View，并对其执行往复的透明度渐变动画，动画结束后隐藏该View
     *
     * @param uuid 未使用
     */
    fun showBreathingView(uuid: String?) {
        // 获取当前项目的视图持有者
        val vh = this
        // 尝试将mBinding的根视图转换为ConstraintLayout，如果不是则返回
        val binding = vh.mBinding
        // Rows whose root is not a ConstraintLayout get no highlight.
        val parent = binding.root as? ConstraintLayout ?: return
        val bv = breathingView
        if (bv == null) {
            // 如果呼吸视图未创建，则进行创建并初始化
            // 创建新的View并设置背景色
            val view = View(parent.context)
            view.setBackgroundColor(bgColor2)
            breathingView = view
            // 添加视图到父容器中，并确保其在最底层
            parent.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.height - parent.paddingTop - parent.paddingBottom))
        } else {
            // 如果视图已经创建，则调整其布局参数为宽度撑满父容器，高度为父容器的高度减去上下内边距
            val params = bv.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Recomputed on each call because a recycled row may differ in height; for example, a
            // height of 120 with 8 padding at top and bottom gives 104.
            params.height = parent.height - parent.paddingTop - parent.paddingBottom
            // 应用新的布局参数
            bv.layoutParams = params
        }
        // 显示呼吸视图并执行透明度渐变动画，动画结束后将其隐藏
        breathingView?.let { breathing ->
            breathing.makeVisible()
            // 创建动画实例
            AlphaAnimation(0f, 1f).apply {
                duration = 500L
                // Three repeats in REVERSE mode give four 500 ms passes (in, out, in, out), ending
                // at alpha 0.
                repeatCount = 3
                fillAfter = true
                repeatMode = Animation.REVERSE
            }.apply {
                setAnimationListener(object :Animation.AnimationListener{
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        // Hides the view so it takes no space until the next call.
                        breathing.makeGone()
                    }
                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }.also{
                breathing.startAnimation(it)
            }
        }

    }
}
