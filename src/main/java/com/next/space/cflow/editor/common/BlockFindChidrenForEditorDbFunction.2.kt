package com.next.space.cflow.editor.common

import android.project.com.editor_provider.model.notResolvedDiscussions
import android.project.com.editor_provider.model.setNotResolvedDiscussionsBlock

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DiscussionDTO
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe

import io.objectbox.Box


/**
 * Does nothing when discussions are null or empty, or when none of their ids are found in the
 * store, so earlier unresolved lists on the block stay as they were.
 */
fun getBlockDiscussion(block: BlockDTO, box: Box<*>) {
    if (block.discussions != null) {
        if (block.discussions!!.isNotEmpty()) {

            // Discussion ids are hashed with Murmur to get the ObjectBox ids used as keys.
            val safe =
                getSafe(
                    box.store.boxFor(DiscussionDTO::class.java),
                    block.discussions!!.map { it.toMurmurHash() },
                )
            if (safe.isEmpty()) return
            // A null resolved flag counts as unresolved, since only an explicit true is dropped.
            val disDtos = safe.filter { it.resolved != true }
            block.notResolvedDiscussions = disDtos


            // Collects every discussion id attached to a segment, caption or property value,
            // resolved or not, so the block-level list can leave them out.
            val _ids = mutableListOf<String>()
            block.data?.segments?.forEach {
                it._notResolvedDiscussions =
                    it.discussions?.mapNotNull { uuid -> disDtos.find { dis -> dis.uuid == uuid }?.uuid }
                _ids.addAll(it.discussions ?: emptyList())
            }
            block.data?.caption?.forEach {
                it._notResolvedDiscussions =
                    it.discussions?.mapNotNull { uuid -> disDtos.find { dis -> dis.uuid == uuid }?.uuid }
                _ids.addAll(it.discussions ?: emptyList())
            }
            block.data?.collectionProperties?.forEach {
                it.value.forEach { ms ->
                    ms._notResolvedDiscussions =
                        ms.discussions?.mapNotNull { uuid -> disDtos.find { dis -> dis.uuid == uuid }?.uuid }
                    _ids.addAll(ms.discussions ?: emptyList())
                }
            }

            /**
             * find out,discussions not in segment,caption,collectionProperties
             */
            block.notResolvedDiscussions?.filter {
                it.uuid !in _ids
            }.let {
                block.setNotResolvedDiscussionsBlock(it)
            }
        }
    }

}
