package com.next.space.cflow.user.ui.fragment

import android.view.View
import com.next.space.cflow.arch.router.startRoute
import com.next.space.cflow.config.RouterTable
import io.reactivex.rxjava3.functions.Consumer

internal object ActivityEventFragmentDistributionClick : Consumer<View> {
    override fun accept(it: View) {
        // The view argument is ignored; every click opens the same distribution web page.
        RouterTable.Common.WebView(
            specialPage = RouterTable.Common.WebView.WebViewSpecialPage.Distribution,
        ).startRoute()
    }
}
