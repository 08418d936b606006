/*
 * Request holding a single required, non-null uuid string that is fixed once constructed.
 */
package com.next.space.cflow.editor.bean

class VisitRecordReq(
    val uuid:String,
)
