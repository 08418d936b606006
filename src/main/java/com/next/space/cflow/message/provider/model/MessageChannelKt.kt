/*
 * Extends MessageType's companion with a lookup by wire value that returns null when nothing
 * matches, and a shared set of the four space-expiration types.
 */
package com.next.space.cflow.message.provider.model

fun MessageType.Companion.valueOfOrNull(value: String?): MessageType? {
    // Linear scan over all constants; null input or an unmatched string yields null.
    return MessageType.values().firstOrNull { it.value == value }
}

private val _spaceExpirationTypes = setOf(
    MessageType.PERSONAL_EXPIRATION_BEFORE,
    MessageType.PERSONAL_EXPIRATION,
    MessageType.TEAM_EXPIRATION_BEFORE,
    MessageType.TEAM_EXPIRATION
)

val MessageType.Companion.SPACE_EXPIRATION_TYPES get() = _spaceExpirationTypes
