/*
 * Runs the withdrawal screen: a withdraw tap reads the stored gold-coin balance. Depending on VIP
 * status, it then turns the user away with a balance dialog, a daily-limit toast or a sign dialog,
 * or steps them through ad-watching dialogs. Progress is shared between view model fields,
 * shared-preference keys and the tenVideoMode flag. watchedVideoCount is raised after each watched
 * ad, and tenVideoRounds is raised on each ten-video pass. Closing the duration dialog switches to
 * ten-video mode and clears the count, and onActivityCreated clears it again when the next-day
 * flag is set.
 */
package com.tordanix.ssy.module.wallet.withdrawal

import android.os.Bundle
import android.view.View
import com.ahzy.base.util.Navigator
import com.ahzy.common.util.UserAdGate
import com.rainy.dialog.bindDialog
import com.tordanix.ssy.R
import com.tordanix.ssy.databinding.DialogDurationBinding
import com.tordanix.ssy.databinding.DialogSign2Binding
import com.tordanix.ssy.databinding.DialogTipBinding
import com.tordanix.ssy.databinding.DialogYuerBinding
import com.tordanix.ssy.databinding.FragmentWithdrawalBinding
import com.tordanix.ssy.module.base.MYBaseFragment
import com.tordanix.ssy.util.showRewardedAd
import config.WithdrawConfig
import ext.getSpBoolean
import ext.getSpInt
import ext.putSp
import ext.toast
import org.koin.androidx.viewmodel.ext.android.viewModel
import window.WindowHelper

/**
 * The fragment assigns itself to the layout binding's page variable, so the layout can reach its
 * public methods.
 */
class WithDrawalFragment : MYBaseFragment<FragmentWithdrawalBinding, WithDrawalViewModel>() {
    companion object {
        fun start(obj: Any) {
            Navigator.of(obj).start(WithDrawalFragment::class.java)
        }
    }

    override val viewModel: WithDrawalViewModel by viewModel()

    override fun isFullScreen(): Boolean = false

    fun setSelectedType(newValue: Int) {
        viewModel.defaultSelection.value = newValue
    }

    // 为 true 时提示弹窗要求观看 10 个视频
    var tenVideoMode = false

    fun onWithdrawClick(view: View) {
        if (UserAdGate.isVip()) {
            val money = getSpInt("sp_gold_coin")!!
            // A balance equal to the minimum passes; only a strictly smaller one shows the balance
            // dialog.
            if (money < WithdrawConfig.minGoldCoin()) {
                // 重置视频数量
                putSp("sp_video_number", 0)
                // Reads the count back right after zeroing it, so the bound view model shows 0.
                viewModel.savedVideoCount.value = getSpInt("sp_video_number")
                showBalanceDialog()
            } else {
                val watchedCount = viewModel.watchedVideoCount.value!!
                val tenVideoCount = viewModel.tenVideoCount.value

                // The tip dialog is skipped once the watched count reaches 3 or tenVideoCount is
                // 10; for example, a count of 2 still opens the tip, while 3 goes straight to the
                // duration dialog.
                val skipTip = watchedCount == 3 || tenVideoCount == 10
                if (skipTip) {
                    if (tenVideoMode) {
                        // tenVideoRounds is raised before showDurationDialog runs, so the pass
                        // that brings it to 3 is the one that ends ten-video mode there.
                        viewModel.tenVideoRounds.value = viewModel.tenVideoRounds.value!! + 1
                    }
                    showDurationDialog()
                } else {
                    bindDialog<DialogTipBinding> {
                        setLayoutId(R.layout.dialog_tip)
                        setCancelOutside(false)
                        setCancelable(false)
                        setAction { binding, dialog ->
                            binding.lifecycleOwner = this@WithDrawalFragment
                            binding.viewModel = viewModel
                            // Ten-video mode rewrites the counter suffix and the prompt and sets
                            // the progress maximum to 10. Otherwise the layout's own text stays
                            // and the maximum is 3, matching the watchedVideoCount threshold above.
                            if (tenVideoMode) {
                                binding.number.text = "/10"
                                binding.textView12.text = "您需要完整观看10个视频才能申请提现，要继续吗？"
                                binding.progressBar.max = 10
                            } else {
                                binding.progressBar.max = 3
                            }
                            binding.imgClose.setOnClickListener {
                                dialog?.dismiss()
                            }
                            binding.tvClose.setOnClickListener {
                                dialog?.dismiss()
                            }
                            binding.linear.setOnClickListener {
                                // The count is raised and the dialog dismissed only inside the
                                // callback given to showRewardedAd. Closing the dialog with either
                                // close control leaves the count unchanged.
                                showRewardedAd(requireActivity(), "tixian_reward") {
                                    // Counts the same way in both modes.
                                    viewModel.watchedVideoCount.value = viewModel.watchedVideoCount.value!! + 1
                                    this@bindDialog.toast("恭喜你观看视频成功")
                                    dialog?.dismiss()
                                }
                            }
                        }
                    }.show(requireActivity())
                }
            }
        } else {
            // 非VIP逻辑
            val money = getSpInt("sp_gold_coin")!!
            if (money < WithdrawConfig.minGoldCoin()) {
                // 重置视频数量
                putSp("sp_video_number", 0)
                viewModel.savedVideoCount.value = getSpInt("sp_video_number")
                showBalanceDialog()
            } else {
                val position = getSpInt("sp_position")!!
                // Only a stored sp_position above 5 is refused; values up to 5 open the sign
                // dialog.
                if (position > 5) {
                    toast("今日提现已达上线，请三日后再次提现！")
                } else {
                    bindDialog<DialogSign2Binding> {
                        setLayoutId(R.layout.dialog_sign2)
                        setAction { binding, dialog ->
                            binding.lifecycleOwner = this@WithDrawalFragment
                            binding.viewModel = viewModel
                            // All three controls only dismiss the dialog; this path changes no
                            // counters.
                            binding.imgClose.setOnClickListener { dialog?.dismiss() }
                            binding.btnWatch.setOnClickListener { dialog?.dismiss() }
                            binding.tvClose.setOnClickListener { dialog?.dismiss() }
                        }
                    }.show(requireActivity())
                }
            }
        }
    }

    /** 显示 dialog_duration 弹窗 */
    fun showDurationDialog() {
        // 重置状态
        if (viewModel.tenVideoRounds.value == 3) {
            // When tenVideoRounds has reached 3, ten-video mode ends and the watched count
            // restarts at 0 before the dialog opens.
            tenVideoMode = false
            viewModel.watchedVideoCount.value = 0
        }
        bindDialog<DialogDurationBinding> {
            setLayoutId(R.layout.dialog_duration)
            setCancelOutside(false)
            setCancelable(false)
            setAction { binding, dialog ->
                binding.lifecycleOwner = this@WithDrawalFragment
                binding.viewModel = viewModel
                binding.imgClose.setOnClickListener {
                    dialog?.dismiss()
                    // Closing without taking the link arms ten-video mode and clears the count, so
                    // counting starts over under the ten-video prompt.
                    tenVideoMode = true
                    viewModel.watchedVideoCount.value = 0
                }
                binding.tvClose.setOnClickListener {
                    dialog?.dismiss()
                    tenVideoMode = true
                    viewModel.watchedVideoCount.value = 0
                }
                // Only this control leaves the page; both close controls keep the user here.
                binding.linear.setOnClickListener {
                    dialog?.dismiss()
                    closePage()
                }
            }
        }.show(requireActivity())
    }

    fun showBalanceDialog() {
        // Zeroes the stored video count on every show. savedVideoCount on the view model is not
        // updated here; the callers set it themselves.
        putSp("sp_video_number", 0)
        bindDialog<DialogYuerBinding> {
            setLayoutId(R.layout.dialog_yuer)
            setCancelOutside(false)
            setCancelable(false)
            setAction { binding, dialog ->
                binding.lifecycleOwner = this@WithDrawalFragment
                binding.viewModel = viewModel
                binding.imgClose.setOnClickListener {
                    dialog?.dismiss()
                }
                binding.tvClose.setOnClickListener {
                    dialog?.dismiss()
                }
                binding.linear.setOnClickListener {
                    dialog?.dismiss()
                    closePage()
                }
            }
        }.show(requireActivity())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        WindowHelper.setup(requireActivity())
        mViewBinding.apply {
            lifecycleOwner = this@WithDrawalFragment
            page = this@WithDrawalFragment
            viewModel = this@WithDrawalFragment.viewModel
        }

        // 重置逻辑
        if (getSpBoolean("sp_is_nextday4")!!) {
            // Clears the next-day flag first, so this reset runs once per flag. It then zeroes the
            // stored watch count and loads it into watchedVideoCount, restarting the tip
            // dialog's progress.
            putSp("sp_is_nextday4", false)
            putSp("sp_watch_video_count", 0)
            viewModel.watchedVideoCount.value = getSpInt("sp_watch_video_count")
        }

        // 金币显示
        mViewBinding.tvGoldCoin.text = getSpInt("sp_gold_coin").toString()
        // Shows coins divided by 1000 with two decimals, for example 2500 coins as ≈2.50元.
        // String.format uses the default locale, so the decimal separator can differ.
        mViewBinding.tvMoney.text = "≈${String.format("%.2f", getSpInt("sp_gold_coin")!! / 1000.0)}元"
    }
}
