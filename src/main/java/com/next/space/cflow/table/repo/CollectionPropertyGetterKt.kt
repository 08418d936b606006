/*
 * Resolves the segments a row block shows for a table column, chosen by the column schema's type.
 * The four-argument propertyValuesGetter picks one lambda per call, which can then be applied to
 * many rows. The extension variants pass no calculation context, so formula and rollup values are
 * read as already stored on the block. simpleGetPropertyValue skips the schema entirely and
 * decides by name alone.
 */
@file:JvmName("CollectionPropertyGetterKt")

package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getFormulaResultSegments
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toUserSegmentList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.table.calculate.CalculationContext

/**
 * 获取指定字段的值
 */
fun BlockDTO.getPropertyValues(
    tableBlock: BlockDTO?,
    property: String,
    schema: CollectionSchemaDTO
): List<SegmentDTO>? {
    return tableBlock.propertyValuesGetter(property, schema).invoke(this)
}

/**
 * 简单的获取属性值方法，不考虑公式，统计等属性
 */
fun BlockDTO.simpleGetPropertyValue(property: String?): List<SegmentDTO>? {
    // Case-insensitive, so "Title" or "TITLE" read the block's title segments; any other name
    // reads collectionProperties.
    return if (property?.lowercase()?.equals("title") == true) {
        data?.segments
    } else {
        data?.collectionProperties?.get(property)
    }
}

/**
 * 获取指定字段的值的方法
 */
fun BlockDTO?.propertyValuesGetter(
    property: String,
    schema: CollectionSchemaDTO
): (BlockDTO) -> List<SegmentDTO>? {
    return propertyValuesGetter(null, this, property, schema)
}

/**
 * 获取指定字段的值的方法
 */
fun propertyValuesGetter(
    context: CalculationContext?,
    tableBlock: BlockDTO?,
    property: String,
    schema: CollectionSchemaDTO
): (BlockDTO) -> List<SegmentDTO>? {
    // Created and updated fields come from block metadata rather than collectionProperties; types
    // not listed read collectionProperties by property key.
    return when (schema.type) {
        CollectionSchemaType.TITLE -> {
            { it.data?.segments }
        }

        CollectionSchemaType.CREATED_AT -> {
            { it.createdAt?.toDateSegments(true) }
        }

        CollectionSchemaType.CREATED_BY -> {
            { block -> block.createdBy?.let { listOf(it) }?.toUserSegmentList() }
        }

        CollectionSchemaType.UPDATED_AT -> {
            { it.updatedAt?.toDateSegments(true) }
        }

        CollectionSchemaType.UPDATED_BY -> {
            { block -> block.updatedBy?.let { listOf(it) }?.toUserSegmentList() }
        }

        CollectionSchemaType.FORMULA -> {
            {
                // Calculation runs before the read so the read sees its outcome; with a null
                // context nothing is calculated here.
                context?.calculateProp(it, property)
                it.getFormulaResultSegments(property)
            }
        }

        CollectionSchemaType.ROLLUP -> {
            {
                context?.calculateProp(it, property)
                it.data?.collectionProperties?.get(property)
            }
        }

        else -> {
            { it.data?.collectionProperties?.get(property) }
        }
    }
}
