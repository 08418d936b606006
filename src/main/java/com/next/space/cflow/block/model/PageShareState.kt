/*
 * Mutable share settings for a page; a default instance has every flag off, the READER role and an
 * access fee of 0.0.
 */
package com.next.space.cflow.block.model

import com.next.space.block.model.PermissionDTO

data class PageShareState(
    var enable: Boolean = false,
    var role: PermissionDTO.PermissionRole = PermissionDTO.PermissionRole.READER,
    var duplicate: Boolean = false,
    var selectionCopy:Boolean = false,
    var download:Boolean = false,
    var needPassword:Boolean = false,
    var seo:Boolean = false,
    var allowSubscribe:Boolean = false,
    var accessFee:Double = 0.0,
)
