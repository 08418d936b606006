/*
 * Content-type function that returns null for any item passed in.
 */
package com.next.space.kmmui.business.subscription

object SubscriptionCenterCardNullContentType : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? {
        return null
    }
}
