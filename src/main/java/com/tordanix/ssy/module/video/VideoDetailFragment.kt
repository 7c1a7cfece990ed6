/*
 * Runs a swipeable video feed, with a chain of reward dialogs and a seven-day sign-in streak
 * around it. Each page swipe raises the view model's videoNumber and saves it. At five or more,
 * the reward button pays out and the new-user dialog can pop up. Closing the new dialog opens the
 * money dialog a second later. Closing that may open the daily sign dialog, and closing that may
 * open a second sign dialog. The dialog binders share the fragment's view model and the preference
 * keys sp_is_nextday6, sp_home_position and sp_home_already<index>, which track the streak.
 */
package com.tordanix.ssy.module.video

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ahzy.common.util.UserAdGate
import com.ahzy.modulecommon.base.AdFlowFragmentAdapter
import com.ahzy.modulecommon.util.isAdvancedUser
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.rainy.dialog.CommonBindDialog
import com.rainy.dialog.bindDialog
import com.tordanix.ssy.R
import com.tordanix.ssy.data.bean.SignBean
import com.tordanix.ssy.databinding.DialogHomeMoneyBinding
import com.tordanix.ssy.databinding.DialogHomeSign2Binding
import com.tordanix.ssy.databinding.DialogHomeSignBinding
import com.tordanix.ssy.databinding.DialogNewBinding
import com.tordanix.ssy.databinding.FragmentVideoDetailBinding
import com.tordanix.ssy.module.base.MYBaseFragment
import com.tordanix.ssy.module.wallet.withdrawal.WithDrawalFragment
import com.tordanix.ssy.util.formatCoin
import com.tordanix.ssy.util.runWithRewardTip
import com.tordanix.ssy.util.showInterstitialAd
import com.tordanix.ssy.util.showRewardedAd
import com.umeng.socialize.utils.DeviceConfig
import event.MoneyEvent
import event.RefreshEvent
import ext.getSpBoolean
import ext.getSpInt
import ext.putSp
import ext.toast
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel
import window.WindowHelper

/**
 * The click methods take a View so they fit data-binding handlers. onViewCreated hands this
 * fragment to the binding as page.
 */
class VideoDetailFragment : MYBaseFragment<FragmentVideoDetailBinding, VideoDetailViewModel>() {

    /**
     * The state comes from the activity's intent extras. An empty Bundle stands in when the
     * activity has no intent or no extras, so the state lambda never yields null.
     */
    override val viewModel: VideoDetailViewModel by viewModel(
        state = { requireActivity().intent?.extras ?: Bundle() }
    )

    fun onWithdrawClick(it: View) {
        // WithDrawalFragment is only started from inside the runWithRewardTip block, never
        // directly.
        runWithRewardTip(requireActivity()) {
            WithDrawalFragment.start(requireActivity())
        }
    }

    fun onRefreshClick(it: View) {
        // The clicked view is ignored. Every click posts a RefreshEvent(1) on the default EventBus.
        EventBus.getDefault().post(RefreshEvent(1))
    }

    /**
     * With rewards enabled, the button pays only after five counted videos, and payment resets the
     * counter so five more swipes are needed. A random 5000..10000 amount is divided by 1000 for
     * display: 7350 shows as "7.35". When rewards are disabled, the new dialog opens instead.
     */
    fun onRewardClick(it: View) {
        if (UserAdGate.isRewardEnabled()) {
            // Requires videoNumber to be non-null, since !! throws otherwise.
            val videoNumber = viewModel.videoNumber.value!!
            if (videoNumber >= 5) {
                val money = (5000..10000).random()
                EventBus.getDefault().post(MoneyEvent(money))
                val df = String.format("%.2f", money.toDouble() / 1000)
                toast("恭喜你获得" + df + "元")
                viewModel.videoNumber.value = 0
            } else {
                toast("请继续刷视频")
            }
        } else {
            showNewDialog()
        }
    }

    /**
     * The amount is drawn once, when the dialog is built. MoneyDialogBinder keeps it, so every
     * watch click within this dialog grants the same value.
     */
    private fun showMoneyDialog() {
        //显示金额dialog
        bindDialog<DialogHomeMoneyBinding> {
            val money = (5000..10000).random()
            setLayoutId(R.layout.dialog_home_money)
            setCancelOutside(false)
            setCancelable(false)
            setAction(
                MoneyDialogBinder(
                    money,
                    this@VideoDetailFragment,
                    this
                )
            )
        }.show(requireActivity())
    }

    /**
     * Same build pattern as the money dialog. The amount fixed here is shown on the dialog and
     * later granted by its button.
     */
    private fun showNewDialog() {
        bindDialog<DialogNewBinding> {
            val money = (5000..10000).random()
            setLayoutId(R.layout.dialog_new)
            setCancelOutside(false)
            setCancelable(false)
            setAction(
                NewDialogBinder(
                    money,
                    this@VideoDetailFragment,
                    this
                )
            )
        }.show(requireActivity())
    }

    private fun showSignDialog() {
        //每日签到dialog
        if (viewModel.homePosition.value == 7) {
            putSp("sp_home_position", 0)
            viewModel.homePosition.value =
                getSpInt(
                    "sp_home_position"
                )
            viewModel.signList.forEachIndexed { index, signBean ->
                putSp("sp_home_already" + index, false)
                signBean.already =
                    getSpBoolean("sp_home_already" + index)!!
            }
        }
        bindDialog<DialogHomeSignBinding> {
            setLayoutId(R.layout.dialog_home_sign)
            setCancelOutside(false)
            setCancelable(false)
            setAction(
                SignDialogBinder(
                    this@VideoDetailFragment,
                    this
                )
            )
        }.show(requireActivity())
    }

    override fun onResume() {
        super.onResume()
        // Preferences are re-read on every resume, so coins earned on other screens show on
        // return.
        mViewBinding.tvGoldCoin.setText(
            getSpInt(
                "sp_gold_coin"
            ).toString()
        )
        // The money label is the coin count divided by 10000. For example, 12345 coins shows as
        // "1.23".
        mViewBinding.tvMoney.setText(
            String.format(
                "%.2f",
                getSpInt(
                    "sp_gold_coin"
                )!!.toDouble() / 10000.0
            )
        )
        // sp_is_nextday5 is a one-shot flag. When set, it is cleared along with sp_is_sign, so the
        // sign icon below, which reads sp_is_sign afterwards, becomes visible.
        val nextday5 =
            getSpBoolean("sp_is_nextday5")!!
        if (nextday5) {
            putSp("sp_is_nextday5", false)
            putSp("sp_is_sign", false)
        }
        mViewBinding.imgSign.setVisibility(
            if (getSpBoolean(
                    "sp_is_sign"
                )!!
            ) View.GONE else View.VISIBLE
        )
    }

    /**
     * An empty completion callback for showInterstitialAd, used where nothing follows the ad.
     */
    object NoOpCallback : () -> Unit {
        override fun invoke() {}
    }

    /**
     * True only for users who are not advanced and only when the is_show_ad_on_video_interstitial
     * switch is on.
     */
    object InterstitialAdGate : () -> Boolean {
        override fun invoke(): Boolean =
            !isAdvancedUser() &&
                    UserAdGate.isSwitchOn("is_show_ad_on_video_interstitial")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a lifecycle owner, LiveData-backed binding expressions would not refresh.
        mViewBinding.lifecycleOwner = this
        mViewBinding.page = this
        mViewBinding.viewModel = viewModel

        WindowHelper.setup(requireActivity())

        if (UserAdGate.isNewDialogEnabled()) {
            showNewDialog()
        }


        // Runs on every view creation, after the optional new dialog has been requested.
        showInterstitialAd(requireActivity(), "inter_home", NoOpCallback)

        // LiveData delivers its current value when observation starts, so a restored count of five
        // or more triggers the dialog at once. Every later swipe at five or more triggers it
        // again, until a reward resets the counter.
        viewModel.videoNumber.observe(viewLifecycleOwner) {
            if (viewModel.videoNumber.value!! >= 5 && UserAdGate.isNewDialogEnabled()) {
                showNewDialog()
            }
        }


        // With no network, only the toast appears and no adapter is set, so the pager stays empty.
        if (!DeviceConfig.isNetworkAvailable(requireActivity())) {
            toast("网络不可用,请先连接网络")
        } else {
            // The page count comes from viewModel.pageCount. Each page gets its position and a
            // random id from videoList, so a recreated page may get a different id.
            val innerAdapter = object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int = viewModel.pageCount

                override fun createFragment(position: Int): Fragment {
                    return VideoDetailItemFragment.newInstance(
                        position,
                        videoList.random()
                    )
                }
            }
            mViewBinding.viewPager.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                //监听视频滑动
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    viewModel.currentPosition.value = position
                    viewModel.videoNumber.value = viewModel.videoNumber.value!! + 1
                    this@VideoDetailFragment.putSp(
                        "sp_video_number",
                        viewModel.videoNumber.value!!
                    )
                }
            })
            // innerAdapter and InterstitialAdGate are handed to AdFlowFragmentAdapter, and the
            // pager is given this wrapper rather than innerAdapter.
            val adFlowAdapter = AdFlowFragmentAdapter(
                this,
                "YOUR_AD_PLACEMENT_ID",
                10,
                innerAdapter,
                InterstitialAdGate
            )
            mViewBinding.viewPager.setAdapter(adFlowAdapter)
            //定位到原来的选择的位置
            mViewBinding.viewPager.setCurrentItem(
                viewModel.currentPosition.value!!,
                false
            )
        }
    }

    /**
     * Ids handed to VideoDetailItemFragment.newInstance. They are picked at random with repeats
     * allowed.
     */
    private val videoList = arrayOf(
        "315893",
        "315897",
        "315869",
        "318037",
        "315865",
        "314717",
    )


    override fun isLazyLoad() = false

    /**
     * Wires the money dialog's buttons. The money value is fixed for this dialog instance.
     */
    class MoneyDialogBinder(
        private val money: Int,
        private val fragment: VideoDetailFragment,
        private val bindDialog: CommonBindDialog<DialogHomeMoneyBinding>
    ) : (DialogHomeMoneyBinding, Dialog?) -> Unit {
        override fun invoke(binding: DialogHomeMoneyBinding, dialog: Dialog?) {
            //关闭
            binding.imgClose.setOnClickListener {
                // The dialog is dismissed first. sp_is_nextday6 being true means today is not yet
                // signed, so the sign dialog follows a second later. The coroutine runs in
                // lifecycleScope, so it is cancelled if the fragment is destroyed during the
                // delay.
                dialog?.dismiss()
                //下一天签到
                val nextday6 =
                    bindDialog.getSpBoolean("sp_is_nextday6")!!
                if (nextday6) {
                    fragment.lifecycleScope.launch {
                        delay(1000)
                        fragment.showSignDialog()
                    }
                }
            }
            //看视频
            binding.btnWatch.setOnClickListener {
                // Everything happens inside the reward-ad callback: the counter reset, the
                // MoneyEvent, the toast and the dismissal. The dialog stays open until that
                // callback runs.
                showRewardedAd(fragment.requireActivity(), "home_reward") {
                    fragment.viewModel.videoNumber.value = 0
                    EventBus.getDefault().post(
                        MoneyEvent(
                            money
                        )
                    )
                    val df = String.format("%.2f", money.toDouble() / 1000)
                    bindDialog.toast("恭喜你获得" + df + "元")
                    dialog?.dismiss()
                }
            }
        }
    }

    class NewDialogBinder(
        private val money: Int,
        private val fragment: VideoDetailFragment,
        private val bindDialog: CommonBindDialog<DialogNewBinding>
    ) : (DialogNewBinding, Dialog?) -> Unit {
        /**
         * Wires the new-user dialog. Unlike MoneyDialogBinder, its grant callback neither resets
         * videoNumber nor dismisses the dialog.
         */
        override fun invoke(binding: DialogNewBinding, dialog: Dialog?) {
            binding.btnGet.setOnClickListener {
                showRewardedAd(fragment.requireActivity(), "home_reward") {
                    EventBus.getDefault().post(
                        MoneyEvent(
                            money
                        )
                    )
                    val df = String.format("%.2f", money.toDouble() / 1000)
                    bindDialog.toast("恭喜你获得" + df + "元")
                }
            }
            //关闭
            binding.imgClose.setOnClickListener {
                // Closing chains to the money dialog after one second. The chain is tied to the
                // fragment's lifecycleScope, so it is dropped if the fragment goes away.
                dialog?.dismiss()
                fragment.lifecycleScope.launch {
                    delay(1000)
                    fragment.showMoneyDialog()
                }
            }
            // The label shows the same amount the button grants, divided by 1000. For example,
            // 5000 shows as "5.00".
            val df = String.format("%.2f", money.toDouble() / 1000)
            binding.tvMoney.text = df
        }
    }


    class SignDialogBinder(
        private val fragment: VideoDetailFragment,
        private val bindDialog: CommonBindDialog<DialogHomeSignBinding>
    ) : (DialogHomeSignBinding, Dialog?) -> Unit {
        /**
         * Wires the first sign dialog. Its close and sign handlers both branch on sp_is_nextday6.
         */
        override fun invoke(binding: DialogHomeSignBinding, dialog: Dialog?) {
            //关闭
            binding.imgClose.setOnClickListener {
                // If today is still unsigned when closing, a second sign dialog opens on the same
                // activity, built by SignDialogBuilder2.
                val nextday =
                    bindDialog.getSpBoolean("sp_is_nextday6")!!
                if (nextday) {
                    //今天未签到,关闭后弹出第二个签到框
                    dialog?.dismiss()
                    bindDialog(SignDialogBuilder2(fragment)).show(bindDialog.requireActivity())
                } else {
                    dialog?.dismiss()
                }
            }
            //签到
            binding.btnSign.setOnClickListener {
                // There are three outcomes: already signed today, all seven days done, or a reward
                // ad followed by signing day homePosition.
                val nextday =
                    bindDialog.getSpBoolean("sp_is_nextday6")!!
                if (nextday) {
                    if (fragment.viewModel.homePosition.value != 7) {
                        showRewardedAd(fragment.requireActivity(), "sign_reward") {
                            fragment.viewModel.homePosition.value?.let {
                                try {
                                    // sp_is_nextday6 is cleared first, so repeat taps get the
                                    // already-signed toast. The day's flag is then saved, read
                                    // back into signList and redrawn. Example: at homePosition 2,
                                    // sp_home_already2 becomes true, item 2 refreshes, its cion is
                                    // granted, and sp_home_position becomes 3.
                                    bindDialog.putSp("sp_is_nextday6", false)
                                    bindDialog.putSp(
                                        String.format("%s%d", "sp_home_already", it),
                                        true
                                    )
                                    fragment.viewModel.signList[it].already =
                                        bindDialog.getSpBoolean(
                                            String.format("%s%d", "sp_home_already", it)
                                        ) ?: false
                                    binding.recyclerView.adapter?.notifyItemChanged(it)
                                    val cion = fragment.viewModel.signList[it].cion
                                    EventBus.getDefault().post(
                                        MoneyEvent(
                                            cion
                                        )
                                    )
                                    bindDialog.toast("恭喜你获得" + formatCoin(cion) + "元")
                                    bindDialog.putSp(
                                        "sp_home_position",
                                        it + 1
                                    )
                                    // postValue applies the new value later on the main thread, so
                                    // a read immediately after may still see the old day.
                                    fragment.viewModel.homePosition.postValue(it + 1)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    } else {
                        bindDialog.toast("已经签到7天啦")
                    }
                } else {
                    bindDialog.toast("今天已经签到过啦，明天再来吧")
                }
            }
            // SignItemSetup registers SignBean with item_sign_home. The list given here is the
            // signList that the sign handler mutates, so notifyItemChanged redraws from the
            // updated bean.
            binding.recyclerView.grid(4).setup(SignItemSetup).models = fragment.viewModel.signList
        }

        object SignItemSetup : (BindingAdapter, RecyclerView) -> Unit {
            override fun invoke(adapter: BindingAdapter, recyclerView: RecyclerView) {
                adapter.addType<SignBean>(R.layout.item_sign_home)
            }
        }
    }


    class SignDialogBuilder2(
        private val fragment: VideoDetailFragment
    ) : (CommonBindDialog<DialogHomeSign2Binding>) -> Unit {
        /**
         * Builds the second sign dialog the same way as the others. SignDialogBinder2 receives
         * this same dialog, so its toasts and preference calls go through it.
         */
        override fun invoke(dialog: CommonBindDialog<DialogHomeSign2Binding>) {
            dialog.run {
                setLayoutId(R.layout.dialog_home_sign2)
                setCancelOutside(false)
                setCancelable(false)
                setAction(
                    SignDialogBinder2(
                        fragment,
                        dialog
                    )
                )
            }
        }
    }

    class SignDialogBinder2(
        private val fragment: VideoDetailFragment,
        private val bindDialog: CommonBindDialog<DialogHomeSign2Binding>
    ) : (DialogHomeSign2Binding, Dialog?) -> Unit {
        /**
         * Repeats the first sign dialog's signing logic. Closing this dialog only dismisses it and
         * chains nothing further.
         */
        override fun invoke(binding: DialogHomeSign2Binding, dialog: Dialog?) {
            //关闭
            binding.imgClose.setOnClickListener {
                dialog?.dismiss()
            }
            //签到
            binding.btnSign.setOnClickListener {
                val nextday =
                    bindDialog.getSpBoolean("sp_is_nextday6")!!
                if (nextday) {
                    if (fragment.viewModel.homePosition.value != 7) {
                        showRewardedAd(fragment.requireActivity(), "sign_reward") {
                            fragment.viewModel.homePosition.value?.let {
                                try {
                                    // Follows the same order as the first dialog: clear the daily
                                    // flag, mark the day, redraw it, grant its cion, then save and
                                    // post the next position.
                                    bindDialog.putSp("sp_is_nextday6", false)
                                    bindDialog.putSp(
                                        String.format("%s%d", "sp_home_already", it),
                                        true
                                    )
                                    fragment.viewModel.signList[it].already =
                                        bindDialog.getSpBoolean(
                                            String.format("%s%d", "sp_home_already", it)
                                        ) ?: false
                                    binding.recyclerView.adapter?.notifyItemChanged(it)
                                    val cion = fragment.viewModel.signList[it].cion
                                    EventBus.getDefault().post(
                                        MoneyEvent(
                                            cion
                                        )
                                    )
                                    bindDialog.toast("恭喜你获得" + formatCoin(cion) + "元")
                                    bindDialog.putSp(
                                        "sp_home_position",
                                        it + 1
                                    )
                                    fragment.viewModel.homePosition.postValue(it + 1)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    } else {
                        bindDialog.toast("已经签到7天啦")
                    }
                } else {
                    bindDialog.toast("今天已经签到过啦，明天再来吧")
                }
            }
            // SignItemSetupAlt gives this dialog's cells their own layout, item_sign_home2, over
            // the same signList.
            binding.recyclerView.grid(4).setup(SignItemSetupAlt).models = fragment.viewModel.signList
        }

        object SignItemSetupAlt : (BindingAdapter, RecyclerView) -> Unit {
            override fun invoke(adapter: BindingAdapter, recyclerView: RecyclerView) {
                adapter.addType<SignBean>(R.layout.item_sign_home2)
            }
        }
    }
}
