package com.next.space.cflow.editor.ui.operation

import android.annotation.SuppressLint
import android.project.com.editor_provider.model.BlockBottomColor
import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import android.project.com.editor_provider.model.BlockResponse
import android.view.Gravity
import androidx.fragment.app.Fragment
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject

@SuppressLint("CheckResult")
internal class BlocksBatchOperationColorResultHandler(
    private val subscriber: PublishSubject<Unit>,
    private val list: List<BlockResponse>
) : Consumer<Pair<Fragment, BlockBottomColorOptionEntry>> {
    override fun accept(result: Pair<Fragment, BlockBottomColorOptionEntry>) {
        // The stream is completed and the sheet closed before the color change is submitted.
        subscriber.onComplete()
        result.first.findSafeNavController()?.navigationUp()

        // Only text and background colors yield changes; any other type submits nothing.
        val observableList = when (result.second.type) {
            BlockBottomColor.TEXTCOLOR -> {
                // A block with a null uuid is submitted with an empty string.
                list.map {
                    BlockSubmit.changeTextColor(
                        it.block.uuid ?: "",
                        result.second.color
                    )
                }
            }

            BlockBottomColor.BACKGROUND -> {
                list.map {
                    BlockSubmit.changeBackgroundColor(
                        it.block.uuid ?: "",
                        result.second.color
                    )
                }
            }

            else -> {
                null
            }
        }

        // All per-block changes are merged into one result so they go out in a single submit; an
        // empty list would throw in reduce.
        observableList?.reduce { o1, o2 ->
            concatOpResult(
                o1,
                o2
            )
        }?.run {
            // Results are observed on the main thread so errors reach the UI handler; the
            // subscription is not kept.
            BlockRepository
                .submitAsCurrentSpaceTransArgs(this)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
        }
    }
}
