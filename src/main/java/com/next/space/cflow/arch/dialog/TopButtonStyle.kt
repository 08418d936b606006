package com.next.space.cflow.arch.dialog

/**
 * Chooses which top bar buttons a dialog shows; only DEFAULT pairs ok with cancel.
 */
enum class TopButtonStyle {
    /**
     * default button style,show ok , cancel , title
     * ok button will set display mode
     */
    DEFAULT,

    /**
     * delete style button 1,show back , title , more
     */
    DELETE,

    /**
     * delete style button 2, show back , title , more
     * only show delete button in more click
     */
    DELETE_2,

    /**
     * show title and more
     */
    NORMAL_1,

    /**
     * only show back, title
     */
    SINGLE_BUTTON
}
