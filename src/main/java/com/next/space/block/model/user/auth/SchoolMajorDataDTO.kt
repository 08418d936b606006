/*
 * Bundles a school list and a major list in one object; either list may be null.
 */
package com.next.space.block.model.user.auth

import java.io.Serializable

data class SchoolMajorDataDTO(
    var schoolList:List<SchoolDTO>? = null,
    var majorList:List<MajorDTO>? = null
) : Serializable
