package com.next.space.cflow.editor.ui.fragment

import com.zenrorel.activityresult.ActivityResult
import io.reactivex.rxjava3.functions.Function

internal object DrawerSideFragmentNoticeResultOkMapper : Function<ActivityResult, Boolean> {

    /**
     * Only an OK activity result counts as success.
     */
    override fun apply(it: ActivityResult): Boolean = it.isOk
}
