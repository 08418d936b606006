/*
 * Lets ObjectBox store a SaveDTO as a JSON string and parses it back with JsonUtils on read; a
 * null on either side stays null without touching JsonUtils.
 */
package com.next.space.cflow.record

import com.next.space.block.request.SaveDTO
import com.zenrorel.arch.json.JsonUtils

import io.objectbox.converter.PropertyConverter

class SaveDTOConvert : PropertyConverter<SaveDTO, String> {
    override fun convertToEntityProperty(databaseValue: String?): SaveDTO? {
        if (databaseValue == null) {
            return null
        } else {
            return JsonUtils.toBean(databaseValue, SaveDTO::class.java)
        }
    }

    override fun convertToDatabaseValue(entityProperty: SaveDTO?): String? {
        if (entityProperty == null) {
            return null
        } else {
            return JsonUtils.toJsonString(entityProperty)
        }
    }

}
