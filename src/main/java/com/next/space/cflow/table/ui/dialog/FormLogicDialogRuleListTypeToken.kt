package com.next.space.cflow.table.ui.dialog

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.table.FormLogicRule

/**
 * Carries the generic list type for Gson, which erased generics would otherwise lose.
 */
class FormLogicDialogRuleListTypeToken : TypeToken<List<FormLogicRule>>()
