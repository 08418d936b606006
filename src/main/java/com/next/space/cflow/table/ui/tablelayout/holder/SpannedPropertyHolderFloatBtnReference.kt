/*
 * Returns a bound reference to this holder's floatBtn property.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

fun SpannedPropertyHolder.floatBtnReference() = this::floatBtn
