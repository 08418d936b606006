/*
 * Holds one page's title, description and image resource id.
 */
package com.next.space.cflow.user.ui.activity

data class GuidePageEntity(val title: String, val desc: String, val picture: Int)
