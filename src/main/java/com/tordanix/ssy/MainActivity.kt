/*
 * The start: opens the video feed, raises the next-day flags on the first launch of a day, and
 * receives the coins and refresh events that the screens post.
 */
package com.tordanix.ssy

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.tordanix.ssy.module.video.VideoDetailFragment
import com.tordanix.ssy.util.getDayOfMonth
import com.tordanix.ssy.util.isFirstLaunchToday
import event.MoneyEvent
import event.RefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import prefs.SpStorage

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFirstLaunchToday()) {
            SpStorage.put(this, "last_launch_day", getDayOfMonth())
            for (key in listOf("sp_is_nextday4", "sp_is_nextday5", "sp_is_nextday6")) SpStorage.put(this, key, true)
        }
        EventBus.getDefault().register(this)
        if (savedInstanceState == null) showFeed()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun showFeed() {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, VideoDetailFragment()).commit()
    }

    @Subscribe
    fun onMoney(event: MoneyEvent) {
        SpStorage.put(this, "sp_gold_coin", SpStorage.getInt(this, "sp_gold_coin", 0) + event.amount)
    }

    @Subscribe
    fun onRefresh(event: RefreshEvent) = showFeed()
}
