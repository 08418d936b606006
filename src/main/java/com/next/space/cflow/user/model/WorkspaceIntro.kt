/*
 * One workspace intro item; the icon and text colour default to -1, the subtitle to empty.
 */
package com.next.space.cflow.user.model

data class WorkspaceIntro (
    val type : Int,
    val itemTitle : String ,
    val itemIcon : Int = -1,
    val subTitle : String = "",
    val textColor : Int = -1
)
