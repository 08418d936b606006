/*
 * Marker interface with no members, for collection view types.
 */
package com.next.space.block.model.table.collectionview

interface IBase
