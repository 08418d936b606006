/*
 * Serializable argument holder for a file's property id, ossName, size and name.
 */
package com.next.space.cflow.file.model

import java.io.Serializable

class DisplayFileArgs(
    val propertyId: String,
    val ossName: String,
    val fileSize: Long,
    val fileName: String
) : Serializable
