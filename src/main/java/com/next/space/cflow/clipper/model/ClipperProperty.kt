/*
 * Defines the fixed set of collection properties a clip is stored with, pairing each one with a
 * display name, a constant uuid string and a schema type. The names are read from application
 * resources once, when the enum class initializes, so an application context must already be
 * available by then.
 */
package com.next.space.cflow.clipper.model

import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

enum class ClipperProperty(val propName: String, val uuid: String, val type: CollectionSchemaType) {

    TAGS(getApplicationContext().getString(R.string.clipperproperty_kt_str_0), "3d2c93f0-d0b2-44ff-a3a8-f1a0eaf87b1f", CollectionSchemaType.MULTI_SELECT),
    AUTHOR(getApplicationContext().getString(R.string.clipperproperty_kt_str_1), "d0d0ef39-61d6-4a64-9d22-b626beb596d3", CollectionSchemaType.SELECT),
    CREATE_AT(getApplicationContext().getString(R.string.layout_search_filter_header_text_2), "c4413aac-318f-47a5-8131-87d8150348b3", CollectionSchemaType.CREATED_AT),
    URL(getApplicationContext().getString(R.string.tableresourceext_kt_str_10), "33bb4b09-302b-4990-ad84-0682ead19f3f", CollectionSchemaType.URL)

}
