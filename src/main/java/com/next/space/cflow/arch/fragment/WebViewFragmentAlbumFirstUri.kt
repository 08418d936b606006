/*
 * Maps an album result to its first picked Uri; null uris or an empty list throw instead.
 */
package com.next.space.cflow.arch.fragment

import android.net.Uri
import com.zenrorel.media.album.AlbumResult
import io.reactivex.rxjava3.functions.Function

internal object WebViewFragmentAlbumFirstUri : Function<AlbumResult, Uri> {
    override fun apply(t: AlbumResult): Uri {
        return t.uris!!.first()
    }
}
