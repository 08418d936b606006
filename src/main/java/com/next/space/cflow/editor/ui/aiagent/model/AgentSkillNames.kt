/*
 * Maps an agent id and a language tag to a display name. The tag is lowercased and reduced to a
 * table key, that table is searched, and then the English table is searched. So a language with no
 * table, an empty table or an id missing from one table all yield the English name. Every table
 * except German holds the same twelve ids as English.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import java.util.Locale

internal object AgentSkillNames {
    /**
     * Returns null only when the id is in neither the chosen table nor the English one. The id is
     * matched exactly, with no case folding, unlike the language tag.
     */
    fun name(id: String, language: String): String? {
        // Locale.ROOT makes the lowercasing independent of the device locale, so the result can
        // match the lowercase keys below.
        val normalized = language.lowercase(Locale.ROOT)
        // Traditional Chinese tags share one table, other Chinese tags use Simplified,
        // everything else is reduced to its primary language subtag.
        val key = when {
            // For example, zh-Hant-TW, zh-TW and zh-HK map to zh-hant, while zh-CN, zh-SG and
            // plain zh map to zh-hans. zh-MO is not in the set, so it also goes to zh-hans.
            normalized.startsWith("zh-hant") || normalized in setOf("zh-tw", "zh-hk") -> "zh-hant"
            normalized.startsWith("zh") -> "zh-hans"
            else -> normalized.substringBefore('-')
        }
        // Only '-' splits subtags, so en-US becomes en. An underscore form such as fr_FR stays
        // whole, finds no table and falls back to English. de-DE finds the empty de table and also
        // ends up in English.
        return names[key]?.get(id) ?: names["en"]?.get(id)
    }

    /**
     * Keys must be lowercase and match what name() derives: a primary subtag, zh-hans or zh-hant.
     * A new language needs a table under that key, and any ids it omits resolve to English.
     */
    private val names: Map<String, Map<String, String>> = mapOf(
        "en" to mapOf(
            "agent.research" to "Deep Research",
            "agent.slides" to "Slides",
            "agent.database" to "Database",
            "agent.visualization" to "Visualization",
            "agent.pdf" to "PDF",
            "agent.image" to "Image Generation",
            "agent.web-prototype" to "Web Prototype",
            "agent.mobile-app" to "Mobile App Prototype",
            "agent.design" to "Design System",
            "agent.design-previews" to "Design Previews",
            "agent.general" to "General Agent",
            "agent.native-workspace" to "Native Workspace",
        ),
        "zh-hans" to mapOf(
            "agent.research" to "深度研究", "agent.slides" to "幻灯片",
            "agent.database" to "多维表", "agent.visualization" to "数据可视化",
            "agent.pdf" to "PDF 文档", "agent.image" to "图片生成",
            "agent.web-prototype" to "网页原型", "agent.mobile-app" to "移动端原型",
            "agent.design" to "设计系统", "agent.design-previews" to "设计预览",
            "agent.general" to "通用 Agent", "agent.native-workspace" to "原生空间",
        ),
        "zh-hant" to mapOf(
            "agent.research" to "深度研究", "agent.slides" to "投影片",
            "agent.database" to "多維表", "agent.visualization" to "資料視覺化",
            "agent.pdf" to "PDF 文件", "agent.image" to "圖片生成",
            "agent.web-prototype" to "網頁原型", "agent.mobile-app" to "行動端原型",
            "agent.design" to "設計系統", "agent.design-previews" to "設計預覽",
            "agent.general" to "通用 Agent", "agent.native-workspace" to "原生空間",
        ),
        "fr" to mapOf(
            "agent.research" to "Recherche approfondie", "agent.slides" to "Diapositives",
            "agent.database" to "Base de données", "agent.visualization" to "Visualisation",
            "agent.pdf" to "PDF", "agent.image" to "Génération d'images",
            "agent.web-prototype" to "Prototype web", "agent.mobile-app" to "Prototype d'app mobile",
            "agent.design" to "Système de design", "agent.design-previews" to "Aperçus de conception",
            "agent.general" to "Agent général", "agent.native-workspace" to "Espace natif",
        ),
        // No German names; lookups fall back to English.
        "de" to emptyMap(),
        "es" to mapOf(
            "agent.research" to "Investigación profunda", "agent.slides" to "Diapositivas",
            "agent.database" to "Base de datos", "agent.visualization" to "Visualización",
            "agent.pdf" to "PDF", "agent.image" to "Generación de imágenes",
            "agent.web-prototype" to "Prototipo web", "agent.mobile-app" to "Prototipo de app móvil",
            "agent.design" to "Sistema de diseño", "agent.design-previews" to "Vistas previas de diseño",
            "agent.general" to "Agente general", "agent.native-workspace" to "Espacio nativo",
        ),
        "nl" to mapOf(
            "agent.research" to "Diepgaand onderzoek", "agent.slides" to "Dia's",
            "agent.database" to "Database", "agent.visualization" to "Visualisatie",
            "agent.pdf" to "PDF", "agent.image" to "Afbeelding genereren",
            "agent.web-prototype" to "Webprototype", "agent.mobile-app" to "Mobiele-app-prototype",
            "agent.design" to "Ontwerpsysteem", "agent.design-previews" to "Ontwerpvoorbeelden",
            "agent.general" to "Algemene agent", "agent.native-workspace" to "Native workspace",
        ),
        "ja" to mapOf(
            "agent.research" to "ディープリサーチ", "agent.slides" to "スライド",
            "agent.database" to "データベース", "agent.visualization" to "可視化",
            "agent.pdf" to "PDF", "agent.image" to "画像生成",
            "agent.web-prototype" to "Web プロトタイプ", "agent.mobile-app" to "モバイルアプリプロトタイプ",
            "agent.design" to "デザインシステム", "agent.design-previews" to "デザインプレビュー",
            "agent.general" to "汎用エージェント", "agent.native-workspace" to "ネイティブスペース",
        ),
        "ru" to mapOf(
            "agent.research" to "Глубокое исследование", "agent.slides" to "Презентация",
            "agent.database" to "База данных", "agent.visualization" to "Визуализация",
            "agent.pdf" to "PDF", "agent.image" to "Генерация изображений",
            "agent.web-prototype" to "Веб-прототип", "agent.mobile-app" to "Прототип мобильного приложения",
            "agent.design" to "Дизайн-система", "agent.design-previews" to "Превью дизайна",
            "agent.general" to "Универсальный агент", "agent.native-workspace" to "Нативное пространство",
        ),
    )
}
