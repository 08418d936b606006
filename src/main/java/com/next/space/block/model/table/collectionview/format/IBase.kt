/*
 * Marker interface with no members, for collection view format types.
 */
package com.next.space.block.model.table.collectionview.format

interface IBase
