package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.toAiContentText
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.table.model.TableVO
import io.reactivex.rxjava3.functions.Function

/**
 * Builds a Markdown table from the current view's visible properties and returns it paired with
 * the input; no visible properties gives an empty string.
 */
internal object TableRepositoryMarkdownTableBuilder : Function<TableVO, Pair<String, TableVO>> {
    override fun apply(t: TableVO): Pair<String, TableVO> {
        val table_view = t.let { tableVO ->
            tableVO.currentViewVisiblePropertyAndSchemaList.let { visible ->
                if (visible.isEmpty()) null
                else buildString {
                    visible.joinTo(this, prefix = "| ", postfix = " |\n", separator = " | ") { pvo ->
                        pvo.schemaDTO.name ?: ""
                    }
                    // Separator row needs exactly one cell per header column, so it joins over the
                    // same visible list.
                    visible.joinTo(this, prefix = "|", postfix = "|\n", separator = "|") { "------" }
                    for (it in tableVO.rowPageBlocks) {
                        visible.joinTo(this, prefix = "| ", postfix = " |\n", separator = " | ") { pvo ->
                            when (pvo.schemaDTO.type) {
                                // Title cells read the block's own segments; other columns look up
                                // the row's collection property by property id, and missing values
                                // become empty cells.
                                CollectionSchemaType.TITLE -> it.data?.segments.toAiContentText()
                                else -> it.data?.collectionProperties?.get(pvo.propertyDTO.property)?.toAiContentText()
                            } ?: ""
                        }
                        // Stop adding rows once the text reaches 1000 characters
                        if (length >= 1000) break
                    }
                }
            }
        } ?: ""
        return table_view to t
    }
}
