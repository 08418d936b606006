package com.next.space.cflow.editor.bean

/**
 * The optional fields default to an empty placeholder, no params and -1 for imageRes.
 */
class AiInstructionEntry(
    var uuid: String,
    var parentId: String?,
    var type: String,
    var name: String,
    var icon: String,
    var scene: String,
    var placeholder: String = "",
    var params: ParamsBean? = null,
    var isSubInstruction:Boolean = false,
    var imageRes: Int = -1,
    /** True when the entry opens a second level (its subInstruction list) instead of running. */
    var isContainsSub: Boolean = false
) {
    /**
     * Set after construction, and stays null when the entry has no sub-instructions.
     */
    var subInstruction: List<AiInstructionEntry>? = null
}
