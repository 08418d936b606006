/*
 * Exception carrying the joined MathJax error text found in rendered output.
 */
package com.calreren.katexview

class MathParserException(error: String) : RuntimeException(error)
