/*
 * Holds optional font file paths for the normal, bold and medium weights.
 */
package com.next.space.cflow.arch.font.entity

class FontFile{
    var normal:String?=null
    var bold:String?=null
    var medium:String?=null
}
