/*
 * Extensions that tie a view to its nearest InterceptLayout ancestor while the view is attached to
 * a window. attachToInterceptLayout installs one attach-state listener per view and records it in
 * a tag. On attach, the view is added to that layout's disallowInterceptDescendants and tagged
 * with the layout; on detach, both are undone. getAttachedInterceptLayout reads that tag.
 */
@file:JvmName("InterceptLayoutKt")

package com.next.space.cflow.arch.widget

import android.view.View
import androidx.core.view.ViewCompat
import com.next.space.cflow.arch.R

fun View.getAttachedInterceptLayout(): InterceptLayout? {
    return if (getTag(KEY_CHILD_PARENT) is InterceptLayout) {
        getTag(KEY_CHILD_PARENT) as? InterceptLayout
    } else {
        null
    }
}

/**
 * 将view与InterceptLayout关联起来
 */
fun View.attachToInterceptLayout() {
    // The stored listener tag makes repeated calls do nothing.
    if ((getTag(KEY_CHILD_ATTACH_LISTENER) as? View.OnAttachStateChangeListener) == null) {
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                addToParent(v)
            }

            override fun onViewDetachedFromWindow(v: View) {
                removeFromParent(v)
            }

        }
        addOnAttachStateChangeListener(listener)
        setTag(KEY_CHILD_ATTACH_LISTENER, listener)
        // A view that is already attached gets no attach callback, so it is registered right away.
        if (ViewCompat.isAttachedToWindow(this)) {
            addToParent(this)
        }
    }
}

private fun addToParent(child: View) {
    // With no InterceptLayout ancestor, nothing is registered and the tag stays unset.
    val parent = findInterceptLayout(child) ?: return
    parent.disallowInterceptDescendants.add(child)
    child.setTag(KEY_CHILD_PARENT, parent)
}

private fun removeFromParent(child: View) {
    val parent =
        if (child.getTag(KEY_CHILD_PARENT) is InterceptLayout) child.getTag(KEY_CHILD_PARENT) as? InterceptLayout else null
    parent?.apply {
        disallowInterceptDescendants.remove(child)
        child.setTag(KEY_CHILD_PARENT, null)
    }
}

/**
 * Walks up the parent chain and returns null when it reaches a parent that is not a View.
 */
private fun findInterceptLayout(view: View): InterceptLayout? {
    return when (val parent = view.parent) {
        is InterceptLayout -> parent
        is View -> findInterceptLayout(parent)
        else -> null
    }
}

private val KEY_CHILD_ATTACH_LISTENER = R.id.tag_disallow_intercept_child_attach_listener
private val KEY_CHILD_PARENT = R.id.tag_disallow_intercept_child_parent
