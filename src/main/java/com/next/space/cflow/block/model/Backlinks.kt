/*
 * Holds backlink results with a record map and a backlink page count.
 */
package com.next.space.cflow.block.model

class Backlinks {

    var results: List<LinkBlockIds>? = null
    var recordMap: RecordMap? = null
    var backlinkPageCount: Long? = null
}
