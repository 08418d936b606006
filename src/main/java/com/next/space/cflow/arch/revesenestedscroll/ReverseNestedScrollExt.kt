/*
 * Registers a view that implements ReverseNestedScrollChild with its nearest
 * ReverseNestedScrollParent ancestor for as long as the view is attached to a window. An
 * attach-state listener, kept in a view tag so it is installed only once, registers the view on
 * attach and unregisters it on detach. The parent found at registration is stored in a second tag,
 * so removal reaches that same parent without searching the hierarchy again.
 */
package com.next.space.cflow.arch.revesenestedscroll

import android.view.View
import androidx.core.view.ViewCompat
import com.next.space.cflow.resources.R

private val KEY_CHILD_ATTACH_LISTENER = R.id.tag_reverse_nested_scroll_child_attach_listener

private val KEY_CHILD_PARENT = R.id.tag_reverse_nested_scroll_child_parent

fun <T> T.attachReverseNestedScrollParent() where T : View, T : ReverseNestedScrollChild {
    val listener = getTag(KEY_CHILD_ATTACH_LISTENER)
    if (listener as? View.OnAttachStateChangeListener == null) {
        val l = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                addToParent(this@attachReverseNestedScrollParent)
            }

            override fun onViewDetachedFromWindow(v: View) {
                removeFromParent(this@attachReverseNestedScrollParent)
            }
        }
        addOnAttachStateChangeListener(l)
        setTag(KEY_CHILD_ATTACH_LISTENER, l)
        // The listener only reacts to later attaches, so a view that is already attached registers
        // right away.
        if (ViewCompat.isAttachedToWindow(this) ) {
            addToParent(this)
        }
    }

}

private fun <T> addToParent(child: T) where T : View, T : ReverseNestedScrollChild {
    // If there is no such ancestor, the child stays unregistered and no parent tag is set.
    val parent = findReverseNestedScrollParent(child)?: return
    parent.addScrollableChild(child)
    child.setTag(KEY_CHILD_PARENT, parent)
}

private fun <T> removeFromParent(child: T) where T : View, T : ReverseNestedScrollChild {
    val parent = child.getTag(KEY_CHILD_PARENT) as? ReverseNestedScrollParent?: return
    parent.removeScrollableChild(child)
    child.setTag(KEY_CHILD_PARENT, null)
}

private fun findReverseNestedScrollParent(view: View): ReverseNestedScrollParent? {
    val parent = view.parent
    if (parent is ReverseNestedScrollParent) {
        return parent
    }
    return if (parent is View) {
        findReverseNestedScrollParent(parent)
    } else null
}
