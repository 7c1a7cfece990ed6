/*
 * Drives the coin rewards end to end from MainActivity. Each test turns UserAdGate switches on,
 * stores counters, launches the app, and then checks the sp_gold_coin value and the latest toast
 * or dialog. Dialogs are found by their binding name, and idle(1) lets delayed dialogs appear.
 */
package com.tordanix.ssy

import android.widget.TextView
import com.ahzy.common.util.UserAdGate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CoinsTest : AppTestBase() {

    @Test
    fun rewardAfterFiveVideosCreditsTheCoinsAndRestartsTheCount() {
        UserAdGate.switches += "reward"
        put("sp_video_number", 4)
        launch()
        clickFeed(R.id.btn_reward)
        val coins = int("sp_gold_coin")
        // 5000 to 10000 coins is 5.00 to 10.00 at 1000 coins per unit.
        assertTrue(coins in 5000..10000)
        // The expected text formats the coins the way formatCoin does; for example, 7350 coins
        // gives "7.35".
        assertEquals("恭喜你获得" + String.format("%.2f", coins / 1000.0) + "元", toast())
        assertEquals(0, feed.viewModel.videoNumber.value)
    }

    @Test
    fun rewardBelowFiveVideosOrWithRewardsOffGrantsNothing() {
        UserAdGate.switches += "reward"
        launch()
        clickFeed(R.id.btn_reward)
        assertEquals("请继续刷视频", toast())
        UserAdGate.switches -= "reward"
        // With the reward switch off, the same button is expected to open the new-user dialog
        // instead of paying out.
        clickFeed(R.id.btn_reward)
        assertNotNull(dialog("DialogNewBinding"))
        assertEquals(0, int("sp_gold_coin"))
    }

    @Test
    fun newUserDialogGrantsItsAmountAndItsCloseOpensTheMoneyDialog() {
        UserAdGate.switches += "new_dialog"
        launch()
        val amount = view<TextView>("DialogNewBinding", R.id.tv_money).text.toString()
        click("DialogNewBinding", R.id.btn_get)
        assertEquals(amount, String.format("%.2f", int("sp_gold_coin") / 1000.0))
        assertEquals("恭喜你获得" + amount + "元", toast())

        click("DialogNewBinding", R.id.img_close)
        assertNull(dialog("DialogNewBinding"))
        idle(1)
        assertNotNull(dialog("DialogHomeMoneyBinding"))
    }

    @Test
    fun newUserDialogOpensWhenTheCountReachesFive() {
        UserAdGate.switches += "new_dialog"
        put("sp_video_number", 3)
        launch()
        click("DialogNewBinding", R.id.img_close)
        // With a stored count of 3, moving to the second page is expected to bring the new-user
        // dialog back.
        feed.mViewBinding.viewPager.currentItem = 1
        idle()
        assertNotNull(dialog("DialogNewBinding"))
    }

    @Test
    fun moneyDialogWatchCreditsTheCoinsRestartsTheCountAndCloses() {
        openMoneyDialog()
        click("DialogHomeMoneyBinding", R.id.btn_watch)
        assertTrue(int("sp_gold_coin") in 5000..10000)
        assertEquals(0, feed.viewModel.videoNumber.value)
        assertTrue(toast()!!.startsWith("恭喜你获得"))
        assertNull(dialog("DialogHomeMoneyBinding"))
    }

    @Test
    fun moneyDialogCloseOpensTheSignDialogOnlyOnANewDay() {
        openMoneyDialog()
        click("DialogHomeMoneyBinding", R.id.img_close)
        idle(1)
        assertNotNull(dialog("DialogHomeSignBinding"))

        // The relaunch in openMoneyDialog happens on the same day, so MainActivity does not raise
        // the next-day flags again. sp_is_nextday6 therefore stays false, and the sign dialog is
        // expected to stay closed.
        put("sp_is_nextday6", false)
        click("DialogHomeSignBinding", R.id.img_close)
        openMoneyDialog()
        click("DialogHomeMoneyBinding", R.id.img_close)
        idle(1)
        assertNull(dialog("DialogHomeSignBinding"))
    }
}
