package com.next.space.cflow.editor.permission

import android.graphics.Bitmap
import com.next.space.block.model.BlockDTO
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.zenrorel.wechat.WeChatObservable
import com.zenrorel.wechat.WeChatUtils
import com.zenrorel.wechat.model.ShareCardInfo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Turns the prepared thumbnail into a WeChat share request, as a mini program card or a plain
 * link.
 */
internal class ShareItemFragmentWechatRequestSender(
    private val isProgram: Boolean,
    private val cardInfo: ShareCardInfo,
    private val fragment: ShareItemFragment,
    private val scene: Int,
    private val block: BlockDTO
) : Function<Bitmap, ObservableSource<out BlockDTO>> {

    override fun apply(thumbBitmap: Bitmap): ObservableSource<out BlockDTO> {
        // The mini program branch builds its request by hand; the link branch uses WeChatUtils.
        return if (isProgram) {
            val miniProgramObj = WXMiniProgramObject()
            miniProgramObj.webpageUrl = cardInfo.url
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            // Asks WeChat to attach a share ticket to the mini program card.
            miniProgramObj.withShareTicket = true
            // The url is inserted as is, with no encoding, so any query characters in it join this
            // path's query.
            miniProgramObj.path = "/pages/webview/index?url=${cardInfo.url}"
            val mediaMsg = WXMediaMessage(miniProgramObj)
            mediaMsg.title = cardInfo.title
            mediaMsg.description = cardInfo.description
            mediaMsg.setThumbImage(thumbBitmap)
            val request = SendMessageToWX.Req()
            // The transaction tag lets the WeChat callback be matched to this request.
            request.transaction = fragment.buildTransaction("webpage")
            request.message = mediaMsg
            // scene picks the target, such as a chat or timeline, and is passed through unchanged.
            request.scene = scene
            WeChatObservable(
                "YOUR_WECHAT_APP_ID",
                request
            ).map(WechatResultToBlock(block))
        } else {
            WeChatObservable(
                "YOUR_WECHAT_APP_ID",
                WeChatUtils.buildShareLinkReq(
                    cardInfo.url,
                    cardInfo.title,
                    cardInfo.description,
                    thumbBitmap,
                    scene
                )
            ).map(WechatShareResultToBlock(block))
        }
    }

}
