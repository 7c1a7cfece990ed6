/*
 * Checks what the first launch of a day does to the feed and the stored day flags, and that a
 * second launch on the same day changes neither.
 */
package com.tordanix.ssy

import android.view.View
import com.tordanix.ssy.util.getDayOfMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTestBase() {

    @Test
    fun firstLaunchOfDayOpensFeedWithCoinsAndRaisesNextDayFlagsOnce() {
        put("sp_gold_coin", 12345)
        put("sp_is_sign", true)
        launch()
        assertEquals("12345", feed.mViewBinding.tvGoldCoin.text.toString())
        assertEquals("1.23", feed.mViewBinding.tvMoney.text.toString())
        assertEquals(getDayOfMonth(), int("last_launch_day"))
        assertTrue(flag("sp_is_nextday4") && flag("sp_is_nextday6"))
        // The feed takes sp_is_nextday5 at once and shows the sign icon again.
        assertFalse(flag("sp_is_nextday5") || flag("sp_is_sign"))
        assertEquals(View.VISIBLE, feed.mViewBinding.imgSign.visibility)

        // The stored day now matches today, so sp_is_nextday4 stays false, and with sp_is_sign set
        // the sign icon stays hidden.
        put("sp_is_nextday4", false)
        put("sp_is_sign", true)
        launch()
        assertFalse(flag("sp_is_nextday4"))
        assertEquals(View.GONE, feed.mViewBinding.imgSign.visibility)
    }
}
