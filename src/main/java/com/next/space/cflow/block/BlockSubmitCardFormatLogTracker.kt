package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.CardStyleEnum
import com.next.space.block.model.PageShowType
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

object BlockSubmitCardFormatLogTracker : Function<BlockDTO, Unit> {
    override fun apply(it: BlockDTO) {
        // Logging runs on the io scheduler and any error is dropped, so tracking can never break
        // or delay the caller.
        Observable.fromCallable {
            val builder = AppLogBuilder()
            // Missing card settings are logged as the defaults: default show type, horizontal
            // rectangle style, icon and cover shown.
            val styleType =
                it.data?.format?.cardFormat?.showType?.value ?: PageShowType.DEFAULT.value
            val typeDetail =
                it.data?.format?.cardFormat?.cardStyle?.value ?: CardStyleEnum.HORIZONTAL_RECTANGLE.value
            val isShowIcon = it.data?.format?.cardFormat?.isShowIcon ?: true
            val isShowCover = it.data?.format?.cardFormat?.isShowCover ?: true
            // Only records whether the caption is shown; a missing setting logs false.
            val cardCaption = it.data?.format?.cardFormat?.cardCaption ?: false
            builder.title = "page_card_style"
            builder.properties = (
                listOf(
                    "style_type" to styleType,
                    "type_detail" to typeDetail,
                    "isShowIcon" to isShowIcon,
                    "isShowCover" to isShowCover,
                    "cardCaption" to cardCaption
                )
            )
            builder.send()
        }.subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }

}
