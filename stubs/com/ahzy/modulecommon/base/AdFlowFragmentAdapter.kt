/*
 * Stand-in for the ahzy common module's ad-flow pager adapter, which can't be had. It wraps a page
 * adapter; while its gate is on, a blank ad page follows every interval pages.
 */
package com.ahzy.modulecommon.base

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class AdFlowFragmentAdapter(
    fragment: Fragment,
    private val placementId: String,
    private val interval: Int,
    private val pages: FragmentStateAdapter,
    gate: () -> Boolean
) : FragmentStateAdapter(fragment) {

    private val adsOn = gate()

    override fun getItemCount() = pages.itemCount.let { if (adsOn) it + it / interval else it }

    override fun createFragment(position: Int): Fragment = when {
        !adsOn -> pages.createFragment(position)
        position % (interval + 1) == interval -> Fragment()
        else -> pages.createFragment(position - position / (interval + 1))
    }
}
