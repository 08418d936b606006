package com.next.space.cflow.editor.ui.widget.editor_bar

import android.view.LayoutInflater
import android.view.ViewGroup

import com.next.space.cflow.editor.databinding.LayoutMindMapEditbarBinding

/**
 * A reusable inflater for the mind-map edit bar binding, passed where a (LayoutInflater,
 * ViewGroup?, Boolean) function is expected.
 */
internal object MindMapEditBarBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> LayoutMindMapEditbarBinding {
    override fun invoke(inflater: LayoutInflater, group: ViewGroup?, attachToParent: Boolean): LayoutMindMapEditbarBinding {
        // attachToParent is passed straight to inflate.
        return LayoutMindMapEditbarBinding.inflate(inflater, group, attachToParent)
    }
}
