/* Stand-in for the ahzy SDK's share plug-in types, which can't be had: the platforms and the listener. */
package com.ahzy.common.plugin

interface ISharePlugin {

    /** A platform of the share board and the app that takes its shares (null: any app). */
    enum class SharePlatform(val appPackage: String?) {
        WeChat("com.tencent.mm"), WeChatCircle("com.tencent.mm"), Qq("com.tencent.mobileqq"),
        QZone("com.tencent.mobileqq"), System(null)
    }

    interface ShareListener {
        fun onStart(sharePlatform: SharePlatform)
        fun onSuccess(sharePlatform: SharePlatform)
        fun onFail(sharePlatform: SharePlatform, throwable: Throwable)
        fun onCancel(sharePlatform: SharePlatform)
    }
}
