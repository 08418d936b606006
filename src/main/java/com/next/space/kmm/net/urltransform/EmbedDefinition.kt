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
) {

    /** Height the embed opens with when the definition gives no height of its own. */
    var defaultHeight: Int? = null
        private set

    /** Width-to-height reference the definition was laid out at (a height in px for width 720). */
    var aspectRatio: Int? = null
        private set

    /** Whether the iframe is sandboxed; allowedAttributes (overridePermissions) then opens single rights. */
    var sandbox: Boolean = false
        private set

    var allowFullscreen: Boolean = false
        private set

    var argsCount: Int? = null
        private set

    /**
     * The form the definitions in EmbedUrlTransform are written in: name and displayName stand
     * for type and title, allowedAttributes for overridePermissions and url for the instructions
     * link. Without a height of its own the embed opens at defaultHeight. Such embeds keep the
     * size they open with.
     */
    constructor(
        name: String,
        displayName: String,
        hostnames: List<String>,
        sandbox: Boolean,
        allowFullscreen: Boolean,
        aspectRatio: Int? = null,
        height: Int? = null,
        width: Int,
        defaultHeight: Int,
        allowedAttributes: Map<String, Boolean>? = null,
        url: String? = null,
        backgroundColor: String? = null,
        argsCount: Int? = null,
        toEmbedUrl: (String) -> String? = { null },
        fromEmbedUrl: (String) -> String? = { null },
    ) : this(
        type = name,
        title = displayName,
        hostnames = hostnames,
        width = width,
        height = height ?: defaultHeight,
        doesResize = false,
        overridePermissions = allowedAttributes,
        instructionLink = url,
        backgroundColor = backgroundColor,
        toEmbedUrl = toEmbedUrl,
        fromEmbedUrl = fromEmbedUrl,
    ) {
        this.defaultHeight = defaultHeight
        this.aspectRatio = aspectRatio
        this.sandbox = sandbox
        this.allowFullscreen = allowFullscreen
        this.argsCount = argsCount
    }
}
