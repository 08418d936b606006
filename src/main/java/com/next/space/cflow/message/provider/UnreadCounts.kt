package com.next.space.cflow.message.provider

import com.next.space.block.model.push.UnreadDTO
import com.next.space.cflow.message.provider.model.MessageChannel
import com.zenrorel.arch.json.JsonUtils

/**
 * The counts part of an UnreadDTO: one unread count per channel, named by the channel's value.
 */
typealias UnreadCount = com.next.space.block.model.push.UnreadCountDTO

/**
 * Counts per channel value, read through the JSON form so that every channel the server reports
 * is seen.
 */
private fun UnreadCount?.countsByChannel(): Map<String, Long> {
    if (this == null) return emptyMap()
    val json = JsonUtils.toJsonObject(this)
    return json.entrySet().mapNotNull { (key, value) ->
        if (value.isJsonPrimitive && value.asJsonPrimitive.isNumber) key to value.asLong else null
    }.toMap()
}

/**
 * Unread count of one channel.
 */
fun UnreadCount?.getCount(channel: MessageChannel): Int = (countsByChannel()[channel.value] ?: 0L).toInt()

/**
 * Unread count of one channel of this space.
 */
fun UnreadDTO.getCount(channel: MessageChannel): Int = unread.getCount(channel)

/**
 * Unread messages of every channel except the usage guides, which are counted on their own.
 */
fun UnreadCount?.getTotal(): Int =
    countsByChannel().filterKeys { it != MessageChannel.STRATEGY_GUIDES.value }.values.sum().toInt()

/**
 * What the message centre entry counts: mentions, inbox and subscriptions.
 */
fun getNotificationCenterCount(unread: UnreadCount?): Int =
    unread.getCount(MessageChannel.MENTIONS) +
        unread.getCount(MessageChannel.INBOX) +
        unread.getCount(MessageChannel.SUBSCRIBE)

/**
 * The badge text for count: null for none (no badge), "99+" above 99.
 */
fun formatNotificationCount(count: Int): String? = when {
    count <= 0 -> null
    count > 99 -> "99+"
    else -> count.toString()
}
