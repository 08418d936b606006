/*
 * Contract for views or holders that fill themselves from one item.
 */
package com.next.space.cflow.message.ui.viewholder

interface IDataBinder<T> {
    fun bindData(item: T)
}
