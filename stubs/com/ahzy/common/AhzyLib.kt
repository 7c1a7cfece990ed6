/*
 * Stand-in for the ahzy SDK's share entry, which can't be had: a plain share board of the
 * platforms. Picking one reports onStart and sends the link as an ACTION_SEND intent to that
 * platform's app: onSuccess when an app takes it, onFail when none does. Cancelling the board
 * reports onCancel for the system share.
 */
package com.ahzy.common

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import com.ahzy.common.plugin.ISharePlugin.ShareListener
import com.ahzy.common.plugin.ISharePlugin.SharePlatform

object AhzyLib {

    fun shareWeb(activity: Activity, url: String, title: String, description: String, listener: ShareListener) {
        val platforms = SharePlatform.values()
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(platforms.map { it.name }.toTypedArray()) { _, which ->
                val platform = platforms[which]
                listener.onStart(platform)
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(platform.appPackage)
                    .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, "$description\n$url")
                try {
                    activity.startActivity(intent)
                    listener.onSuccess(platform)
                } catch (e: ActivityNotFoundException) {
                    listener.onFail(platform, e)
                }
            }
            .setOnCancelListener { listener.onCancel(SharePlatform.System) }
            .show()
    }
}
