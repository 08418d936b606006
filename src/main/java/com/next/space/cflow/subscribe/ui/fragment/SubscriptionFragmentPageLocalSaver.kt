/*
 * Saves the record map of a subscription page locally as a document, stamped with the current
 * time. Pages with no record map are skipped. The save is started with a bare subscribe(), so its
 * result is not observed here.
 */
package com.next.space.cflow.subscribe.ui.fragment

import com.next.space.block.model.DocInfoDTO
import com.next.space.block.model.other.SubscriptionPage
import com.next.space.cflow.editor.ui.repo.EditorRepository
import io.reactivex.rxjava3.functions.Consumer

internal object SubscriptionFragmentPageLocalSaver : Consumer<SubscriptionPage> {

    override fun accept(docInfo: SubscriptionPage) {
        docInfo.recordMap?.let { recordMap ->
            // The page records are stored as a document: its blocks, collection views and
            // discussions.
            val doc = DocInfoDTO().apply {
                // Missing blocks become an empty LinkedHashMap, while collectionViews and
                // discussions may stay null.
                blocks = recordMap.blocks ?: LinkedHashMap()
                collectionViews = recordMap.collectionViews
                discussions = recordMap.discussions
            }
            EditorRepository
                .saveDocToLocal(doc, System.currentTimeMillis())
                .subscribe()
        }
    }
}
