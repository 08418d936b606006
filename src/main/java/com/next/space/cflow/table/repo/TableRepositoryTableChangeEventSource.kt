package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.currentTableView

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.cflow.editor.utils.update
import com.zenrorel.objectbox.RxQuery

import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.atomic.AtomicReference

import kotlin.Unit

/**
 * Emits Unit when the table block with this uuid changes, and also when its current view's config
 * changes.
 */
internal class TableRepositoryTableChangeEventSource(private val uuid: String) :
    Function<Box<BlockDTO>, ObservableSource<out Unit>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out Unit> {
        // 当前viewId
        val curViewId = AtomicReference<String?>()
        val viewDisposable = AtomicReference<Disposable>()
        return RxQuery.observable(
            box.query().equal(BlockDTO_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE).build()
        )
            .flatMap { blockList ->
                val table = blockList.firstOrNull()
                    ?: return@flatMap Observable.empty<Unit>()
                // The first result after subscribe emits nothing here; later block changes each
                // emit one Unit.
                var result: Observable<Unit> = if (curViewId.get() == null) {
                    Observable.empty()
                } else {
                    Observable.just(Unit)
                }
                curViewId.compareAndSet(null, "")
                val viewId = table.currentTableView
                // An empty view id, or the same one as before, adds no second view subscription.
                if (viewId.isNotEmpty() && viewId != curViewId.get()) {
                    curViewId.set(viewId)
                    // 加载配置
                    result = result.mergeWith(
                        TableRepository.observeTableView(box, viewId)
                            .doOnSubscribe { viewDisposable.update(it) }
                            .map { }
                    )
                }
                result
            }
    }
}
