/*
 * Returns an audio source's duration in milliseconds as text, or null on any failure.
 * MediaMetadataRetriever reads the source using the app's HTTP headers for the URL's host.
 */
package com.next.space.media

import android.media.MediaMetadataRetriever
import android.net.Uri
import com.next.space.cflow.arch.app.BaseApp
import com.next.space.cflow.arch.utils.releaseSafely
import com.zenrorel.application.getApplicationContext

object AudioUtils {

  fun getAudioLength(url: String): String? {
    val mediaMetadataRetriever = MediaMetadataRetriever()
    try {
      mediaMetadataRetriever.setDataSource(url, (getApplicationContext() as BaseApp).getHttpHeader(Uri.parse(url).host ?: ""))
      return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
    } catch (t: Throwable) {
      t.printStackTrace()
    } finally {
      // The retriever is freed on both the success path and the failure path.
      mediaMetadataRetriever.releaseSafely()
    }
    return null
  }

}
