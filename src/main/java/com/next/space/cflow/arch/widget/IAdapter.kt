/*
 * Contract for adapters that replace or append lists and expose their data.
 */
package com.next.space.cflow.arch.widget

interface IAdapter<T> {

	fun bindData(isRefresh:Boolean,data:List<T>?)

	fun clearData()

	val currentData:MutableList<T>?

}
