/*
 * Builds a collection schema carrying a property's type and display name; the uuid is not copied.
 */
@file:JvmName("ClipperPropertyKt")

package com.next.space.cflow.clipper.model

import com.next.space.block.model.table.CollectionSchemaDTO

fun ClipperProperty.toSchema(): CollectionSchemaDTO {
    return CollectionSchemaDTO().apply {
        type = this@toSchema.type
        name = this@toSchema.propName
    }
}
