/* Stand-in for the ahzy SDK's base Application, which can't be had: a plain Application. */
package com.ahzy.common

import android.app.Application

open class AhzyApplication : Application()
