/* Stand-in for the ad SDK's interstitial, which isn't rebuilt: it shows no ad and reports the close. */
package com.ahzy.common.topon

import androidx.fragment.app.FragmentActivity

object AhzyInterstitialAdHelper {
    fun showAd(activity: FragmentActivity, adId: String, actionSwitcher: String, close: () -> Unit) = close()
}
