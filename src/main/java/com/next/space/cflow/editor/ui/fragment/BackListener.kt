/*
 * Single-method callback interface; implementers supply navPreOrDefaultPage, which takes no
 * arguments.
 */
package com.next.space.cflow.editor.ui.fragment

interface BackListener {
    fun navPreOrDefaultPage()
}
