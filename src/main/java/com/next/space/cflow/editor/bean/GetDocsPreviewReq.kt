/*
 * Serializable request naming a space and the block ids to preview.
 */
package com.next.space.cflow.editor.bean

import java.io.Serializable

class GetDocsPreviewReq(
    val spaceId: String,
    val blockIds: List<String>,
): Serializable
