/*
 * Names the editor actions and sorts some of them into three groups: general, block and word
 * edits. Each is*Edit check scans its fixed companion array. An event missing from all three
 * arrays, such as Delete, Equation or Align, answers false to every check, so callers need their
 * own branch for those.
 */
package com.next.space.cflow.user.provider.model

enum class EditEvent {
    Add,
    At,
    LeftIndent,
    RightIndent,
    Undo,
    Redo,
    CloseKeyBoard,

    Bold,
    Italic,
    Underline,
    Strikethrough,
    Code,
    Equation,
    FontColor,
    Link,

    Conversion,
    InsertImage,
    InsertTodo,
    Divider,
    AddEmoji,
    QuickInsert,
    InsertPhoto,
    InsertFile,
    InsertComment,
    InsertBlockPage,

    Delete,
    Image,
    Text,
    More,
    TableAddLeft,
    TableAddRight,
    TableAddTop,
    TableAddBottom,
    TextWrap,
    Back,
    AI,
    MoveUp,
    MoveDown,
    Align,
    AlignStart,
    AlignCenter,
    AlignEnd
    ;
    /**
     * The arrays are disjoint, so at most one of the three checks is true for any event.
     */
    fun isGeneralEdit(): Boolean = GENERAL_EDIT_EVENTS.contains(this)
    fun isBlockEdit(): Boolean = BLOCK_EDIT_EVENTS.contains(this)
    fun isWordEdit(): Boolean = WORD_EDIT_EVENTS.contains(this)

    companion object {
        // These are plain arrays with public val access, so callers can still change their
        // elements.
        val GENERAL_EDIT_EVENTS = arrayOf(
            EditEvent.Undo,
            EditEvent.Redo,
            EditEvent.CloseKeyBoard,
        )
        val BLOCK_EDIT_EVENTS = arrayOf(
            EditEvent.Add,
            EditEvent.Conversion,
            EditEvent.InsertImage,
            EditEvent.InsertTodo,
            EditEvent.LeftIndent,
            EditEvent.RightIndent,
        )

        val WORD_EDIT_EVENTS = arrayOf(
            EditEvent.Bold,
            EditEvent.Italic,
            EditEvent.Underline,
            EditEvent.Strikethrough,
            EditEvent.Code,
            EditEvent.FontColor,
            EditEvent.Link,
        )
    }

}
