package com.zenrorel.arch.service

/**
 * The app's default key-value storage.
 */
object SpService : SharedPreferencesService("xxf_sp_service")
