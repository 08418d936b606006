/*
 * View holder base for EquationAdapter rows holding MathValue items. mBinding casts the generic
 * binding to V once, on first read, and bindData is an empty hook.
 */
package com.next.space.cflow.editor.ui.adapter

import androidx.viewbinding.ViewBinding

import com.next.space.cflow.editor.bean.MathValue
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

/**
 * @Description: 在构造函数里完成绑定
 */
open class BaseHolder<V : ViewBinding>(adapter: EquationAdapter, v: V) :
    XXFViewHolder<ViewBinding, MathValue>(adapter, v, true) {
    val mBinding: V by lazy {
        binding as V
    }

    open fun bindData(item: MathValue?) {

    }
}
