package com.next.space.cflow.message.model

import com.next.space.cflow.message.provider.model.MessageChannel
import com.next.space.cflow.message.provider.model.MessageType

/**
 * The extras of a push notification (JSON): the channel of the message and what it is about.
 */
class NotificationExtras(
    var channel: MessageChannel? = null,
    var body: Body = Body(),
) {
    /**
     * userId is the user the push is for; spaceId the workspace (the all-zero id for none);
     * navigableBlockId the page to open; link a url to open instead; notificationId the message
     * to mark read.
     */
    class Body(
        var spaceId: String? = null,
        var userId: String? = null,
        var navigableBlockId: String? = null,
        var type: MessageType? = null,
        var link: String? = null,
        var notificationId: String? = null,
    )
}
