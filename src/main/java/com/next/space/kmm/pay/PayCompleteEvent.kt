/*
 * Value event holding only a space id, with data-class equality.
 */
package com.next.space.kmm.pay

data class PayCompleteEvent(val spaceId: String)
