/*
 * Splits source code into string, comment, number and keyword ranges for a fixed set of language
 * names with a single left-to-right scan. Unknown languages, a null language and input over 50,000
 * characters yield no tokens. The comment syntax depends on the language: hash comments, slash
 * comments, or SQL dashes. The returned tokens are in order and never overlap.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import kotlin.ranges.coerceAtMost

object AgentCodeHighlight {
    enum class Kind { STRING, COMMENT, NUMBER, KEYWORD }
    /**
     * The start offset is inclusive and the end offset is exclusive, both counted in chars of the
     * scanned code.
     */
    data class Token(val start: Int, val end: Int, val kind: Kind)

    private val languages = setOf(
        "kotlin", "kt", "java", "javascript", "js", "typescript", "ts", "python", "py", "json", "sql",
        "bash", "sh", "shell", "c", "cpp", "c++", "go", "rust", "swift"
    )
    /**
     * One keyword set is shared by every language and matched case-insensitively, so SQL written
     * in upper case also matches.
     */
    private val keywords = (
        "abstract as async await break case catch class const constructor continue data def default " +
            "delete do elif else enum except export extends false final finally for from fun function " +
            "if implements import in interface internal is let match new nil none null object override " +
            "package pass private protected public raise readonly return sealed select self static " +
            "struct super suspend switch then this throw throws trait true try type typeof union update " +
            "val var void when where while with yield and or not insert into values create table join " +
            "on order by group limit set delete distinct having asc desc left right inner outer"
        ).split(' ').toSet()

    fun tokens(code: String, language: String?): List<Token> {
        val lang = language?.lowercase()?.trim()
        if (lang !in languages || code.length > 50_000) return emptyList()
        /**
         * Python and shell use # comments, while JSON and SQL get no // comments; SQL has its own
         * "--" rule below.
         */
        val hash = lang in setOf("python", "py", "bash", "sh", "shell")
        val slash = !hash && lang !in setOf("json", "sql")
        val tokens = mutableListOf<Token>()
        var i = 0
        while (i < code.length) {
            val char = code[i]
            when {
                char == '"' || char == '\'' || char == '`' -> {
                    val start = i
                    // Python also allows triple-quoted strings
                    val quote = if ((lang == "python" || lang == "py") && code.startsWith("$char$char$char", i)) {
                        "$char$char$char"
                    } else {
                        char.toString()
                    }
                    // The escape rule skips a backslash together with the following char, so \"
                    // does not close the string; a string that never closes runs to the end of the
                    // code.
                    i += quote.length
                    while (i < code.length) {
                        if (code[i] == '\\') {
                            i = (i + 2).coerceAtMost(code.length)
                        } else if (code.startsWith(quote, i)) {
                            i += quote.length
                            break
                        } else {
                            i++
                        }
                    }
                    tokens += Token(start, i, Kind.STRING)
                }
                // A line comment stops before the newline, or runs to the end of the input when
                // there is none.
                hash && char == '#' || slash && code.startsWith("//", i) || lang == "sql" && code.startsWith("--", i) -> {
                    val start = i
                    i = code.indexOf('\n', i).takeIf { it >= 0 } ?: code.length
                    tokens += Token(start, i, Kind.COMMENT)
                }
                (slash || lang == "sql") && code.startsWith("/*", i) -> {
                    val start = i
                    i = code.indexOf("*/", i + 2).takeIf { it >= 0 }?.plus(2) ?: code.length
                    tokens += Token(start, i, Kind.COMMENT)
                }
                // Letters and dots are absorbed into the number, so "0x1F" and "3.14f" each become
                // one token.
                char.isDigit() -> {
                    val start = i
                    i++
                    while (i < code.length && (code[i].isLetterOrDigit() || code[i] == '.')) i++
                    tokens += Token(start, i, Kind.NUMBER)
                }
                // Identifiers are consumed whole even when they are not keywords, so the digits in
                // "x1" never start a number.
                char.isLetter() || char == '_' -> {
                    val start = i
                    i++
                    while (i < code.length && (code[i].isLetterOrDigit() || code[i] == '_')) i++
                    if (code.substring(start, i).lowercase() in keywords) {
                        tokens += Token(start, i, Kind.KEYWORD)
                    }
                }
                else -> i++
            }
        }
        return tokens
    }
}
