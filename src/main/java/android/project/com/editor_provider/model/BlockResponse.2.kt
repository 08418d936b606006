package android.project.com.editor_provider.model

/**
 * Retrieves the first index of the extension group that the block at [index] belongs to.
 *
 * This function checks if the block at the specified [index] is an extension type.
 * If not, it returns the [index].
 * If it is an extension type, it searches backwards, starting at [index] minus
 * [BlockResponse.rootExtIndex], for the position of [BlockResponse.rootExtParent].
 *
 * @param index The index of the block to check.
 * @return The index of the root parent of the extension group, or [index] if the block
 *         is not an extension type or the root parent is not found.
 */
fun List<BlockResponse>.getExtItemFirstIndex(index: Int): Int {
    // An index outside the list, or a block that is not an extension, is its own group start.
    val item = this.getOrNull(index)
    if (item == null || !item.isBlockExtType) {
        return index
    }
    // The scan starts rootExtIndex places back, so a root found there costs one comparison; if the
    // root sits further back, the loop keeps walking toward zero.
    var parentIndex = index - item.rootExtIndex;
    val rootExtParent = item.rootExtParent
    while (parentIndex > -1) {
        val incPrt = this.getOrNull(parentIndex)
        // Uses equals, not identity, so the first block equal to rootExtParent is taken as the
        // root.
        if (incPrt == rootExtParent) return parentIndex
        parentIndex--
    }
    return index
}

/**
 * Finds the last index of the extension block list starting from the given index.
 *
 * This function first gets the starting index of the extension block using
 * [getExtItemFirstIndex]. Then, it iterates through the list from a calculated
 * end point backwards to the start point. It searches for the last block that
 * is of an extension type.
 *
 * @param index The index to start the search from.
 * @return The index of the last extension block in the group. If no such block
 * is found, it returns the starting index of the extension block.
 */
fun List<BlockResponse>.getExtItemLastIndex(index: Int): Int {
    val startIndex = this.getExtItemFirstIndex(index)
    val startItem = this.getOrNull(startIndex) ?: return index
    // With no extension descendants the group is just the start block.
    if (startItem.extDescendantCount == 0) return startIndex
    // The scan begins at the last descendant and walks back, so the result is the furthest
    // extension block inside the start block's descendants, never past them.
    var i: Int = startIndex + startItem.allDescendantCount
    while (i > startIndex) {
        if (this.getOrNull(i)?.isBlockExtType == true) {
            return i
        }
        i--
    }
    return startIndex
}

/**
 * Gets the range of indices that correspond to a block extension, based on an initial index.
 * This function first finds the starting index of the extension block using [getExtItemFirstIndex],
 * and then finds the ending index using [getExtItemLastIndex].
 *
 * @param index The initial index of the block. The function will dynamically find the true start
 *              of the extension block, which may be the same as the provided index.
 * @return An [IntRange] representing the inclusive range [start, end] of the block extension items.
 */
fun List<BlockResponse>.getIndexWithExtRange(index: Int): IntRange {
    val startIndex = this.getExtItemFirstIndex(index)
    val endIndex = this.getExtItemLastIndex(startIndex)
    return startIndex..endIndex
}

/**
 * Finds the index of the last child of a block at a given index.
 *
 * This function first normalizes the provided index to ensure it points to the
 * parent block by calling [getExtItemFirstIndex]. It then retrieves the parent
 * block and calculates the last child's index based on the total number of
 * descendants.
 *
 * @param index The index in the list which may point to a child block.
 * @return The index of the last descendant of the parent block. If the block
 * at the given index has no descendants, this function will return the index of
 * the block itself (adjusted to be a parent index if it was a child).
 */
fun List<BlockResponse>.getLastChildIndex(index: Int): Int {
    val i = getExtItemFirstIndex(index)
    // Starts from the given index, not the normalized one; it only stays that way if this[i] is
    // null, since this[i] throws for an index outside the list.
    var lastChildIndex = index
    this[i]?.let {
        lastChildIndex = i + it.allDescendantCount
    }
    return lastChildIndex
}

/**
 * Builds an extension block from this block as parent and grows the extension descendant counts up
 * the chain.
 */
fun BlockResponse?.createExtItem(
    blockExtType: Int, blockExtId: String, extraHashValue: Any? = null
): BlockResponse {
    val newItem = BlockResponse(this).apply {
        this.blockExtType = blockExtType
        this.blockExtId = blockExtId
        this.extraHashValue = extraHashValue
        // extIndex places the new item after every extension descendant the parent already has; a
        // null parent gives 0.
        extIndex = if (this@createExtItem != null) {
            this@createExtItem.extDescendantCount + 1
        } else {
            0
        }
    }

    // Propagate the added descendants up through the extension ancestors
    val initDeltaDescendantCount = newItem.extDescendantCount + 1
    var parentItem: BlockResponse? = this
    while (parentItem != null) {
        parentItem.extDescendantCount += initDeltaDescendantCount
        // Propagation stops at the first ancestor that is not an extension, after that ancestor is
        // updated.
        if (!parentItem.isBlockExtType) {
            return newItem
        }
        parentItem = parentItem.parent
    }

    return newItem
}
