/*
 * Holds ten mutable boolean flags as one value; every constructor argument is required, with no
 * defaults.
 */
package com.next.space.cflow.editor.bean

class NodeOption(
    var createSubNode: Boolean,  //子节点
    var createNode: Boolean,  //同级节点
    var isEditor: Boolean,
    var isRootNode: Boolean,
    var childEmpty: Boolean,
    var nodeExpand: Boolean,
    var isDelete: Boolean,
    var isSeleted: Boolean,
    var isComment: Boolean,
    var isTransform: Boolean,
)
