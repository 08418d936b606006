@file:JvmName("BlockDTOStatics")

package android.project.com.editor_provider.model

import com.next.space.cflow.arch.http.GlobalHostConfig

/** Web link to one block inside a page. */
fun getBlockUrl(pageId: String, blockId: String): String = "https://${GlobalHostConfig.h5Host}/$pageId#$blockId"

