package com.next.space.cflow.editor.ui.aiagent.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.next.space.cflow.editor.ui.aiagent.model.AgentFaviconPixels
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import okhttp3.Request

internal class AgentSheetsConnectorFaviconFetcher(
    private val url: String,
) : suspend (CoroutineScope) -> ConnectorFavicon? {
    /**
     * Any failure, whether network, timeout, bad URL or decode error, is swallowed by runCatching
     * and yields null.
     */
    override suspend fun invoke(scope: CoroutineScope): ConnectorFavicon? =
        runCatching {
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
            val request = Request.Builder()
                .url(url)
                .get()
                .build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use null
                val bytes = response.body?.bytes() ?: return@use null
                decodeConnectorFavicon(bytes)
            }
        }.getOrNull()
}

private fun decodeConnectorFavicon(bytes: ByteArray): ConnectorFavicon? {
    // Decoded as mutable so the detected background can be cleared in place.
    val options = BitmapFactory.Options().apply { inMutable = true }
    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) ?: return null
    // Only icons between 32 and 512 pixels on each side are accepted; anything smaller or larger
    // gives null.
    if (bitmap.width < 32 || bitmap.height < 32 || bitmap.width > 512 || bitmap.height > 512) return null
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val appearance = AgentFaviconPixels.analyze(pixels, bitmap.width, bitmap.height)
    appearance.background?.let { background ->
        AgentFaviconPixels.removeBackground(pixels, background)
        // Written back before trimming so the cropped bitmap carries the cleared background.
        bitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    }
    // Crops to the bounds reported by analyze, for example left 4, top 4, width 24 on a 32x32
    // icon.
    val trimmed = Bitmap.createBitmap(
        bitmap,
        appearance.left,
        appearance.top,
        appearance.width,
        appearance.height,
    )
    return ConnectorFavicon(trimmed, appearance.monochrome)
}
