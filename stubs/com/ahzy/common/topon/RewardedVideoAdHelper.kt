/* Stand-in for the ad SDK's rewarded video, which isn't rebuilt: it shows no ad and reports the reward. */
package com.ahzy.common.topon

import androidx.fragment.app.FragmentActivity

object RewardedVideoAdHelper {
    fun showAd(activity: FragmentActivity, adId: String, actionSwitcher: String, act: (Any?, Boolean) -> Unit) =
        act(null, true)
}
