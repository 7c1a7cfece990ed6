/*
 * Shared app helpers. They resolve the application from Koin, check the stored launch day, gate
 * actions behind a reward dialog and a rewarded ad, launch a web share with per-platform result
 * toasts, show interstitial ads, and format coin amounts.
 */
package com.tordanix.ssy.util

import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity

import com.ahzy.common.AhzyApplication
import com.ahzy.common.AhzyLib
import com.ahzy.common.plugin.ISharePlugin
import com.ahzy.common.topon.AhzyInterstitialAdHelper
import com.ahzy.common.topon.RewardedVideoAdHelper
import com.ahzy.common.util.UserAdGate
import com.ahzy.modulecommon.util.ToastUtil
import com.rainy.dialog.bindDialog
import com.tordanix.ssy.R
import com.tordanix.ssy.databinding.DialogTip2Binding

import org.koin.java.KoinJavaComponent

import prefs.SpStorage

import java.util.Calendar

/**
 * Throws a ClassCastException if the Koin-registered Application is not an AhzyApplication.
 */
fun getAhzyApp() = KoinJavaComponent.inject<Application>(Application::class.java).value as AhzyApplication

/**
 * The stored day is compared with today as getDayOfMonth gives them. A stored 20261212 with today
 * 20261213 or 20270112 gives true; with today 20261212 it gives false.
 */
fun isFirstLaunchToday(): Boolean {
    val currentDay = getDayOfMonth()
    val lastLaunchDay = getLastLaunchDay()
    return (lastLaunchDay == null || currentDay != lastLaunchDay)
}

/**
 * The day of month with its year and month before it (yyyyMMdd), so the same day of another month
 * differs.
 */
fun getDayOfMonth(): Int {
    return Calendar.getInstance()
        .let { it.get(Calendar.YEAR) * 10000 + (it.get(Calendar.MONTH) + 1) * 100 + it.get(Calendar.DAY_OF_MONTH) }
}

/**
 * Reads with a default of 0, so a missing value comes back as 0, never null, and 0 never equals a
 * real day of month.
 */
fun getLastLaunchDay(): Int? {
    return SpStorage.getInt(
        getAhzyApp(),
        "last_launch_day",
        0
    )
}

/**
 * When ads are off, action runs at once. Otherwise it runs only after the user taps watch and the
 * rewarded ad reports a reward. Either close control just dismisses the dialog, and action never
 * runs.
 */
fun runWithRewardTip(fragmentActivity: FragmentActivity, action: () -> Unit) {
    if (UserAdGate.isAdEnabled()) {
        bindDialog<DialogTip2Binding> {
            setLayoutId(R.layout.dialog_tip2)
            // The dialog cannot be dismissed by tapping outside it, so the user has to pick watch
            // or one of the close controls.
            setCancelOutside(false)
            setAction { binding, dialog ->
                binding.btnWatch.setOnClickListener {
                    dialog?.dismiss()
                    // The dialog is dismissed before the ad is shown, and "home_reward" is passed
                    // as the action switcher.
                    showRewardedAd(fragmentActivity, "home_reward") {
                        action()
                    }
                }
                binding.imgClose.setOnClickListener {
                    dialog?.dismiss()
                }
                binding.tvClose.setOnClickListener {
                    dialog?.dismiss()
                }
            }
        }.show(
            fragmentActivity
        )
    } else {
        action()
    }
}


fun shareLink(
    context: Activity, uri: String,
    title: String, des: String
){
    // Only success and failure produce a toast, built from the platform name plus a success or
    // failure suffix; cancel and start are ignored.
    AhzyLib.shareWeb(context, uri, title, des, listener = object : ISharePlugin.ShareListener {
        override fun onSuccess(sharePlatform: ISharePlugin.SharePlatform) {
            showShareToast(sharePlatform,"成功")
        }
        override fun onFail(sharePlatform: ISharePlugin.SharePlatform, throwable: Throwable) {
            showShareToast(sharePlatform,"失败")
        }
        override fun onCancel(sharePlatform: ISharePlugin.SharePlatform) {

        }
        override fun onStart(sharePlatform: ISharePlugin.SharePlatform) {

        }
    })
}

/**
 * action runs only when the callback reports isRewarded as true, so closing the ad early does not
 * run it.
 */
fun showRewardedAd(
    fragmentActivity: FragmentActivity, actionSwitcher: String, action: () -> Unit
) {
    RewardedVideoAdHelper.showAd(
        fragmentActivity, "YOUR_REWARD_AD_ID", actionSwitcher, act = { _, isRewarded ->
            if (isRewarded) {
                action()
            }
        })
}

/**
 * action runs from the close callback, without checking whether the ad was actually shown.
 */
fun showInterstitialAd(
    fragmentActivity: FragmentActivity, actionSwitcher: String, action: () -> Unit
) {
    AhzyInterstitialAdHelper.showAd(
        fragmentActivity, "YOUR_INTERSTITIAL_AD_ID", actionSwitcher, close = {
            action()
        }
    )
}

/**
 * Divides by 1000 and keeps two decimals, so 1500 gives "1.50" and 5 gives "0.01". String.format
 * uses the default locale, which may use a comma as the decimal separator.
 */
fun formatCoin(cion:Int):String{
    return String.format("%.2f",(cion.toDouble()/1000))
}

/**
 * Maps the four known platforms to their own prefix plus text.
 */
private fun showShareToast(sharePlatform: ISharePlugin.SharePlatform, text: String) {
    when (sharePlatform) {
        ISharePlugin.SharePlatform.WeChat -> {
            ToastUtil.show(getAhzyApp(), "分享到微信${text}")
        }
        ISharePlugin.SharePlatform.WeChatCircle -> {
            ToastUtil.show(getAhzyApp(), "分享到微信朋友圈${text}")
        }
        ISharePlugin.SharePlatform.Qq -> {
            ToastUtil.show(getAhzyApp(), "分享到QQ${text}")
        }
        ISharePlugin.SharePlatform.QZone -> {
            ToastUtil.show(getAhzyApp(), "分享到QQ空间${text}")
        }
        else -> {
            // Any other platform gets a fixed error toast, and the text suffix is dropped.
            ToastUtil.show(getAhzyApp(), "错误")
        }
    }
}
