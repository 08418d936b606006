package com.next.space.kmm.entity

import kotlinx.serialization.Serializable

/**
 * The AI activity state of a space, as FlowusApi.Chat.getActivityStatus reads it from
 * "chat/{spaceId}/activity". No caller reads a field of it yet, so it holds none; unknown keys
 * are skipped by jsonKmm.
 */
@Serializable
class AIActivityStatus
