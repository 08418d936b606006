/*
 * Maps a property id to the relation role it plays, given the mode and the configured parent and
 * children ids.
 */
package com.next.space.block.model.subitem

data class ResolvedSubitemConfig(
    val mode: SubitemMode,
    val parentPropertyId: String? = null,
    val childrenPropertyId: String? = null,
) {
    val isEnabled: Boolean
        get() = mode == SubitemMode.LEGACY || mode == SubitemMode.V2

    fun roleOf(propertyId: String?): SubitemRelationRole {
        // Any mode other than LEGACY or V2, or a null or empty id, gives NONE.
        if (isEnabled.not() || propertyId.isNullOrEmpty()) return SubitemRelationRole.NONE
        return when (propertyId) {
            // If both ids are equal, PARENT wins because it is matched first.
            parentPropertyId -> SubitemRelationRole.PARENT
            // Under LEGACY the children id gives NONE.
            childrenPropertyId -> if (mode == SubitemMode.V2) SubitemRelationRole.CHILDREN else SubitemRelationRole.NONE
            else -> SubitemRelationRole.NONE
        }
    }
}
