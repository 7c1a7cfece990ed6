/* Stand-in for the Umeng share SDK's device helper, which can't be had: asks the ConnectivityManager. */
package com.umeng.socialize.utils

import android.content.Context
import android.net.ConnectivityManager

object DeviceConfig {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
