package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.getDisplayName
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.editor.bean.NoteGroupVo
import io.reactivex.rxjava3.functions.Function
import java.util.TreeMap
import kotlin.Triple

/**
 * Flattens a NoteGroupVo into one list in space, shared, private order, with a section title at
 * the index where each non-empty group starts.
 */
internal object BlockMultiSelectFragmentGroupFlattener : Function<NoteGroupVo, Triple<BlockDTO, List<BlockDTO>, TreeMap<Int, String>>> {
    override fun apply(it: NoteGroupVo): Triple<BlockDTO, List<BlockDTO>, TreeMap<Int, String>> {
        // Section headers keyed by the index of the first block in each group
        val sections = TreeMap<Int, String>()
        val noteBlockList = ArrayList<BlockDTO>()
        // Empty groups get no header, so two titles never share a key.
        if (!it.spacePageList.isEmpty()) {
            // The key is read before addAll, so it is the start index. Example: 3 space pages and
            // 2 shared give keys 0 and 3.
            sections[noteBlockList.size] = RootSubNodeGroup.SPACE.getDisplayName()
            noteBlockList.addAll(it.spacePageList)
        }

        if (!it.sharedPageList.isEmpty()) {
            sections[noteBlockList.size] = RootSubNodeGroup.SHARED.getDisplayName()
            noteBlockList.addAll(it.sharedPageList)
        }

        if (!it.privatePageList.isEmpty()) {
            sections[noteBlockList.size] = RootSubNodeGroup.PRIVATE.getDisplayName()
            noteBlockList.addAll(it.privatePageList)
        }

        return Triple(it.space, noteBlockList, sections)
    }
}
