/*
 * Rounds each reported sensor angle to the nearest quarter turn and writes it into the activity.
 */
package com.zenrorel.camera.wechat

import android.view.OrientationEventListener

internal class SensorOrientationListener(private val activity: CameraActivity) :
    OrientationEventListener(activity) {
    override fun onOrientationChanged(iAngle: Int) {
        activity.sensorOrientation = if (iAngle in 45..134) {
            90
        } else if (iAngle in 135..224) {
            180
        } else if (iAngle in 225..314) {
            270
        }else{
            0
        }
    }

}
