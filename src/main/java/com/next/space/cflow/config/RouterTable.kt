package com.next.space.cflow.config

import android.os.Bundle

/**
 * The routes other modules open by value; each packs its own extras under the keys its screen
 * reads.
 */
object RouterTable {

    object Common {

        /**
         * The in-app web view (WebViewActivity, registered at [PATH]): a url, or a special page whose
         * url the web view builds itself.
         */
        data class WebView(
            val url: String = "",
            val specialPage: WebViewSpecialPage? = null,
        ) : RouteDest {

            constructor(webViewSpecialPage: WebViewSpecialPage, url: String = "") : this(url, webViewSpecialPage)

            override val path: String
                get() = PATH

            override fun packageArgs(bundle: Bundle) {
                bundle.putString(KEY_URL, url)
                specialPage?.let { bundle.putSerializable(KEY_SPECIAL_PAGE, it) }
            }

            /**
             * Pages whose url and handling the web view knows by name.
             */
            enum class WebViewSpecialPage {
                /** The AI chat page of a space. */
                AI,

                /** The distribution (referral) centre. */
                Distribution,

                /** The plan upgrade page; its result is sent back to the opener. */
                Upgrade,
            }

            companion object {
                const val PATH = "/common/webView"
                const val KEY_URL = "url"
                const val KEY_SPECIAL_PAGE = "special_page"
            }
        }
    }
}
