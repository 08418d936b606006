/*
 * Pairs a CardStyleEnum value with its Int resources value.
 */
package com.next.space.cflow.editor.bean

import com.next.space.block.model.CardStyleEnum

class CardStyleBean( val styleEnum:CardStyleEnum,val resources:Int)
