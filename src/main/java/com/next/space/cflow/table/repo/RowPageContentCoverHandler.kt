/*
 * Builds a preview for a row page: a cover image taken from its descendants if one exists,
 * otherwise a list of rendered text blocks. RowPageContentCoverHandler is an RxJava Function that
 * walks the page's children once. A filter lambda keeps non-empty text and container blocks and
 * captures the first image file. If an image was found, it is stored on the block; otherwise the
 * kept blocks go through the editor's read-only conversion chain into contentCoverList. Both
 * results are kept as block extensions, so a later call with a stored image returns at once.
 */
package com.next.space.cflow.table.repo

import android.project.com.editor_provider.common.genericTextBlockType
import android.project.com.editor_provider.model.imageUrl
import android.project.com.editor_provider.model.isEmptyTextSegments
import android.project.com.editor_provider.model.toggleOpen

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.block.ColumnFunction
import com.next.space.cflow.editor.block.IndentFunction
import com.next.space.cflow.editor.block.OnlyReadFunction
import com.next.space.cflow.editor.block.dealListFormat
import com.next.space.cflow.editor.block.indentBackground
import com.next.space.cflow.editor.block.pageResultListConvertFunction
import com.next.space.cflow.editor.common.BlockFindChildrenForEditorWithFilter
import com.next.space.cflow.editor.utils.toObservable

import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import android.project.com.editor_provider.model.BlockResponse
import com.google.gson.reflect.TypeToken
import com.next.space.cflow.arch.utils.checkMap
import com.next.space.cflow.arch.utils.getMemoryExtension
import com.next.space.cflow.arch.utils.setLocalExtension
import com.next.space.cflow.arch.utils.setMemoryExtension
import com.zenrorel.arch.json.JsonUtils

class RowPageContentCoverHandler(val box: Box<BlockDTO>) : Function<BlockDTO, Observable<BlockDTO>> {

    override fun apply(block: BlockDTO): Observable<BlockDTO> {
        // A stored image short-circuits the walk. The text preview is not checked here, so it is
        // rebuilt on every call while no image is stored.
        if (block.contentCoverImage != null) return block.toObservable()

        var blocks: List<BlockDTO>
        var coverImage: String? = null
        // 查找子块，同时记录第一张可作为封面的图片
        BlockFindChildrenForEditorWithFilter(block.uuid ?: "", 6) {
            // After the first image is captured, every later block is rejected.
            if (coverImage != null) return@BlockFindChildrenForEditorWithFilter false
            // This sets toggleOpen to false on each ToggleList block seen, changing the block
            // object passed in.
            if (it.type == BlockType.ToggleList) it.toggleOpen = false
            it.type.run {
                when {
                    //文本修饰 过滤***************************************
                    this in genericTextBlockType -> !it.isEmptyTextSegments()

                    //容器修饰 过滤***************************************
                    this == BlockType.Page -> true
                    this == BlockType.COLLECTION_VIEW_PAGE -> true
                    this == BlockType.REFERENCE_COLLECTION_PAGE -> true
                    this == BlockType.Column -> true
                    this == BlockType.ColumnItem -> true
                    this == BlockType.SYNC_CONTAINER -> true
                    this == BlockType.SYNC_REFERENCE -> true
                    //引用页 过滤****************************************
                    this == BlockType.Ref && it.data?.display == ReferenceType.LINK_PAGE && !it.data?.ref?.uuid.isNullOrEmpty() -> true
                    //图片过滤****************************************
                    this == BlockType.FILE || this == BlockType.EXTERNAL_FILE -> {
                        // A file counts as an image when its display type is Image, or when its
                        // URL extension and display type classify it as IMAGE. File blocks are
                        // never kept in the list, even when they supply the cover.
                        val imageUrl = it.imageUrl
                        if (imageUrl != null) {
                            if (it.data?.display == ReferenceType.Image) {
                                coverImage = imageUrl
                            } else if (FileTypeUtils.getFileType(
                                    FileTypeUtils.getUrlExtension(imageUrl),
                                    it.data?.display
                                ) == FileType.IMAGE
                            ) {
                                coverImage = imageUrl
                            }
                        }
                        false
                    }

                    else -> false
                }
            }
        }.apply(box).let { blocks = it }
        //获取到图片 直接发射图片
        if (coverImage != null) {
            // The image is stored through the local extension, where later calls find it.
            block.contentCoverImage = coverImage!!
            return block.toObservable()
        }

        // Without an image, the kept blocks go through the read-only editor pipeline: conversion,
        // column handling and text-type filtering, then the read-only filter and indentation. The
        // collected list then gets indent backgrounds and list numbering before being stored on
        // the block and emitted with it.
        val editorMode = EditorMode.newOnlyRead()
        return Observable.fromIterable(pageResultListConvertFunction(blocks))
            .concatMapEager(
                ColumnFunction(
                    block,
                    editorMode,
                    false
                )
            )
            .filter { it.block.type in genericTextBlockType }
            .filter(OnlyReadFunction(editorMode))
            .doOnNext(IndentFunction())
            .toList()
            .toObservable()
            .doOnNext { indentBackground(it) }
            .doOnNext { dealListFormat(it) }
            .map {
                block.contentCoverList = it
                block
            }
    }
}


/**
 * The stored value may come back as a String or as some other deserialised form. A non-String is
 * converted to a String through JSON and written back, so later reads return it directly. A
 * conversion failure yields null.
 */
var BlockDTO.contentCoverImage: String?
    get() {
        checkMap(this)
        val raw = _localExtensions!!["content_cover_image"] ?: return null
        // 已经是 String 直接返回
        if (raw is String) return raw
        return try {
            // 先转 JsonElement 再用 TypeToken 解析，并写回本地扩展
            val jsonElement = JsonUtils.toJsonElement(raw)
            val typed = JsonUtils.toType<String>(jsonElement, object : TypeToken<String>() {}.type)
            setLocalExtension("content_cover_image", typed)
            typed
        } catch (e: Exception) {
            null
        }
    }
    set(value) {
        setLocalExtension("content_cover_image", value)
    }

/**
 * The text preview uses the memory extension, unlike the cover image, which uses the local
 * extension.
 */
var BlockDTO.contentCoverList: List<BlockResponse>?
    get() = getMemoryExtension("content_cover_list")
    set(value) {
        setMemoryExtension("content_cover_list", value)
    }
