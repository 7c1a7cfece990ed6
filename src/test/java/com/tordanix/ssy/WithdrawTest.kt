/*
 * Drives the withdrawal page, opened from the feed with a given coin balance. It covers the
 * balance shown, new-day resets, the dialog below 30000 coins, the daily limit for a non-VIP user,
 * and the VIP flow of rewarded ads counted toward three and then ten. withdraw taps the page's
 * button and lets pending work run. Dialogs are named by their binding class's simple name, the
 * tag CommonBindDialog.show gives them.
 */
package com.tordanix.ssy

import android.widget.ProgressBar
import android.widget.TextView
import com.ahzy.common.util.UserAdGate
import com.tordanix.ssy.module.wallet.withdrawal.WithDrawalFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class WithdrawTest : AppTestBase() {

    private val page get() = activity.supportFragmentManager.fragments.filterIsInstance<WithDrawalFragment>().singleOrNull()

    /** Only a test makes the user VIP: the stand-in answers unpaid. */
    private fun setVip(vip: Boolean) =
        UserAdGate::class.java.getDeclaredField("vip").apply { isAccessible = true }.setBoolean(null, vip)

    /**
     * setVip writes the private vip field of the UserAdGate singleton by reflection, so without
     * this reset a VIP test would leave later tests VIP.
     */
    @After
    fun notVip() = setVip(false)

    private fun openPage(coins: Int) {
        put("sp_gold_coin", coins)
        launch()
        clickFeed(R.id.btn_withdraw)
    }

    private fun withdraw() {
        page!!.mViewBinding.btnWithdraw.performClick()
        idle()
    }

    @Test
    fun pageShowsTheCoinsRestartsTheWatchCountOnANewDayAndSelectsATypeWhenTapped() {
        // 2500 coins show as ≈2.50 yuan. Opening on a new day clears sp_is_nextday4 and puts the
        // watch count from 2 back to 0.
        put("sp_watch_video_count", 2)
        openPage(2500)
        val binding = page!!.mViewBinding
        assertEquals("2500", binding.tvGoldCoin.text.toString())
        assertEquals("≈2.50元", binding.tvMoney.text.toString())
        assertFalse(flag("sp_is_nextday4"))
        assertEquals(0, int("sp_watch_video_count"))
        assertEquals(listOf(true, false, false), binding.types.map { it.isSelected })
        binding.types[2].performClick()
        idle()
        assertEquals(3, page!!.viewModel.defaultSelection.value)
        assertEquals(listOf(false, false, true), binding.types.map { it.isSelected })
    }

    @Test
    fun belowTheMinimumTheBalanceDialogRestartsTheCountAndItsLinkLeavesThePage() {
        put("sp_video_number", 4)
        // 29999 is one coin below 30000, so the balance dialog appears and resets sp_video_number
        // from 4 to 0.
        openPage(29999)
        withdraw()
        assertEquals(0, int("sp_video_number"))
        assertEquals("0", view<TextView>("DialogYuerBinding", R.id.tv_count).text.toString())
        // Both close controls only dismiss the dialog and leave the page up. Each pass withdraws
        // again to reopen it, and the link is tapped last.
        for (close in listOf(R.id.img_close, R.id.tv_close)) {
            click("DialogYuerBinding", close)
            assertNull(dialog("DialogYuerBinding"))
            assertNotNull(page)
            withdraw()
        }
        click("DialogYuerBinding", R.id.linear)
        assertNull(page)
    }

    @Test
    fun notVipIsRefusedAboveFiveWithdrawalsAndOtherwiseShownTheSignDialog() {
        // Position 6 is refused with the daily-limit toast and no dialog. Position 5 gets the sign
        // dialog, and none of its three controls spends coins.
        put("sp_position", 6)
        openPage(30000)
        withdraw()
        assertEquals("今日提现已达上线，请三日后再次提现！", toast())
        assertNull(dialog("DialogSign2Binding"))

        put("sp_position", 5)
        for (control in listOf(R.id.img_close, R.id.btn_watch, R.id.tv_close)) {
            withdraw()
            click("DialogSign2Binding", control)
            assertNull(dialog("DialogSign2Binding"))
        }
        assertEquals(30000, int("sp_gold_coin"))
    }

    @Test
    fun vipWatchesThreeAdsThenCountsEachAdUnderTheTenVideoPromptAfterClosingTheDurationDialogWhoseLinkLeavesThePage() {
        setVip(true)
        openPage(30000)
        // Each tip dialog counts out of 3. Its link plays a rewarded ad that rewards at once,
        // toasts success and adds one to the count.
        for (watched in 1..3) {
            withdraw()
            assertEquals(3, view<ProgressBar>("DialogTipBinding", R.id.progress_bar).max)
            click("DialogTipBinding", R.id.linear)
            assertEquals("恭喜你观看视频成功", toast())
            assertNull(dialog("DialogTipBinding"))
            assertEquals(watched, page!!.viewModel.watchedVideoCount.value)
        }
        // After three ads the duration dialog appears. Closing it turns on ten-video mode, resets
        // the count and makes the next tip dialog count out of 10, where tv_close adds nothing.
        withdraw()
        click("DialogDurationBinding", R.id.img_close)
        assertTrue(page!!.tenVideoMode)
        assertEquals(0, page!!.viewModel.watchedVideoCount.value)
        withdraw()
        assertEquals("/10", view<TextView>("DialogTipBinding", R.id.number).text.toString())
        assertEquals(10, view<ProgressBar>("DialogTipBinding", R.id.progress_bar).max)
        click("DialogTipBinding", R.id.tv_close)
        assertEquals(0, page!!.viewModel.watchedVideoCount.value)
        for (watched in 1..3) {
            withdraw()
            click("DialogTipBinding", R.id.linear)
            assertEquals(watched, page!!.viewModel.watchedVideoCount.value)
        }

        // Three more ads bring the duration dialog back, and its link leaves the page.
        withdraw()
        click("DialogDurationBinding", R.id.linear)
        assertNull(page)
    }
}
