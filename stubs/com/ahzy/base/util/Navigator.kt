/*
 * Stand-in for the ahzy base module's page navigator, which can't be had: shows a page over the
 * activity's content, on the back stack.
 */
package com.ahzy.base.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class Navigator private constructor(private val activity: FragmentActivity) {

    fun start(page: Class<out Fragment>) {
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, page, null)
            .addToBackStack(page.name)
            .commit()
    }

    companion object {
        /** from is a FragmentActivity or a Fragment in one. */
        fun of(from: Any) = Navigator(if (from is Fragment) from.requireActivity() else from as FragmentActivity)
    }
}
