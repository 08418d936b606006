/*
 * Models one skill entry from the agent backend and builds it from org.json data. decodeList and
 * decodeArray walk a JSON array, keep only object elements and pass each one to decode, which
 * drops entries that have no id. decode reads plain fields directly and hands localized or
 * list-shaped fields to private helpers, which choose zh or en from the default locale.
 * displayName later picks a label from the caller's language tag, falling back through the titles,
 * name, built-in names, description and finally id.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Skill item as returned by the agent backend.
 *
 * Wire fields:
 *   - [featured]        : whether the skill is featured
 *   - [installationId]  : user-installed copy id when non-null
 *   - [shareId]         : shareable skill record id
 *   - [fileCount]       : derived from `files.length()`
 *   - [warnings], [suitableInputs], [examples], [requestedCapabilities],
 *     [changelog]       : optional, empty / null when absent
 */
data class AgentSkillItem(
    val id: String,
    val version: String?,
    val packageDigest: String?,
    val publisher: String?,
    val name: String?,
    val titleZh: String?,
    val titleEn: String?,
    val description: String?,
    val trustLevel: String?,
    val origin: String?,
    val category: String?,
    val lifecycle: String?,
    val featured: Boolean,
    val installationId: String?,
    val enabled: Boolean,
    val skillRecordId: String?,
    val shareId: String?,
    val fileCount: Int,
    val warnings: List<String> = emptyList(),
    val suitableInputs: String? = null,
    val examples: List<String> = emptyList(),
    val requestedCapabilities: List<String> = emptyList(),
    val changelog: List<String> = emptyList(),
    /** 文件路径列表（来自 JSON files 数组）。 */
    val filePaths: List<String> = emptyList(),
    /** 文件路径 → 字节大小映射。 */
    val fileSizes: Map<String, Long> = emptyMap(),
) {
    /**
     * The comparison is exact and case-sensitive, so an origin such as "Official" is not treated
     * as builtin.
     */
    val isBuiltin: Boolean get() = origin == "official"
    /**
     * Only null counts as not installed; an empty installationId string still makes this true.
     */
    val isInstalled: Boolean get() = installationId != null

    /**
     * 当前语言下的展示名。优先级：当前语言标题 → name → builtin 的 [AgentSkillNames]
     * 本地化名 → description → id。
     */
    fun displayName(languageTag: String): String {
        // This is a prefix match, so "zh-CN" and "zh-Hant-TW" both choose titleZh. Any other tag,
        // such as "en-US" or an empty tag, chooses titleEn.
        val zh = languageTag.startsWith("zh")
        val nameForLang = if (zh) titleZh else titleEn
        if (!nameForLang.isNullOrBlank()) return nameForLang
        if (!name.isNullOrBlank()) return name
        // The built-in name lookup is tried only for official skills. A null result falls through
        // to description.
        if (isBuiltin) {
            // builtin：用 AgentSkillNames 取本地化展示名
            AgentSkillNames.name(id, languageTag)?.let { return it }
        }
        if (!description.isNullOrBlank()) return description
        return id  // 都没有时用 id
    }

    companion object {
        /**
         * 供没有 languageTag 参数的调用方使用，按当前 system locale 取 builtin 展示名。
         */
        fun officialName(id: String): String? =
            AgentSkillNames.name(id, java.util.Locale.getDefault().toLanguageTag())

        /**
         * Parse a single skill JSON object. Returns null when `id` is missing.
         * Optional fields are picked up when present.
         */
        fun decode(json: JSONObject): AgentSkillItem? {
            // A missing id makes decode return null, and decodeArray's mapNotNull then drops that
            // entry.
            val id = json.str("id") ?: return null
            // The files array is read once and used for fileCount, filePaths and fileSizes.
            // fileCount counts every element, including non-objects and entries without a path, so
            // it can be larger than filePaths.size. For example, [{"path":"a"}, 5] gives fileCount
            // 2 but filePaths ["a"].
            val files = json.array("files")
            // titleZh / titleEn 缺失时回退到 title
            return AgentSkillItem(
                id = id,
                version = json.str("version"),
                packageDigest = json.str("packageDigest"),
                publisher = json.str("publisher"),
                name = json.str("name"),
                titleZh = json.str("titleZh") ?: json.str("title"),
                titleEn = json.str("titleEn") ?: json.str("title"),
                description = json.localizedText("description"),
                trustLevel = json.str("trustLevel"),
                origin = json.str("origin"),
                category = json.str("category"),
                lifecycle = json.str("lifecycle"),
                featured = json.optBoolean("featured", false),
                installationId = json.str("installationId"),
                enabled = json.optBoolean("enabled", true),
                skillRecordId = json.str("skillRecordId"),
                shareId = json.str("shareId"),
                fileCount = files?.length() ?: 0,
                warnings = json.texts("warnings"),
                suitableInputs = json.localizedText("suitableInputs"),
                examples = json.localizedList("examples"),
                requestedCapabilities = json.texts("requestedCapabilities"),
                changelog = json.localizedList("changelog"),
                filePaths = buildList {
                    // Elements that are not objects, or that lack a path, are skipped here and in
                    // the size loop below.
                    for (i in 0 until (files?.length() ?: 0)) {
                        val f = files?.optJSONObject(i) ?: continue
                        f.str("path")?.let { add(it) }
                    }
                },
                fileSizes = buildMap {
                    for (i in 0 until (files?.length() ?: 0)) {
                        val f = files?.optJSONObject(i) ?: continue
                        val p = f.str("path") ?: continue
                        // A missing sizeBytes gives 0. If a path appears twice, the later size
                        // overwrites the earlier one, while filePaths keeps both entries.
                        put(p, f.optLong("sizeBytes", 0))
                    }
                },
            )
        }

        /** 优先级：当前语言 key（zh 或 en）→ zh → en。 */
        private fun JSONObject.localizedText(key: String): String? {
            // This uses the default locale, not the tag passed to displayName. A value of any
            // other type, such as a number or an array, gives null.
            when (val v = opt(key)) {
                is String -> return v
                is JSONObject -> return v.str(if (Locale.getDefault().language == "zh") "zh" else "en") ?: v.str("zh") ?: v.str("en")
                else -> return null
            }
        }

        /** 优先级：当前语言 key（zh 或 en）→ zh → en（JSONArray）。 */
        private fun JSONObject.localizedList(key: String): List<String> {
            // A plain array is used as is. An object supplies a per-language array. Non-string
            // elements are dropped, but blank strings are kept, unlike in texts.
            val arr = when (val v = opt(key)) {
                is JSONArray -> v
                is JSONObject -> v.array(if (Locale.getDefault().language == "zh") "zh" else "en") ?: v.array("zh") ?: v.array("en")
                else -> null
            } ?: return emptyList()
            return buildList { for (i in 0 until arr.length()) (arr.opt(i) as? String)?.let(::add) }
        }

        /** 兼容单个字符串与字符串数组，跳过空白项。 */
        private fun JSONObject.texts(key: String): List<String> {
            // When the key does not hold an array, a single non-blank string becomes a one-item
            // list.
            val arr = array(key)
            if (arr == null) {
                val single = str(key)
                return if (single.isNullOrBlank()) emptyList() else listOf(single)
            }
            return buildList {
                for (i in 0 until arr.length()) {
                    // Elements that are not strings are ignored silently.
                    when (val raw = arr.opt(i)) {
                        is String -> raw.takeIf { it.isNotBlank() }?.let(::add)
                    }
                }
            }
        }

        /**
         * Convenience wrapper: parse the skill array stored under [key].
         */
        fun decodeList(json: JSONObject?, key: String): List<AgentSkillItem> {
            // json may be null here; it is passed straight to the array extension, and a null
            // result gives an empty list.
            val arr = json.array(key) ?: return emptyList()
            return decodeArray(arr)
        }

        fun decodeArray(arr: JSONArray?): List<AgentSkillItem> {
            if (arr == null) return emptyList()
            val objects = buildList {
                for (i in 0 until arr.length()) {
                    // Non-object elements are skipped before decode runs, so they never produce an
                    // item.
                    arr.optJSONObject(i)?.let(::add)
                }
            }
            return objects.mapNotNull(::decode)
        }
    }
}
