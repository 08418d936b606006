package com.zenrorel.media.album.internal.entity

/**
 * Where a photo taken from the album goes: a file handed to the camera through the FileProvider
 * [authority]; [isPublic] puts it in the shared Pictures folder (else the app's own pictures
 * folder), in the sub-folder [directory] when given.
 */
class CaptureStrategy @JvmOverloads constructor(
    val isPublic: Boolean,
    val authority: String,
    val directory: String? = null
)
