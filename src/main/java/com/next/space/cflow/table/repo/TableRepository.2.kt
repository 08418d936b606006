package com.next.space.cflow.table.repo

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.checkMap
import com.next.space.cflow.arch.utils.getMemoryExtension
import com.next.space.cflow.arch.utils.setLocalExtension
import com.next.space.cflow.arch.utils.setMemoryExtension
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.table.model.TableVO
import com.zenrorel.arch.json.JsonUtils

/**
 * Memory extensions only, so the TableVO is never written to local storage or submitted.
 */
private const val COLLECTION_VIEW_TABLE_VO = "collection_view_table_vo"
fun BlockDTO.setCollectionViewTableVo(tableVo : TableVO?){
    this.setMemoryExtension(COLLECTION_VIEW_TABLE_VO,tableVo)
}
fun BlockDTO.getCollectionViewTableVo(): TableVO?{
    return this.getMemoryExtension(COLLECTION_VIEW_TABLE_VO)
}

const val COLLECTION_VIEW_QUICK_SEARCH = "collection_view_quick_search"

private fun BlockDTO.setCollectionViewQuickSearch(str: String?){
    this.setLocalExtension(COLLECTION_VIEW_QUICK_SEARCH, str);
}

fun BlockDTO.getCollectionViewQuickSearch(): String? {
    this.checkMap()
    val match = this._localExtensions!!.get(COLLECTION_VIEW_QUICK_SEARCH) ?: return null
    if (match is String) {
        return match;
    }
    // Stored value is not a String: convert it through JSON and cache the result
    try{
        // Values read back from local extensions may arrive as another type, so the value is
        // converted through JSON to a String. On success the String is written back, and later
        // reads then take the fast path.
        val obj: String? = JsonUtils.toType(JsonUtils.toJsonElement(match), object : TypeToken<String?>() {}.type)
        setLocalExtension(COLLECTION_VIEW_QUICK_SEARCH, obj)
        return obj
    }catch (e:Exception){

    }
    // Any conversion failure is swallowed, so a value that cannot be converted reads as null
    // rather than throwing.
    return null
}


/**
 * Sets the value locally first, then submits the local-extension update together with the local
 * action origin. A blank identity is used when none is given, and spaceId must be non-null or this
 * throws.
 */
fun BlockDTO.setCollectionViewQuickSearch(quickSearch: String?,identity : String = "") {
    this.setCollectionViewQuickSearch(quickSearch);
    BlockRepository
        .submitAsTrans(
            concatOpResult(
                BlockSubmit.updateLocalExtension(this),
                BlockSubmit.changeLocalActionFrom(this.uuid ?: "",identity).toOpListResult()
            ), this.spaceId!!).subscribe()
}
/**
 * 关系型数据库的 row block 记录对应的block
 */
private const val ROW_BLOCK_REF_TABLE_PARENT = "row_block_ref_table_parent"
fun BlockDTO.setCollectionRowRefTableParentId(parentId:String?){
    this.setMemoryExtension(ROW_BLOCK_REF_TABLE_PARENT,parentId)
}
fun BlockDTO.getCollectionRowRefTableParentId():String?{
    return this.getMemoryExtension(ROW_BLOCK_REF_TABLE_PARENT)
}
