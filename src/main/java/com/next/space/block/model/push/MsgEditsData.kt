/*
 * Serializable data for one edit entry of a notification, covering author, invitation, mention,
 * reminder, board, guide, plan downgrade, content and link fields.
 */
package com.next.space.block.model.push

import com.next.space.block.model.space.PlanType

import java.io.Serializable

/**
 * Every field is nullable, but downgradeSpaceType has no default, so each constructor call must
 * pass it, even as null.
 */
class MsgEditsData(
    var authorId: String? = null,

    var invitedUserId: String? = null,

    var invitedPermissionGroupId: String? = null,

    var type: String? = null,

    var mentionedBlockId: String? = null,

    var mentionedProperty: String? = null,

    var mentionedUserId: String? = null,

    var reminderBlockId: String? = null,

    var reminderProperty: String? = null,

    var messageBoardProperty: MessageBoardProperty? = null,

    var strategyGuidesProperty: StrategyGuidesProperty? = null,

    var expireDays: Int? = null,

    var downgradeSpaceType: PlanType?,

    var  content: String? = null,

    var  jumpUrl: String? = null,

    var  icon: String? = null,

    var  action: Action? = null,

    var sharingBlockId: String? = null,

    var template: String? = null
) : Serializable {}
