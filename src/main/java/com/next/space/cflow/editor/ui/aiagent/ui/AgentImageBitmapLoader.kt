/*
 * Loads an image through Glide from the bytes that AgentImageBytes.read returns, decoded within
 * 2048x2048, and returns a separate ARGB_8888 copy wrapped in a Result.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.next.space.cflow.editor.ui.aiagent.api.AgentImageBytes

/**
 * 在 2048px 解码上限内加载图片，再 copy 为 ARGB_8888。
 */
private suspend fun loadAgentImageBitmap(
    context: Context,
    url: String
): Result<Bitmap> {
    // runCatching turns any exception from reading, decoding or get() into Result.failure.
    return runCatching {
        // The application context keeps the request from being tied to an activity's lifecycle.
        val app = context.applicationContext
        val glide = Glide.with(app)
        glide.asBitmap()
            .load(AgentImageBytes.read(url))
            .submit(2048, 2048)
            .let { target ->
                try {
                    // get() blocks until the decode finishes.
                    val raw = target.get()
                    raw.copy(Bitmap.Config.ARGB_8888, false)
                } finally {
                    // clear lets Glide reuse its bitmap, so the copy must be made before this
                    // runs.
                    glide.clear(target)
                }
            }
    }
}
