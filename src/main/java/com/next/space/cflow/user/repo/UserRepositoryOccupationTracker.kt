package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import com.next.space.block.model.user.OccupationDTO
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import io.reactivex.rxjava3.functions.Consumer
import org.json.JSONObject

internal class UserRepositoryOccupationTracker(
    private val occupation: OccupationDTO
) : Consumer<UserDTO> {
    /**
     * Sends the occupation id given to the constructor, not a value read from the emitted user.
     */
    override fun accept(it: UserDTO) {
        DataTrackerUtils.trackEvent("user_info", JSONObject().apply {
            put("user_job", occupation.id)
        })

    }

}
