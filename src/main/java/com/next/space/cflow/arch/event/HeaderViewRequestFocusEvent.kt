/*
 * Carries a block id, a mutable focus flag and optional text.
 */
package com.next.space.cflow.arch.event

class HeaderViewRequestFocusEvent(val blockId:String, var focus:Boolean,var text:CharSequence?=null)
