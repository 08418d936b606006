package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.editor.bean.EditorMode
import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.arch.utils.loadSubNodeStartTime
import com.next.space.cflow.editor.bean.editorMode
import com.next.space.cflow.editor.block.pageResultListConvertFunction
import com.next.space.cflow.editor.utils.toObservable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

// Renders the changed page and pairs the rendered block list with the page block.
internal class NoteFragmentPageChangeRenderer(private val fragment: NoteFragment) :
    Function<Pair<BlockDTO, List<BlockDTO>>, ObservableSource<Pair<List<BlockResponse>, BlockDTO>>> {

    override fun apply(it: Pair<BlockDTO, List<BlockDTO>>): ObservableSource<Pair<List<BlockResponse>, BlockDTO>> {
        val docWithBlocks = it
        // Tag the log line with the calling file and method.
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        if (saveLogForTag(tag)) {
            // The start time is logged in hex, for example 255 prints as "ff"; the string is built
            // only when the tag is enabled.
            enqueueLog(LogLevel.D, tag, "subscribe change: " + docWithBlocks.first.loadSubNodeStartTime.toString(16))
        }
        val result = pageResultListConvertFunction(
            docWithBlocks.first,
            docWithBlocks.second,
            docWithBlocks.first.editorMode ?: fragment.editorMode ?: EditorMode.newEditable(),
            fragment.showColumn,
            fragment.pageStoreMap
        )
        // Renders that take longer than 1500 ms are reported under this name, with the list size
        // as the detail.
        val traced = AnrDiagnostics.trace(result, "note-render-change", 1500L) { list -> list.size }
        val sub = traced.doOnSubscribe(NoteFragmentChangeRenderLogger(docWithBlocks.first))
        // zipWith pairs items in order, so each rendered list goes out with the same page block it
        // was built from; the stream ends once either source ends.
        return sub.zipWith(
            docWithBlocks.first.toObservable(),
            BiFunction { responseList, blockDTO ->
                return@BiFunction responseList to blockDTO
            }
        )
    }
}
