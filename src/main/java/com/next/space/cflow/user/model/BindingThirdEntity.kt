/*
 * Pairs a ThirdType with an optional code that defaults to null.
 */
package com.next.space.cflow.user.model

data class BindingThirdEntity(val type: ThirdType, val code: String? = null)
