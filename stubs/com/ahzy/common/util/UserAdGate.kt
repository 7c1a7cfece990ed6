/*
 * Stand-in for the ahzy SDK's remote switches and VIP state, which can't be had. Switches are off
 * unless a run names them in the system property ahzy.switches (comma-separated) or adds them to
 * switches. The user is never VIP: there is no purchase here.
 */
package com.ahzy.common.util

object UserAdGate {

    val switches = System.getProperty("ahzy.switches", "").split(',').filter { it.isNotEmpty() }.toMutableSet()

    fun isSwitchOn(name: String) = name in switches

    fun isAdEnabled() = isSwitchOn("ad")

    fun isRewardEnabled() = isSwitchOn("reward")

    fun isNewDialogEnabled() = isSwitchOn("new_dialog")

    private var vip = false

    fun isVip() = vip
}
