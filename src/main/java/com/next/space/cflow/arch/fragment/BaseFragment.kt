/*
 * Inflates the fragment's view with an inflater built from the parent container's context when
 * there is a container, instead of the inflater passed in. Both constructors forward unchanged to
 * XXFFragment.
 */
package com.next.space.cflow.arch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrorel.arch.fragment.XXFFragment

open class BaseFragment<T> : XXFFragment<T> {
    constructor() : super()
    constructor(contentLayoutId: Int) : super(contentLayoutId)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        //优先使用容器上下文的inflater
        container?.apply {
            // When a container exists, this returns early with its context's inflater. The
            // supplied inflater is used only when container is null.
            LayoutInflater.from(context)?.also {
                return super.onCreateView(it, container, savedInstanceState)
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
