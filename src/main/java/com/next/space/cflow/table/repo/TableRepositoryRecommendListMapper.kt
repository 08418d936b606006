package com.next.space.cflow.table.repo

import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.model.toUrlText
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.table.model.TableVO
import com.next.space.kmm.business.subscription.SubscriptionRecommend
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a table to recommendation entries, one per row whose "是否上线" checkbox is set. Column roles
 * are found by substring match on schema field names, so a later field whose name also matches
 * overwrites the earlier binding.
 */
object TableRepositoryRecommendListMapper : Function<TableVO, List<SubscriptionRecommend>> {
    override fun apply(tableVo: TableVO): List<SubscriptionRecommend> {
        // 1. 字段映射引用如下：
        var checkboxChecked: (Map<String, List<SegmentDTO>>) -> Boolean = { false }
        var recommendEnabledChecked: (Map<String, List<SegmentDTO>>) -> Boolean = { false }
        var tabName: (Map<String, List<SegmentDTO>>) -> String = { "" }
        var link: (Map<String, List<SegmentDTO>>) -> String = { "" }
        var paidLink: (Map<String, List<SegmentDTO>>) -> String = { "" }
        var previewImageMobile: (Map<String, List<SegmentDTO>>) -> String = { "" }
        var previewImageDesktop: (Map<String, List<SegmentDTO>>) -> String = { "" }
        var desc: (Map<String, List<SegmentDTO>>) -> String = { "" }
        // Unmatched roles keep their defaults, so with no "是否上线" column every row is dropped and
        // the result is empty.
        tableVo.currentBlock.data?.schema?.forEach { (fieldUuid, property) ->
            val fieldName = property.name ?: ""

            // Branch order matters: a name containing both "推荐图片" and "推荐语" binds to the image
            // only, because `when` takes the first match.
            when {
                fieldName.contains("是否上线") ->
                    checkboxChecked = { it[fieldUuid].toCheckboxState() }
                fieldName.contains("是否推荐") ->
                    recommendEnabledChecked = { it[fieldUuid].toCheckboxState() }
                fieldName.contains("一级分类") -> {
                    tabName = { it[fieldUuid].toTitle() }
                }
                fieldName.contains("页面链接") -> {
                    link = { it[fieldUuid].toUrlText() }
                }

                fieldName.contains("付费链接") -> {
                    paidLink = { it[fieldUuid].toUrlText() }
                }

                // Both image accessors sign the URL with the table block uuid, not the row uuid.
                fieldName.contains("移动端详情图片") -> {
                    previewImageMobile = {
                        getAuthenticationUrl(tableVo.currentBlock.uuid ?: "", it[fieldUuid].toUrlText())
                    }
                }

                fieldName.contains("推荐图片") -> {
                    previewImageDesktop = {
                        getAuthenticationUrl(tableVo.currentBlock.uuid ?: "", it[fieldUuid].toUrlText())
                    }
                }

                fieldName.contains("推荐语") -> {
                    desc = { it[fieldUuid].toTitle() }
                }
            }
        }

        // 2. 返回的SubscriptionRecommend列表如下：
        return tableVo.rowPageBlocks.map { dto ->
            val prop: Map<String, List<SegmentDTO>> = (dto.data?.collectionProperties ?: emptyMap())
            if (checkboxChecked(prop)) {
                SubscriptionRecommend(
                    blockId = dto.uuid ?: "",
                    online = true,
                    recommend = recommendEnabledChecked(prop),
                    title = dto.data?.segments.toTitle(),
                    category = tabName(prop),
                    pageUrl = link(prop),
                    imageUrl = previewImageMobile(prop).ifEmpty {
                        // The desktop image is used only when the mobile image resolves to an
                        // empty string.
                        previewImageDesktop(prop)
                    },
                    recommendWords = desc(prop),
                    pagePayUrl = paidLink(prop),
                )
            } else null

        }.mapNotNull { it }
    }
}
