package com.next.space.cflow.editor.ui.widget.editor_bar

import android.view.LayoutInflater
import android.view.ViewGroup

import com.next.space.cflow.editor.databinding.LayoutMindMapEditbarBinding

/**
 * A reusable inflater for the mind-map edit bar binding, passed where a (LayoutInflater,
 * ViewGroup?, Boolean) function is expected.
 */
internal object MindMapEditBarBindingClosure2 : (LayoutInflater, ViewGroup?, Boolean) -> LayoutMindMapEditbarBinding {
    override fun invoke(p0: LayoutInflater, group: ViewGroup?, z: Boolean): LayoutMindMapEditbarBinding {
        // z is the attach-to-parent flag passed straight to inflate.
        return LayoutMindMapEditbarBinding.inflate(p0, group, z)
    }
}
