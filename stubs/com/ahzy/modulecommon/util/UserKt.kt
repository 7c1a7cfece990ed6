/* Stand-in for the ahzy common module's membership check, which can't be had: no user has paid. */
package com.ahzy.modulecommon.util

fun isAdvancedUser() = false
