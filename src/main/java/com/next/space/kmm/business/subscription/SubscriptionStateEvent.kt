package com.next.space.kmm.business.subscription

/**
 * 订阅变化
 * pageId: 变化的订阅页面id
 * status: 变化的订阅状态
 */
data class SubscriptionStateEvent(val pageId: String, val status: Boolean)
