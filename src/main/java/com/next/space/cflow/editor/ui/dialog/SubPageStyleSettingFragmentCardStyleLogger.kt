package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.editor.bean.CardStyleBean
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.Unit

internal class SubPageStyleSettingFragmentCardStyleLogger(
    private val item: CardStyleBean,
) : Consumer<Unit> {
    override fun accept(it: Unit) {
        // Logging runs on the io scheduler so the send stays off the caller's thread.
        Observable.fromCallable {
            // send app_log
            AppLogBuilder().apply {
                setTitle("page_card_style")
                // Only the chosen style's enum value is recorded, under the "cardStyle" key.
                properties = listOf<Pair<String, Any?>>("cardStyle" to item.styleEnum.value)
            }.send()
        }
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }
}
