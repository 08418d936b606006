package com.zenrorel.arch.service

/**
 * Base of objects whose properties are stored values (see bindString, bindInt, ...); they are kept
 * in sharedPreferencesService, SpService unless a subclass gives another.
 */
abstract class SpServiceDelegate {
    open val sharedPreferencesService: SharedPreferencesService
        get() = SpService
}
