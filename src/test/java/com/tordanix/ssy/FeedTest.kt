/*
 * Drives the video feed after launch: the first page's looping playback and the stored page count,
 * the no-network toast, the refresh button, and the withdraw button with the "ad" switch off and
 * on. Video pages live in the feed's child fragment manager. The withdrawal page sits among the
 * activity's own fragments, with one back-stack entry.
 */
package com.tordanix.ssy

import android.content.Context
import android.net.ConnectivityManager
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.ahzy.common.util.UserAdGate
import com.tordanix.ssy.module.video.VideoDetailItemFragment
import com.tordanix.ssy.module.wallet.withdrawal.WithDrawalFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FeedTest : AppTestBase() {

    private val withdrawal get() = activity.supportFragmentManager.fragments.filterIsInstance<WithDrawalFragment>().singleOrNull()

    @Test
    fun feedPlaysALoopingVideoOnEachPageAndCountsThePagesSeen() {
        // The count starts at 3. Showing the first page makes it 4, and moving to the second makes
        // it 5; the view model and the stored value must agree.
        put("sp_video_number", 3)
        launch()
        val page = feed.childFragmentManager.fragments.filterIsInstance<VideoDetailItemFragment>().single()
        val player = (page.requireView() as PlayerView).player!!
        assertEquals(Player.REPEAT_MODE_ALL, player.repeatMode)
        assertTrue(player.playWhenReady)
        assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().startsWith("http://127.0.0.1:8080/video/31"))
        assertEquals(4, int("sp_video_number"))

        feed.mViewBinding.viewPager.currentItem = 1
        idle()
        assertEquals(5, feed.viewModel.videoNumber.value)
        assertEquals(5, int("sp_video_number"))
    }

    @Test
    fun withoutNetworkTheFeedToastsAndHasNoPages() {
        // With no active network info, DeviceConfig.isNetworkAvailable reads null as false, so the
        // feed never gets a pager adapter.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        launch()
        assertEquals("网络不可用,请先连接网络", toast())
        assertNull(feed.mViewBinding.viewPager.adapter)
    }

    @Test
    fun refreshReloadsTheFeed() {
        launch()
        val before = feed
        // Refresh builds a new feed fragment, so feed no longer returns the old instance.
        clickFeed(R.id.btn_refresh)
        assertNotSame(before, feed)
    }

    @Test
    fun withdrawWithAdsOffOpensTheWithdrawalPageOnTheBackStack() {
        launch()
        clickFeed(R.id.btn_withdraw)
        assertTrue(withdrawal!!.isResumed)
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun withdrawWithAdsOnAsksForAnAdAndItsCloseControlsOnlyDismiss() {
        // switches is a mutable set held by a singleton, so adding "ad" keeps isAdEnabled true for
        // the rest of this test.
        UserAdGate.switches += "ad"
        launch()
        // Both close controls must dismiss without opening the page. Only btn_watch leads on,
        // because the rewarded ad reports its reward at once.
        for (close in listOf(R.id.img_close, R.id.tv_close)) {
            clickFeed(R.id.btn_withdraw)
            click("DialogTip2Binding", close)
            assertNull(dialog("DialogTip2Binding"))
            assertNull(withdrawal)
        }
        clickFeed(R.id.btn_withdraw)
        click("DialogTip2Binding", R.id.btn_watch)
        assertNull(dialog("DialogTip2Binding"))
        assertTrue(withdrawal!!.isResumed)
    }
}
