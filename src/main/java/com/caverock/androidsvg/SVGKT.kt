package com.caverock.androidsvg

/**
 * App-side helpers over androidsvg's package-private document model (it lives in the library's
 * package to reach them). Formula SVGs (MathJax output) give their width and height in "ex",
 * which androidsvg cannot resolve without a font size; updateExLength turns them into pixels for
 * the text size they are drawn at.
 */
object SVGKT {

    /** Text size used when the caller gives none. */
    private const val DEFAULT_TEXT_SIZE = 16f

    /** One ex is taken as half the font size, the value CSS uses when the x-height is unknown. */
    private const val EX_PER_EM = 0.5f

    @JvmStatic
    fun updateExLength(svg: SVG, textSize: Float?) {
        val root = svg.rootElement ?: return
        val exSize = (textSize ?: DEFAULT_TEXT_SIZE) * EX_PER_EM
        root.width = toPixels(root.width, exSize, textSize ?: DEFAULT_TEXT_SIZE)
        root.height = toPixels(root.height, exSize, textSize ?: DEFAULT_TEXT_SIZE)
    }

    private fun toPixels(length: SVG.Length?, exSize: Float, emSize: Float): SVG.Length? {
        if (length == null) return null
        return when (length.unit) {
            SVG.Unit.ex -> SVG.Length(length.value * exSize, SVG.Unit.px)
            SVG.Unit.em -> SVG.Length(length.value * emSize, SVG.Unit.px)
            else -> length
        }
    }

    @JvmStatic
    fun viewBoxIsNull(svg: SVG): Boolean = svg.documentViewBox == null

    /**
     * Height of the document in pixels: the root height (after updateExLength), else the view
     * box height, else androidsvg's own answer (-1 when unknown).
     */
    @JvmStatic
    fun getDocumentHeight(svg: SVG): Float {
        val height = svg.rootElement?.height
        if (height != null && height.unit == SVG.Unit.px) {
            return height.value
        }
        val documentHeight = svg.documentHeight
        if (documentHeight >= 0f) return documentHeight
        return svg.documentViewBox?.height() ?: documentHeight
    }
}
