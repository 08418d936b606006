/*
 * Registry that lets child views join and leave a reverse nested scroll parent.
 */
package com.next.space.cflow.arch.revesenestedscroll

interface ReverseNestedScrollParent {
    fun addScrollableChild(scrollableDelegate: ReverseNestedScrollChild)

    fun removeScrollableChild(scrollableDelegate: ReverseNestedScrollChild)
}
