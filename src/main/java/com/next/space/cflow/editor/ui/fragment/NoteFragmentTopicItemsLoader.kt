package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.cflow.editor.ui.adapter.TopicAdapter
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 将块响应列表映射为目录条目列表
 */
internal object NoteFragmentTopicItemsLoader : Function<List<BlockResponse>, ObservableSource<out List<TopicAdapter.Item?>>> {
        /**
         * The work is handed to TopicAdapter.getTopicItemList, which returns an ObservableSource,
         * so this can serve as a flatMap-style step.
         */
        override fun apply(t: List<BlockResponse>): ObservableSource<out List<TopicAdapter.Item?>> = TopicAdapter.getTopicItemList(t)
}
