package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.BlockResponse

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.table.model.TableVO

/*
 * The call forms that callers use for the block extensions of this package: getter/setter
 * functions for the contentCover* properties, a property form of getCollectionViewTableVo() and
 * receiver-less forms of the block extensions. Each has its own JVM name so that it cannot clash
 * with the declaration it forwards to.
 */

@JvmName("contentCoverImageOf")
fun BlockDTO.getContentCoverImage(): String? = contentCoverImage

@JvmName("putContentCoverImage")
fun BlockDTO.setContentCoverImage(image: String?) {
    contentCoverImage = image
}

@JvmName("contentCoverListOf")
fun BlockDTO.getContentCoverList(): List<BlockResponse>? = contentCoverList

val BlockDTO.collectionViewTableVo: TableVO?
    @JvmName("collectionViewTableVoOf")
    get() = getCollectionViewTableVo()

@JvmName("collectionViewTableVoOfBlock")
fun getCollectionViewTableVo(block: BlockDTO): TableVO? = block.getCollectionViewTableVo()

@JvmName("propertyValuesOf")
fun getPropertyValues(
    rowBlock: BlockDTO,
    tableBlock: BlockDTO?,
    property: String,
    schema: CollectionSchemaDTO
): List<SegmentDTO>? = rowBlock.getPropertyValues(tableBlock, property, schema)

@JvmName("complexPropertyValueTypeOf")
fun BlockDTO?.getComplexPropertyValueType(
    schema: CollectionSchemaDTO?,
    property: String?,
): CollectionSchemaType? = getComplexPropertyValueType(this, schema, property)
