/*
 * Builds a web-view screen for a shared page, the subscription center or a space's wiki, and turns
 * pay-subscription requests from the page into a native payment dialog. The companion factory
 * picks the URL and title and packs them as fragment arguments. handleOpenPage parses the page's
 * message and shows PaymentFragmentDialog, and its result becomes the boolean the returned stream
 * emits.
 */
package com.next.space.cflow.editor.ui.activity

import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.fragment.WebViewFragment
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.arch.js.message.GoToPaySubscriptionParam
import com.next.space.cflow.arch.js.message.GotoPageMessageWithData
import com.next.space.cflow.arch.js.message.Page
import com.next.space.cflow.editor.ui.dialog.PaymentFragmentDialog
import com.next.space.cflow.resources.R
import com.next.space.kmm.common.KmmApp
import com.next.space.kmm.common.getPlatformString
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.json.JsonUtils
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable
import next.space.kmm.resource.SharedRes

class SubscriptionWebFragment : WebViewFragment() {
    companion object {
        fun newInstance(
            uuid: String? = null,
            spaceId: String = "",
            isMarket: Boolean = false
        ): SubscriptionWebFragment {
            val fragment = SubscriptionWebFragment()
            val url: String
            var title = SharedRes.strings.knowledge_bases.getPlatformString()
            // A non-empty uuid wins over isMarket. The market page is used only when isMarket is
            // set and KmmApp.isPrepare() is false. Otherwise the wiki URL is built from spaceId,
            // which may be empty, and the title is a single space.
            if (!uuid.isNullOrEmpty()) {
                url = "https://${GlobalHostConfig.h5Host}/share/${uuid}"
            } else if (isMarket && !KmmApp.isPrepare()) {
                title = applicationContext.getString(R.string.wiki_market)
                url = "https://${GlobalHostConfig.h5Host}/subscribecenter"
            } else {
                url = "https://${GlobalHostConfig.h5Host}/wiki?space_id=${spaceId}"
                title = " "
            }
            fragment.packArgs(
                url = url,
                title = title,
                enableRefresh = true
            )
            return fragment
        }
    }


    override fun handleOpenPage(
        page: Page?,
        msg: Any
    ): Observable<Boolean> {
        // Every other page type emits false right away, without parsing msg.
        if (page != Page.OPEN_PAY_SUBSCRIPTION_PAGE) { //去支付  开通订阅
            return Observable.just(false)
        }

        // A message that cannot be parsed into the expected generic shape yields null, and the
        // stream emits false.
        val messageWithData = JsonUtils.toType<GotoPageMessageWithData<GoToPaySubscriptionParam>>(
            msg.toString(),
            object : TypeToken<GotoPageMessageWithData<GoToPaySubscriptionParam>>() {}.type
        ) ?: return Observable.just(false)

        // Missing fields fall back to an empty space id, an empty share page id and a zero fee
        // before the dialog is built.
        val param = messageWithData.param.data
        val fragmentDialog =
            PaymentFragmentDialog.newInstance(
                param.spaceId.orEmpty(),
                param.sharePageId.orEmpty(),
                param.accessFee.orZero()
            )
        fragmentDialog.show(childFragmentManager, "PaymentFragmentDialog")

        // The dialog's result stream is mapped so that a confirmed result emits true, and anything
        // else ends the stream with an error carrying the localized message.
        return fragmentDialog.componentObservable.map { result ->
            if (result.second == true) {
                true
            } else {
                throw RuntimeException(getString(R.string.alypayobservable_kt_str_0))
            }
        }
    }

}
