/*
 * Exercises the seven-day sign-in dialogs: the coins and position credited per signing, the
 * refusal on a repeat or after the seventh day, the reset on the next opening, and the second
 * dialog that closing the first may open. signedDays reads, for each laid-out row of a dialog's
 * list, whether its signed mark is visible.
 */
package com.tordanix.ssy

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tordanix.ssy.util.getDayOfMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SignTest : AppTestBase() {

    private fun signedDays(binding: String) = view<RecyclerView>(binding, R.id.recycler_view).run {
        (0 until childCount).map { getChildAt(it).findViewById<View>(R.id.img_signed).visibility == View.VISIBLE }
    }

    @Test
    fun signingOnTwoDaysMarksEachDayAndCreditsItsCoins() {
        openSignDialog()
        assertEquals(List(7) { false }, signedDays("DialogHomeSignBinding"))
        click("DialogHomeSignBinding", R.id.btn_sign)
        // Day one pays 1000 coins (the 1.00 yuan in the toast) and moves the position to 1.
        assertEquals(1000, int("sp_gold_coin"))
        assertEquals("恭喜你获得1.00元", toast())
        assertEquals(1, int("sp_home_position"))
        assertEquals(listOf(true) + List(6) { false }, signedDays("DialogHomeSignBinding"))
        click("DialogHomeSignBinding", R.id.btn_sign)
        assertEquals("今天已经签到过啦，明天再来吧", toast())
        assertEquals(1000, int("sp_gold_coin"))

        // today % 28 + 1 is never today: days up to 27 become the next day, and 28 to 31 become 1
        // to 4. So the next opening counts as a new day.
        put("last_launch_day", getDayOfMonth() % 28 + 1)
        openSignDialog()
        click("DialogHomeSignBinding", R.id.btn_sign)
        // Day two pays 2000, taking the total from 1000 to 3000.
        assertEquals(3000, int("sp_gold_coin"))
        assertEquals(2, int("sp_home_position"))
        assertEquals(listOf(true, true) + List(5) { false }, signedDays("DialogHomeSignBinding"))
    }

    @Test
    fun afterSevenDaysSigningStopsAndTheNextOpeningStartsOver() {
        put("sp_home_position", 6)
        for (day in 0..5) put("sp_home_already$day", true)
        openSignDialog()
        click("DialogHomeSignBinding", R.id.btn_sign)
        // From position 6 with days 0 to 5 signed, the seventh signing pays 8000 and the position
        // reaches 7.
        assertEquals(8000, int("sp_gold_coin"))
        assertEquals(7, feed.viewModel.homePosition.value)
        put("sp_is_nextday6", true)
        click("DialogHomeSignBinding", R.id.btn_sign)
        assertEquals("已经签到7天啦", toast())
        assertEquals(8000, int("sp_gold_coin"))

        // Opening again after all seven days puts the position back to 0 and clears every day's
        // mark.
        openSignDialog()
        assertEquals(0, int("sp_home_position"))
        assertFalse(flag("sp_home_already6"))
        assertEquals(List(7) { false }, signedDays("DialogHomeSignBinding"))
    }

    @Test
    fun closingTheFirstDialogUnsignedOpensTheSecondWhichSignsAndOnlyCloses() {
        openSignDialog()
        // Whether closing an unsigned first dialog opens the second depends on sp_is_nextday6.
        put("sp_is_nextday6", false)
        click("DialogHomeSignBinding", R.id.img_close)
        assertNull(dialog("DialogHomeSignBinding"))
        assertNull(dialog("DialogHomeSign2Binding"))

        put("sp_is_nextday6", true)
        openSignDialog()
        click("DialogHomeSignBinding", R.id.img_close)
        assertEquals(7, signedDays("DialogHomeSign2Binding").size)
        click("DialogHomeSign2Binding", R.id.btn_sign)
        assertEquals(1000, int("sp_gold_coin"))
        assertTrue(signedDays("DialogHomeSign2Binding")[0])
        click("DialogHomeSign2Binding", R.id.img_close)
        assertNull(dialog("DialogHomeSign2Binding"))
        assertNotNull(activity.supportFragmentManager.fragments.single())
    }
}
