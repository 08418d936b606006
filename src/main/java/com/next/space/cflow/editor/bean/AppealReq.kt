/*
 * Appeal request body; type defaults to BLOCK when no type is given.
 */
package com.next.space.cflow.editor.bean

data class AppealReq(
    val phone: String?,
    val email: String,
    val description: String?,
    val type: AppealType? = AppealType.BLOCK,
    val pictureLinks: List<String>?
)
