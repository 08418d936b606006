/*
 * Declares the name key and schema type shared by collection schema properties.
 */
package com.next.space.block.model.table.collectionschema

import com.next.space.block.model.table.CollectionSchemaType

interface IBase {

    //属性的key
    var name: String?

    //属性类型
    var type: CollectionSchemaType?

}
