package com.next.space.kmm.net.urltransform

/**
 * An embed type definition.
 */
internal data class EmbedDefinition(

    /**
     * A type identifier for the embed.
     */
    val type: String,

    /**
     * The display name of this embed type.
     */
    val title: String,

    /**
     * Hostnames this embed type applies to.
     */
    val hostnames: List<String>,

    /**
     * Optional minimum size of the embed.
     */
    val minWidth: Int? = null,
    val minHeight: Int? = null,

    /**
     * Default preferred size for the embed.
     */
    val width: Int,
    val height: Int,

    /**
     * Whether the embed resizes after it has loaded.
     */
    val doesResize: Boolean,

    /**
     * Whether this embed's aspect ratio should be locked when resizing.
     */
    val isAspectRatioLocked: Boolean = false,

    /**
     * Optional overrides for specific permissions to enforce.
     */
    val overridePermissions: Map<String, Boolean>? = null,

    /**
     * Optional link for instructions on how to use the embed.
     */
    val instructionLink: String? = null,

    /**
     * Optional custom background color for the embed.
     */
    val backgroundColor: String? = null,

    /**
     * Optional custom outline radius for the embed.
     */
    val overrideOutlineRadius: Int? = null,

    /**
     * Optional function to transform an external URL into an embed URL.
     */
    val toEmbedUrl: (String) -> String? = { null },

    /**
     * Optional function to transform an embed URL back into an external URL.
     */
    val fromEmbedUrl: (String) -> String? = { null },
)
