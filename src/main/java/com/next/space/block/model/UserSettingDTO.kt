/*
 * Holds a user's page and notification preferences as a data class whose equals, hashCode and
 * toString are written out by hand over all eight constructor properties. A null Boolean means the
 * preference was never set, and comparisons keep it apart from false.
 */
package com.next.space.block.model

import java.io.Serializable

/**
 * Only pageWidthMode is non-null; a default instance has Fixed width, directoryMenu false and
 * every other property null.
 */
data class UserSettingDTO(
    var pageWidthMode: PageWidthMode = PageWidthMode.Fixed,
    var directoryMenu: Boolean? = false,
    var closeCollaborativeNotification: Boolean? = null,
    var closeShareNotification: Boolean? = null,
    var closeSubscribeNotification: Boolean? = null,
    var closeInboxNotification: Boolean? = null,
    var wpsAuth: Boolean? = null,
    var aiModel: String? = null
) : Serializable {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserSettingDTO) return false

        if (pageWidthMode != other.pageWidthMode) return false
        if (directoryMenu != other.directoryMenu) return false
        if (closeCollaborativeNotification != other.closeCollaborativeNotification) return false
        if (closeShareNotification != other.closeShareNotification) return false
        if (closeSubscribeNotification != other.closeSubscribeNotification) return false
        if (closeInboxNotification != other.closeInboxNotification) return false
        if (wpsAuth != other.wpsAuth) return false
        if (aiModel != other.aiModel) return false

        return true
    }

    override fun hashCode(): Int {
        // pageWidthMode needs no null check. Each nullable property adds 0 when null and a false
        // Boolean adds 1237, so the default instance hashes differently from one whose
        // directoryMenu is null. The enum hash is identity-based, so the result is not stable
        // across runs.
        var result = pageWidthMode.hashCode()
        result = 31 * result + (directoryMenu?.hashCode() ?: 0)
        result = 31 * result + (closeCollaborativeNotification?.hashCode() ?: 0)
        result = 31 * result + (closeShareNotification?.hashCode() ?: 0)
        result = 31 * result + (closeSubscribeNotification?.hashCode() ?: 0)
        result = 31 * result + (closeInboxNotification?.hashCode() ?: 0)
        result = 31 * result + (wpsAuth?.hashCode() ?: 0)
        result = 31 * result + (aiModel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserSettingDTO(pageWidthMode=$pageWidthMode, directoryMenu=$directoryMenu, closeCollaborativeNotification=$closeCollaborativeNotification, closeShareNotification=$closeShareNotification, closeSubscribeNotification=$closeSubscribeNotification, closeInboxNotification=$closeInboxNotification, wpsAuth=$wpsAuth, aiModel=$aiModel)"
    }
}
