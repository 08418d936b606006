package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.BlockResponse
import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.checkMap
import com.next.space.cflow.arch.utils.getMemoryExtension
import com.next.space.cflow.arch.utils.setLocalExtension
import com.next.space.cflow.arch.utils.setMemoryExtension
import com.zenrorel.arch.json.JsonUtils

var BlockDTO.contentCoverImage: String?
    get() {
        checkMap()
        // A missing key and a stored null both read as no cover image.
        val raw = _localExtensions!!["content_cover_image"] ?: return null
        // 已经是 String 直接返回
        if (raw is String) return raw
        return try {
            // 先转 JsonElement 再用 TypeToken 解析，并写回本地扩展
            val jsonElement = JsonUtils.toJsonElement(raw)
            // Any other stored shape that fails to parse as a String yields null instead of
            // throwing.
            val typed = JsonUtils.toType<String>(jsonElement, object : TypeToken<String>() {}.type)
            // The parsed String is written back, so later reads take the direct String path.
            setLocalExtension("content_cover_image", typed)
            typed
        } catch (e: Exception) {
            null
        }
    }
    set(value) {
        setLocalExtension("content_cover_image", value)
    }

var BlockDTO.contentCoverList: List<BlockResponse>?
    get() = getMemoryExtension("content_cover_list")
    set(value) {
        setMemoryExtension("content_cover_list", value)
    }
