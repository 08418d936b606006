/*
 * Marker event with no fields, so its type alone carries the meaning.
 */
package com.next.space.cflow.editor.bean.event

class TempFocusEvent()
