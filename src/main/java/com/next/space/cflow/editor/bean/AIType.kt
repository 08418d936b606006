/*
 * Enumerates AI writing actions, target languages, length and tone edits, code tasks and
 * programming languages; each constant carries a string value, which differs in spelling and case
 * from its name.
 */
package com.next.space.cflow.editor.bean

enum class AIType(val value: String) {
    CONTINUE_WRITE("continue"),
    SUMMARIZE("summarize"),
    TRANSLATE("translate"),
    IMPROVE("improve"),
    BRAINSTORM("brainstorm"),
    BLOG("blog"),
    OUTLINE("outline"),
    STORY("story"),
    DAILY("daily"),

    PROSCONSLIST("prosConsList"),
    FINDACTIONITEMS("findActionItems"),
    EXPLAIN("explain"),

    /**
     * Language values are lowercase phrases, and two contain spaces.
     */
    SIMPLE_CHINESE("simplified chinese"),
    CLASSICAL_CHINESE("classical chinese"),
    ENGLISH("english"),
    KOREAN("korean"),
    JAPANESE("japanese"),
    FRENCH("french"),
    GERMAN("german"),

    LINE("line"),
    KEYSUMMARY("keySummary"),
    MAKESHORTER("makeShorter"),
    MAKELONGER("makeLonger"),
    PROFESSIONAL("professional"),
    CASUAL("casual"),
    STRAIGHTFORWARD("straightforward"),
    CONFIDENT("confident"),
    FRIENDLY("friendly"),

    COMMENTING("commenting"),
    BUGFIX("bugFix"),
    REWRITING("rewriting"),
    CUSTOMLANGUAGE("customLanguage"),
    CUSTOMCODE("customCode"),
    CHANGETONE("changeTone"),

    /**
     * Constant C carries the value C++, so match on value, not name.
     */
    C("C++"),
    JAVA("Java"),
    JavaScript("JavaScript"),
    TypeScript("TypeScript"),
    Python("Python")
}
