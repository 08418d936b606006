/*
 * Keeps composer text with one placeholder character per attached chip, so chips sit inline at
 * known offsets. The draft is the text without those positions. Reconcile aligns the document with
 * a new draft and chip list: it drops unselected chips, rebuilds if the text diverged, then
 * inserts new chips at the cursor.
 */
package com.next.space.cflow.editor.ui.aiagent.model

data class AgentComposerDocument(
    val text: String,
    val chips: List<AgentPlacedChip> = emptyList(),
    val cursor: Int = text.length,
) {
    /**
     * Filters by chip offsets, not by the CHIP character, so a CHIP typed as ordinary text stays
     * visible.
     */
    val draft: String get() {
        val chipOffsets = chips.map { it.offset }.toSet()
        val visible = StringBuilder()
        text.forEachIndexed { offset, char ->
            if (offset !in chipOffsets) visible.append(char)
        }
        return visible.toString()
    }

    fun reconcile(
        draft: String,
        selected: List<AgentComposerChip>,
    ): AgentComposerDocument {
        val selectedByKey = selected.associateBy { it.key }
        val removed = chips.filterNot { it.chip.key in selectedByKey }.map { it.offset }.toSet()
        var coreText = text.filterIndexed { index, _ -> index !in removed }
        // The cursor shifts left once per removed placeholder before it; for example, a, chip, b
        // with the chip at 1 and cursor 3 becomes "ab" with cursor 2.
        var coreCursor = (cursor - removed.count { it < cursor }).coerceIn(0, coreText.length)
        val retained = chips.filter { it.chip.key in selectedByKey }.map { item ->
            item.copy(
                offset = item.offset - removed.count { it < item.offset },
                chip = selectedByKey.getValue(item.chip.key),
            )
        }
        var working = AgentComposerDocument(coreText, retained, coreCursor)
        // Visible text no longer matches: rebuild with the kept chips placed in front of the new text.
        if (working.draft != draft) {
            coreText = CHIP.toString().repeat(retained.size) + draft
            working = AgentComposerDocument(
                text = coreText,
                chips = retained.mapIndexed { index, chip -> chip.copy(offset = index) },
                cursor = coreText.length,
            )
        }
        var next = working
        val existing = next.chips.map { it.chip.key }.toMutableSet()
        // Already placed chips are skipped. Each new chip inserts a placeholder at the cursor,
        // shifts chips at or after it by one and advances the cursor, so new chips keep selection
        // order.
        selected.forEach { chip ->
            if (existing.add(chip.key)) {
                next = next.copy(
                    text = next.text.substring(0, next.cursor) + CHIP + next.text.substring(next.cursor),
                    chips = next.chips
                        .map { if (it.offset >= next.cursor) it.copy(offset = it.offset + 1) else it }
                        .plus(AgentPlacedChip(next.cursor, chip)),
                    cursor = next.cursor + 1,
                )
            }
        }
        // New chips were appended to the list, so sorting restores offset order.
        return next.copy(chips = next.chips.sortedBy { it.offset })
    }

    companion object {
        const val CHIP = '\uFFFC'
    }
}
