/*
 * Checks shared helpers after a launch: the task lists built from stored progress and receive
 * flags, the share board's per-platform toasts, the ad helpers' callbacks and coin formatting.
 * share opens the board, taps one entry by index and returns the toast it left.
 */
package com.tordanix.ssy

import com.tordanix.ssy.data.bean.TaskBean
import com.tordanix.ssy.module.wallet.task.TaskNewViewModel
import com.tordanix.ssy.module.wallet.task.TaskViewModel
import com.tordanix.ssy.util.formatCoin
import com.tordanix.ssy.util.shareLink
import com.tordanix.ssy.util.showInterstitialAd
import com.tordanix.ssy.util.showRewardedAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class HelpersTest : AppTestBase() {

    @Test
    fun taskListsCarryTheStoredProgressAndReceiveFlags() {
        // Keys follow task position: sp_progress4 and sp_receive4 land in tasks[4], and
        // sp_progress_new2 in the third new task. Tasks without stored keys read 0 and false.
        put("sp_progress4", 30)
        put("sp_receive4", true)
        put("sp_progress_new2", 1)
        launch()
        val tasks = activity.getViewModel<TaskViewModel>().tasks
        assertEquals(7, tasks.size)
        assertEquals(TaskBean(50, 750, 30, true), tasks[4])
        assertEquals(TaskBean(1, 300, 0, false), tasks[0])
        assertEquals(listOf(0, 0, 1), activity.getViewModel<TaskNewViewModel>().tasks.map { it.progress })
    }

    private fun share(platform: Int): String? {
        shareLink(activity, "https://example.org/v", "标题", "描述")
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(platform)
        return toast()
    }

    @Test
    fun shareToastsEachPlatformsResult() {
        launch()
        // Indexes follow SharePlatform order: WeChat, WeChatCircle, Qq, QZone, System. Robolectric
        // lets startActivity through until checkActivities(true). After that, an intent no
        // installed app takes throws ActivityNotFoundException, and the listener reports a
        // failure.
        assertEquals("分享到微信成功", share(0))
        assertEquals("分享到QQ空间成功", share(3))
        assertEquals("错误", share(4))
        shadowOf(app).checkActivities(true)
        assertEquals("分享到微信朋友圈失败", share(1))
        assertEquals("分享到QQ失败", share(2))
    }

    @Test
    fun cancellingTheShareShowsNoToast() {
        launch()
        shareLink(activity, "https://example.org/v", "标题", "描述")
        ShadowAlertDialog.getLatestAlertDialog().cancel()
        assertNull(toast())
    }

    @Test
    fun adHelpersRunTheirActionOnRewardAndOnCloseAndCoinsFormatInThousands() {
        launch()
        val ran = mutableListOf<String>()
        // Both ad helpers call back at once, so the reward is recorded before the close.
        showRewardedAd(activity, "home_reward") { ran += "reward" }
        showInterstitialAd(activity, "inter_home") { ran += "close" }
        assertEquals(listOf("reward", "close"), ran)
        // Coins count in thousandths: 1500 gives 1.50, and 5 is 0.005, which shows as 0.01, so a
        // half rounds up.
        assertEquals("1.50", formatCoin(1500))
        assertEquals("0.01", formatCoin(5))
    }
}
