/*
 * Translates icon group names using a JSON asset that maps a group name to a language key to a
 * translated name. The asset is read and decoded lazily, once, on first access.
 */
package com.next.space.kmmui.business.emotion

import com.next.space.kmm.base.jsonKmm
import com.next.space.kmmui.base.readAsText

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

import next.space.kmm.resource.SharedRes

object IconGroupNameTranslateHelper {
  val map: Map<String, Map<String, String>> by lazy {
      val text = SharedRes.assets.icon_groups_name_translate_json.readAsText()
      jsonKmm.decodeFromString(MapSerializer(String.serializer(), MapSerializer(String.serializer(), String.serializer())), string = text)
  }

  fun getTranslateName(groupName: String, lang: String): String {
      val groupMap = map.get(groupName)
      val value = groupMap?.get(lang)

      // A missing group or language falls back to the untranslated group name.
      return value ?: groupName
  }
}
