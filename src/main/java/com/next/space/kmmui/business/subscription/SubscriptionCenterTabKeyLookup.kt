/*
 * Turns a list position into a key by passing both the index and its title to key.
 */
package com.next.space.kmmui.business.subscription

class SubscriptionCenterTabKeyLookup(
    private val key: (Int, String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
