/*
 * Holds one result page: a more flag, page number, and insertion-ordered map.
 */
package com.next.space.cflow.block.model

import com.next.space.block.model.RoleValueDTO

import java.util.LinkedHashMap

data class SyncPageResultDTO<T>(
    val more:Boolean,
    val page:Int,
    val list: LinkedHashMap<String,RoleValueDTO<T>>
)
