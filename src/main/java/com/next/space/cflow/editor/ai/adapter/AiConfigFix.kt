/*
 * Rewrites the icon names of AI instruction entries in place, using a fixed lookup from old names
 * to new ones.
 */
package com.next.space.cflow.editor.ai.adapter

import com.next.space.cflow.editor.bean.AiInstructionEntry

object AiConfigFix {
    val map = hashMapOf(
        Pair("ic_continue_writing", "ic_ai_continue_writing"),
        Pair("ic_summarize", "ic_ai_summarize"),
        Pair("ic_translate", "ic_ai_translate")
    )

    fun changeIcon(list: List<AiInstructionEntry>) {
        list.forEach {
            if (it.icon.isNotEmpty()) {
                // Only names found in the map change, while unknown and empty icons stay as they
                // were.
                if (map.containsKey(it.icon)) {
                    it.icon = map[it.icon] ?: ""
                }
            }
        }
    }
}
