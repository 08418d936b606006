package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.editor.bean.EditorMode
import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.arch.utils.loadSubNodeLimit
import com.next.space.cflow.editor.block.pageResultListConvertFunction
import com.next.space.cflow.editor.utils.toObservable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

class NoteFragmentBlockResponseConverter(private val fragment: NoteFragment) :
    Function<Pair<BlockDTO, List<BlockDTO>>,
        ObservableSource<Pair<BlockDTO, List<BlockResponse>>>> {

    override fun apply(
        docDTO: Pair<BlockDTO, List<BlockDTO>>
    ): ObservableSource<Pair<BlockDTO, List<BlockResponse>>> {
        val pageDTO = docDTO.first
        val blockDTOList = docDTO.second
        // Pairs the page with its converted responses; the conversion is traced under
        // "note-render-load" with a 1500 ms threshold, reporting the list size.
        return Observable.zip(
            pageDTO.toObservable(),
            AnrDiagnostics.trace(
                pageResultListConvertFunction(
                    pageDTO,
                    blockDTOList,
                    fragment.editorMode ?: EditorMode.newEditable(),
                    fragment.showColumn,
                    fragment.pageStoreMap
                ),
                "note-render-load",
                1500L,
            ) { it.size }
                .doOnSubscribe {
                    // Index 2 skips the stack frames of the stack trace lookup itself to reach a
                    // caller frame, which names the log tag.
                    val element = Thread.currentThread().stackTrace[2]
                    val tag = "${element.fileName}-${element.methodName}"
                    // Logging is gated per tag, so the sub-node limit is only queued when that tag
                    // is enabled.
                    if (saveLogForTag(tag)) {
                        enqueueLog(LogLevel.D, tag, "load data process: ${pageDTO.loadSubNodeLimit}")
                    }
                },
            BiFunction { page: BlockDTO, responses: List<BlockResponse> -> Pair(page, responses) },
        )
    }
}
