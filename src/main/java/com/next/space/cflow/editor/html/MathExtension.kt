/*
 * Hooks inline math parsing into a flexmark Parser by registering two inline parser factories; the
 * renderer, formatter and both option hooks add nothing.
 */
package com.next.space.cflow.editor.html

import com.vladsch.flexmark.formatter.Formatter
import com.vladsch.flexmark.html.HtmlRenderer
import com.vladsch.flexmark.parser.Parser
import com.vladsch.flexmark.util.data.MutableDataHolder

class MathExtension : Parser.ParserExtension, HtmlRenderer.HtmlRendererExtension, Formatter.FormatterExtension {
    override fun parserOptions(options: MutableDataHolder) {
    }

    override fun extend(formatterBuilder: Formatter.Builder) {

    }

    override fun extend(htmlRendererBuilder: HtmlRenderer.Builder, rendererType: String) {
    }

    override fun rendererOptions(options: MutableDataHolder) {
    }

    override fun extend(parserBuilder: Parser.Builder) {
        parserBuilder.customInlineParserExtensionFactory(InlineMathParser.Factory1())
        parserBuilder.customInlineParserExtensionFactory(InlineMathParser.Factory2())
    }

    companion object {
        /**
         * Each call returns a new instance, since the extension keeps no state of its own.
         */
        fun create(): MathExtension {
            return MathExtension()
        }
    }
}
