/*
 * TypeToken subclass that lets Gson recover the generic LastColor type at runtime.
 */
package com.next.space.cflow.arch.utils

import com.google.gson.reflect.TypeToken

class UserSpServiceLastColorTypeToken : TypeToken<LastColor>()
