/*
 * Finds a stored BlockDTO by uuid, checking a memory cache before reading the ObjectBox box from
 * BlockRepository. Both the box and the cached blocks are held weakly, so either may be released
 * and loaded again later.
 */
package com.next.space.cflow.dynamic.common

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.zenrorel.objectbox.safe
import com.zenrorel.objectbox.toObjectBoxId

import io.objectbox.Box

import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** 用块id 从 数据库查找存在的块 */
object BlockDbCache {
    /**
     * The box is held weakly, so if it has been collected it is fetched again through
     * BlockRepository.getBoxSync.
     */
    private var box: WeakReference<Box<BlockDTO>>? = null
    /**
     * WeakHashMap keys are weak, so an entry can vanish once its uuid string is no longer
     * referenced elsewhere.
     */
    private var blockCache: WeakHashMap<String, BlockDTO>? = null
    fun getBlockDbCache(uuid: String): BlockDTO? {

        var box = this.box?.get()
        if (box == null) {
            box = BlockRepository.getBoxSync()
            this.box = WeakReference(box)
        }

        if (this.blockCache == null) {
            this.blockCache = WeakHashMap()
        }

        var block = this.blockCache!![uuid]

        // Misses are never stored, so an absent id goes to the database on every call.
        if (block == null) {
            // This yields null if the id is not stored.
            block = box?.safe(uuid.toObjectBoxId())
            if (block != null) {
                this.blockCache!![uuid] = block
            }
        }

        return block
    }
}
