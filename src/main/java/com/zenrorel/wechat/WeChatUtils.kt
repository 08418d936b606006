package com.zenrorel.wechat

import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.io.ByteArrayOutputStream

/**
 * Builds WeChat requests.
 */
object WeChatUtils {

    /** WeChat refuses share thumbnails over 32 KB. */
    private const val THUMB_MAX_BYTES = 32 * 1024

    /**
     * A request sharing a web link card to [scene] (SendMessageToWX.Req.WXSceneSession,
     * WXSceneTimeline...), with the thumbnail shrunk until WeChat takes it.
     */
    @JvmStatic
    fun buildShareLinkReq(url: String?, title: String?, description: String?, thumb: Bitmap?, scene: Int): SendMessageToWX.Req {
        val message = WXMediaMessage(WXWebpageObject(url))
        message.title = title
        message.description = description
        thumb?.let { message.thumbData = compressThumb(it) }
        return SendMessageToWX.Req().apply {
            transaction = "webpage" + System.currentTimeMillis()
            this.message = message
            this.scene = scene
        }
    }

    private fun compressThumb(bitmap: Bitmap): ByteArray {
        var current = bitmap
        var quality = 90
        while (true) {
            val out = ByteArrayOutputStream()
            current.compress(Bitmap.CompressFormat.JPEG, quality, out)
            val bytes = out.toByteArray()
            if (bytes.size <= THUMB_MAX_BYTES || (current.width <= 32 && quality <= 30)) {
                return bytes
            }
            if (quality > 30) {
                quality -= 20
            } else {
                current = Bitmap.createScaledBitmap(current, maxOf(1, current.width / 2), maxOf(1, current.height / 2), true)
            }
        }
    }
}
