/*
 * Builds the fragment view from a ViewBinding that subclasses supply, and keeps the binding only
 * between onCreateView and onDestroyView.
 */
package com.next.space.cflow.arch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

abstract class BindingFragment<V : ViewBinding, T> : BaseFragment<T>() {

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    protected val binding: V
        get() = _binding!!

    protected var _binding: V? = null
    /**
     * A generated binding class's three-argument inflate function fits this type.
     */
    abstract fun getBindingInflater(): ((LayoutInflater, ViewGroup?, Boolean) -> V)

    /**
     * This does not call super, so BaseFragment's container-context inflater is bypassed.
     * Inflation passes false for attach so the fragment framework adds the root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //应用的viewbinding
        _binding = getBindingInflater().invoke(inflater, container, false)
        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }
}
