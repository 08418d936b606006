/*
 * Gives tab items no content type, returning null for each index.
 */
package com.next.space.kmmui.business.subscription

class SubscriptionCenterTabNullContentType(
    private val items: List<String>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        // Default content type: none
        items[index]
        // The read above makes an out-of-range index throw before null is returned.
        return null
    }
}
