/*
 * Holds one image result; every field is nullable, so callers must handle missing values.
 */
package com.next.space.cflow.editor.bean

data class UnSplashEntity(
    val id:String?,
    val width:Int?,
    val height:Int?,
    val raw:String?,
    val html:String?,
    val name:String?,
    val links:UnSplashLinks?
)
