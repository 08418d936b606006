/*
 * Decodes a JSON object of record categories, each mapping ids to documents, and streams the
 * documents into ObjectBox while collecting the ids per category. read walks the object with
 * readJsonObject and hands each decoded document to addItem, which buffers it and calls trySaveDoc
 * to write pages grouped by class. A final flush and a pass that marks referenced block ids as
 * thoroughly deleted follow. Block and collection view groups are merged through the merge helpers
 * using the thread-local requestTime, so callers set it on the reading thread before parsing;
 * write only emits a JSON null.
 */
package com.next.space.cflow.editor.bean

import android.project.com.editor_provider.db.BlockDbApiMergeBlock
import android.project.com.editor_provider.db.CollectionViewDbMergeBlock
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.CommentDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.MyObjectBox
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.UserDTO
import com.next.space.block.model.UserPO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.objectbox.buildSingle
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

class MixRecordInfoTypeAdapter : TypeAdapter<MixRecordInfo>() {
    companion object {
        /**
         * Buffer threshold: trySaveDoc writes once 100 or more items are pending, apart from the
         * final flush.
         */
        private const val SAVE_PAGE_SIZE = 100

        private val gson = GsonFactory.createGson(withNull = true, serializer = true)

        /**
         * Per-thread request time passed to the merge helpers; a thread that never set it reads
         * Long.MAX_VALUE, so it must be set on the same thread that calls read.
         */
        private val requestTimeThreadLocal = ThreadLocal<Long>()
        var requestTime: Long
            get() {
                return requestTimeThreadLocal.get() ?: Long.MAX_VALUE
            }
            set(time) {
                requestTimeThreadLocal.set(time)
            }

    }
    override fun write(out: JsonWriter, value: MixRecordInfo?) {
        // Serializing always yields JSON null; the adapter only produces MixRecordInfo from input.
        out.nullValue()
    }

    override fun read(reader: JsonReader): MixRecordInfo {
        val ts = System.currentTimeMillis()

        val spaces = ArrayList<String>()
        val blocks = ArrayList<String>()
        val spaceViews = ArrayList<String>()
        val collectionViews = ArrayList<String>()
        val discussions = ArrayList<String>()
        val comments = ArrayList<String>()
        val users = ArrayList<String>()
        val activities = ArrayList<String>()
        val roles = ArrayList<String>()
        // A set, so a block referenced by several Ref blocks is counted once.
        var refBlockIds = mutableSetOf<String>()

        // Pending documents of all kinds, written in pages by trySaveDoc and cleared after each
        // write.
        val totalItems = mutableListOf<Any>()

        // Each top-level field names a category whose value is an object from id to document.
        readJsonObject(reader) { docField, _ ->
            val docCls: Class<*>? = when (docField) {
                "spaces" -> BlockDTO::class.java
                "spaceViews" -> SpaceViewDTO::class.java
                "blocks" -> BlockDTO::class.java
                "users" -> UserDTO::class.java
                "collectionViews" -> CollectionViewDTO::class.java
                "activities" -> null
                "discussions" -> DiscussionDTO::class.java
                "roles" -> null
                "comments" -> CommentDTO::class.java
                else -> null
            }

            // Spaces and blocks both decode to BlockDTO; activities, roles and unknown fields have
            // no class, so their values are skipped and their id lists stay empty.
            @Suppress("UNCHECKED_CAST")
            val docAdapter = docCls?.let { cls -> gson.getAdapter(cls) as TypeAdapter<Any> }
            // The list is later compared by identity in addItem, which is how spaces are told
            // apart from blocks.
            val dbCategory = when (docField) {
                "spaces" -> spaces
                "spaceViews" -> spaceViews
                "blocks" -> blocks
                "users" -> users
                "collectionViews" -> collectionViews
                "activities" -> activities
                "discussions" -> discussions
                "roles" -> roles
                "comments" -> comments
                else -> null
            }

            if (docAdapter != null) {
                // The id is recorded before decoding, so an entry whose document reads as null
                // still appears in the id list.
                readJsonObject(reader) { id, _ ->
                    dbCategory?.add(id)
                    docAdapter.read(reader)?.let { doc ->
                        addItem(totalItems, blocks,refBlockIds,spaces,doc,dbCategory)
                    }
                }
            } else {
                // Skipping consumes the whole value, keeping the outer loop aligned on the next
                // field name.
                reader.skipValue()
            }

        }
        // Writes whatever is left below the page size.
        trySaveDoc(totalItems, true)
        if (refBlockIds.isNotEmpty()) {
            // Only referenced ids absent from this payload's blocks are marked; e.g. refs {a, b}
            // with block a in the payload marks only b.
            val assDeleteedIds = refBlockIds.toMutableSet().apply { blocks.forEach { remove(it) } }
            deletedThoroughBlocks(assDeleteedIds)
        }

        // desc holds elapsed milliseconds and the size of each non-empty category, e.g. "process
        // time [12]: blocks:3,refBlockIds:1".
        val dif = (System.currentTimeMillis() - ts)
        val desc = StringBuilder()
        desc.append("process time [${dif}]: ")
        if (spaces.isNotEmpty()) {
            desc.append("spaces:${spaces.size},")
        }
        if (spaceViews.isNotEmpty()) {
            desc.append("spaceViews:${spaceViews.size},")
        }
        if (blocks.isNotEmpty()) {
            desc.append("blocks:${blocks.size},")
        }
        if (users.isNotEmpty()) {
            desc.append("users:${users.size},")
        }
        if (collectionViews.isNotEmpty()) {
            desc.append("collectionViews:${collectionViews.size},")
        }
        if (activities.isNotEmpty()) {
            desc.append("activities:${activities.size},")
        }

        if (discussions.isNotEmpty()) {
            desc.append("discussions:${discussions.size},")
        }

        if (roles.isNotEmpty()) {
            desc.append("roles:${roles.size},")
        }

        if (comments.isNotEmpty()) {
            desc.append("comments:${comments.size},")
        }

        if(refBlockIds.isNotEmpty()){
            desc.append("refBlockIds:${refBlockIds.size}")
        }

        // refBlockIds returns every referenced id, including those also found among blocks.
        return MixRecordInfo(spaces, spaceViews, blocks, users, collectionViews, activities, discussions, roles, comments,refBlockIds.toList(),desc.toString())
    }

    private fun addItem(totalItems:MutableList<Any>,blocks:List<String>,refBlockIds:MutableSet<String>,spaces:List<String>,item:Any,target:List<String>?){
        totalItems.add(item)
        // target === blocks compares list identity, so only documents from the blocks category are
        // checked for the Ref type.
        if(item is BlockDTO && target === blocks && item.type == BlockType.Ref){
            refBlockIds.add(item.data?.ref?.uuid ?: "")
        }
        if(item is BlockDTO && target === spaces){
            // 空间块统一标记为 WorkSpace 类型
            item.type = BlockType.WorkSpace
            // A space's spaceId is its own uuid.
            item.spaceId = item.uuid
        }
        // May write the buffer, including this item, once it reaches the page size.
        trySaveDoc(totalItems)
    }

    private fun readJsonObject(
        reader: JsonReader,
        onField: (String, JsonToken) -> Unit
    ) {
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            // 非对象格式（如数组）直接跳过
            reader.skipValue()
            return
        }
        reader.beginObject()
        while (reader.hasNext()) {
            val field = reader.nextName()
            // After nextName, peek reports the value's token; onField must consume that value, or
            // the next nextName call fails.
            val nameToken = reader.peek()
            onField(field, nameToken)
        }
        reader.endObject()
    }

    private fun trySaveDoc(totalItems: MutableList<Any>, end: Boolean = false) {
        // Writes only when end is set or at least SAVE_PAGE_SIZE items are pending; an empty
        // buffer is never written.
        if (totalItems.isNotEmpty() && (end || totalItems.size >= SAVE_PAGE_SIZE)) {

            // 按类型分组
            val categoriedDocs = mutableMapOf<Class<*>, MutableList<Any>>()
            // Groups by exact runtime class, so each group goes to its own box.
            totalItems.forEach { item ->
                val cls = item.javaClass
                val group = categoriedDocs.getOrPut(cls) { mutableListOf() }
                group += item
            }

            categoriedDocs
                .filter { it.value.isNotEmpty() }
                .forEach { (cls, docs) ->
                    val boxStore = getBoxStore(cls)
                    @Suppress("UNCHECKED_CAST")
                    val box = try {
                        (boxStore.boxFor(cls) as Box<Any>)
                    } catch (e: Exception) {
                        // If no box exists for the class, that group is skipped, and the clear
                        // below drops its items.
                        return@forEach
                    }
                    // Each class is written in its own transaction, so one group's commit does not
                    // depend on another.
                    boxStore.runInTx {
                        if (docs.first() is BlockDTO) {
                            val castBox = (box as Box<BlockDTO>)
                            val castDocs = (docs as List<BlockDTO>)
                            // Block documents are merged against stored rows by the merge helper
                            // before put, using the current requestTime.
                            val merged = BlockDbApiMergeBlock(requestTime).invoke(castDocs, castBox)
                            castBox.put(merged)
                        } else if (docs.first() is CollectionViewDTO) {
                            (box as Box<CollectionViewDTO>).put(CollectionViewDbMergeBlock(requestTime).invoke(docs as List<CollectionViewDTO>,box))
                        }
                        else {
                            box.put(docs)
                        }
                    }
                }
            // Clears even when a group was skipped, so the next page starts empty.
            totalItems.clear()
        }
    }

    private fun getBoxStore(cls: Class<*>): BoxStore {
        // UserPO uses a default store named user_table; every other class uses a block store named
        // with the current user id.
        return if (cls == UserPO::class.java) {
            MyObjectBox.builder()
        } else {
            MyObjectBox.builder()
                .noReaderThreadLocals()
                .queryAttempts(4)
                .maxReaders(256)

        }
            .buildSingle(
                name = if (cls == UserPO::class.java) "user_table"
                else "${XXF.userInfoProvider?.userId}_block_table_v23",
                debugByAndroidLog = true
            ).also { store ->
                AnrDiagnostics.watchStore(
                    store,
                    if (cls == UserPO::class.java) "user" else "block"
                )
            }
    }


    /**
     * 将 ids 中尚未彻底删除的块标记为彻底删除
     * */
    private fun deletedThoroughBlocks(ids: Collection<String>){
        // Nothing to do for an empty set.
        if (ids.isEmpty()) return

        val blockDBBox = getBoxStore(BlockDTO::class.java).boxFor(BlockDTO::class.java)
        // Loads only blocks that exist locally and are not already thoroughly deleted; ids missing
        // from the database are ignored.
        val existDBIds = blockDBBox.query().`in`(
            BlockDTO_.uuid,ids.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE).notEqual(BlockDTO_.status,BlockStatus.DELETED_THOROUGH.value).build().find()

        existDBIds.forEach {
            it.status = BlockStatus.DELETED_THOROUGH
        }

        blockDBBox.store.runInTx {
            // The merge runs here with a null request time rather than requestTime.
            blockDBBox.put(BlockDbApiMergeBlock(null).invoke(existDBIds, blockDBBox))
        }
    }
}
