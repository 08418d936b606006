package com.next.space.cflow.user.ui.fragment

import kotlin.Pair
import com.next.space.cflow.user.model.AiModel
import io.reactivex.rxjava3.functions.Function

/**
 * The model picked in the dialog (the second of the dialog's result pair).
 */
internal object UserPreferenceCenterFragmentAiModelResultMapper : Function<Pair<*, *>, AiModel> {
    override fun apply(result: Pair<*, *>): AiModel = result.second as AiModel
}
