@file:JvmName("BlockResponseCalls")

package android.project.com.editor_provider.model

/* Plain-function forms of the list helpers in BlockResponse.kt. */

fun getExtItemFirstIndex(list: List<BlockResponse>, index: Int): Int = list.getExtItemFirstIndex(index)

fun getExtItemLastIndex(list: List<BlockResponse>, index: Int): Int = list.getExtItemLastIndex(index)

fun getIndexWithExtRange(list: List<BlockResponse>, index: Int): IntRange = list.getIndexWithExtRange(index)

fun getLastChildIndex(list: List<BlockResponse>, index: Int): Int = list.getLastChildIndex(index)
