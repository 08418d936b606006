package com.next.space.kmmui.business.subscription

/**
 * Item key lookup: passes the index together with the title found there to the key function.
 */
class SubscriptionCenterSubscriptionCenterLambdaInlinedItemsIndexedDefaultClosure7x0x0x1(
    private val key: (Int, String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
