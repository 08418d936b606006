package com.next.space.cflow.arch.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.zenrorel.application.applicationContext

/**
 * Short haptic feedback.
 */
object VibratorUtils {
    private const val CLICK_DURATION_MS = 20L

    @Suppress("DEPRECATION")
    private fun vibrator(): Vibrator? {
        val context = applicationContext
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
        } else {
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }
    }

    /**
     * A light click, as when a sheet snaps or an item is picked up.
     */
    @Suppress("DEPRECATION")
    fun vibrateClick() {
        val vibrator = vibrator() ?: return
        if (!vibrator.hasVibrator()) return
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK))
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(CLICK_DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(CLICK_DURATION_MS)
            }
        } catch (e: SecurityException) {
            // No VIBRATE permission: no feedback.
        }
    }
}
