/*
 * Holds an attached file's artifact id, filename and size in bytes.
 */
package com.next.space.cflow.editor.ui.aiagent.model

data class AgentAttachedFile(
    val artifactId: String,
    val filename: String,
    val sizeBytes: Long,
)
