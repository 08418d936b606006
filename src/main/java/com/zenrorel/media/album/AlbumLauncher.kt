package com.zenrorel.media.album

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Entry of the album picker: `AlbumLauncher.from(activity).choose(MimeType.ofImage()) ...
 * .forResult(code)` shows the device's pictures/videos and emits what the user picked.
 */
class AlbumLauncher private constructor(internal val activity: FragmentActivity) {

    /**
     * Starts a session offering [mimeTypes]; with [mediaTypeExclusive] images and videos cannot
     * be picked together.
     */
    @JvmOverloads
    fun choose(mimeTypes: Set<MimeType>, mediaTypeExclusive: Boolean = true): SelectionCreator {
        return SelectionCreator(this, mimeTypes, mediaTypeExclusive)
    }

    companion object {
        @JvmStatic
        fun from(activity: FragmentActivity): AlbumLauncher = AlbumLauncher(activity)

        @JvmStatic
        fun from(fragment: Fragment): AlbumLauncher = AlbumLauncher(fragment.requireActivity())
    }
}
