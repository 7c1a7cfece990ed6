/*
 * The view bindings of the app's layouts, written by hand as the data binding tool would make them:
 * root, the views the code uses, and the layout variables, whose setters do what the layouts'
 * binding expressions do (page clicks, LiveData shown while lifecycleOwner lives).
 */
package com.tordanix.ssy.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tordanix.ssy.R
import com.tordanix.ssy.data.bean.SignBean
import com.tordanix.ssy.module.video.VideoDetailFragment
import com.tordanix.ssy.module.video.VideoDetailViewModel
import com.tordanix.ssy.module.wallet.withdrawal.WithDrawalFragment
import com.tordanix.ssy.module.wallet.withdrawal.WithDrawalViewModel

abstract class ViewDataBinding(val root: View) {
    var lifecycleOwner: LifecycleOwner? = null

    /** Shows each value of data through show while lifecycleOwner lives. */
    protected fun <T> bindLive(data: LiveData<T>, show: (T) -> Unit) {
        // With no lifecycleOwner nothing is observed and no error is raised, so lifecycleOwner has
        // to be set before any viewModel setter below, or those views never update.
        lifecycleOwner?.let { data.observe(it, show) }
    }
}

class FragmentVideoDetailBinding(root: View) : ViewDataBinding(root) {
    val tvGoldCoin: TextView = root.findViewById(R.id.tv_gold_coin)
    val tvMoney: TextView = root.findViewById(R.id.tv_money)
    val imgSign: ImageView = root.findViewById(R.id.img_sign)
    val viewPager: ViewPager2 = root.findViewById(R.id.view_pager)
    val btnReward: View = root.findViewById(R.id.btn_reward)
    val btnRefresh: View = root.findViewById(R.id.btn_refresh)
    val btnWithdraw: View = root.findViewById(R.id.btn_withdraw)
    var viewModel: VideoDetailViewModel? = null
    /**
     * Setting null returns before the assignment, so the previous page and its listeners stay in
     * place.
     */
    var page: VideoDetailFragment? = null
        set(value) {
            field = value ?: return
            btnReward.setOnClickListener(value::onRewardClick)
            btnRefresh.setOnClickListener(value::onRefreshClick)
            btnWithdraw.setOnClickListener(value::onWithdrawClick)
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentVideoDetailBinding(inflater.inflate(R.layout.fragment_video_detail, parent, attach))
    }
}

class FragmentWithdrawalBinding(root: View) : ViewDataBinding(root) {
    val tvGoldCoin: TextView = root.findViewById(R.id.tv_gold_coin)
    val tvMoney: TextView = root.findViewById(R.id.tv_money)
    /**
     * The order of the three ids decides the type numbers: the views at positions 0, 1 and 2 stand
     * for types 1, 2 and 3.
     */
    val types: List<View> = listOf(R.id.tv_type1, R.id.tv_type2, R.id.tv_type3).map { root.findViewById(it) }
    val btnWithdraw: View = root.findViewById(R.id.btn_withdraw)
    var page: WithDrawalFragment? = null
        set(value) {
            field = value ?: return
            // Tapping the second view calls setSelectedType(2).
            types.forEachIndexed { index, type -> type.setOnClickListener { value.setSelectedType(index + 1) } }
            btnWithdraw.setOnClickListener(value::onWithdrawClick)
        }
    var viewModel: WithDrawalViewModel? = null
        set(value) {
            field = value ?: return
            // Exactly one view is selected for a value of 1 to 3; for example, 2 selects only the
            // second view. Any other value leaves all three unselected.
            bindLive(value.defaultSelection) { selected -> types.forEachIndexed { index, type -> type.isSelected = index + 1 == selected } }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentWithdrawalBinding(inflater.inflate(R.layout.fragment_withdrawal, parent, attach))
    }
}

class DialogTip2Binding(root: View) : ViewDataBinding(root) {
    val btnWatch: View = root.findViewById(R.id.btn_watch)
    val imgClose: View = root.findViewById(R.id.img_close)
    val tvClose: View = root.findViewById(R.id.tv_close)
}

class DialogHomeMoneyBinding(root: View) : ViewDataBinding(root) {
    val imgClose: View = root.findViewById(R.id.img_close)
    val btnWatch: View = root.findViewById(R.id.btn_watch)
}

class DialogNewBinding(root: View) : ViewDataBinding(root) {
    val btnGet: View = root.findViewById(R.id.btn_get)
    val imgClose: View = root.findViewById(R.id.img_close)
    val tvMoney: TextView = root.findViewById(R.id.tv_money)
}

/**
 * The class is open so that DialogHomeSign2Binding can reuse the same view ids for a second
 * layout.
 */
open class DialogHomeSignBinding(root: View) : ViewDataBinding(root) {
    val imgClose: View = root.findViewById(R.id.img_close)
    val btnSign: View = root.findViewById(R.id.btn_sign)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
}

class DialogHomeSign2Binding(root: View) : DialogHomeSignBinding(root)

open class ItemSignHomeBinding(root: View) : ViewDataBinding(root) {
    val tvCion: TextView = root.findViewById(R.id.tv_cion)
    val imgSigned: View = root.findViewById(R.id.img_signed)
    /**
     * Setting null keeps the last bean shown. For example, SignBean(2000, true) shows "2000" and
     * the signed mark. An unsigned day hides the mark with INVISIBLE, so the row keeps its size.
     */
    var m: SignBean? = null
        set(value) {
            field = value ?: return
            tvCion.text = value.cion.toString()
            imgSigned.visibility = if (value.already) View.VISIBLE else View.INVISIBLE
        }
}

class ItemSignHome2Binding(root: View) : ItemSignHomeBinding(root)

/** dialog_duration: its close controls and its link. */
open class DialogDurationBinding(root: View) : ViewDataBinding(root) {
    val imgClose: View = root.findViewById(R.id.img_close)
    val tvClose: View = root.findViewById(R.id.tv_close)
    val linear: View = root.findViewById(R.id.linear)
    /**
     * Here the view model is just stored. DialogTipBinding and DialogYuerBinding override it with
     * setters that bind their counts.
     */
    open var viewModel: WithDrawalViewModel? = null
}

class DialogTipBinding(root: View) : DialogDurationBinding(root) {
    val tvCount: TextView = root.findViewById(R.id.tv_count)
    val number: TextView = root.findViewById(R.id.number)
    val textView12: TextView = root.findViewById(R.id.textView12)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)
    /**
     * The override has its own backing field, and its setter starts observing watchedVideoCount
     * only when a non-null view model is set while lifecycleOwner is present.
     */
    override var viewModel: WithDrawalViewModel? = null
        set(value) {
            field = value ?: return
            // The same count is written both as text and as the bar's progress; the bar's maximum
            // comes from the layout.
            bindLive(value.watchedVideoCount) { tvCount.text = it.toString(); progressBar.progress = it }
        }
}

class DialogYuerBinding(root: View) : DialogDurationBinding(root) {
    val tvCount: TextView = root.findViewById(R.id.tv_count)
    override var viewModel: WithDrawalViewModel? = null
        set(value) {
            field = value ?: return
            bindLive(value.savedVideoCount) { tvCount.text = it.toString() }
        }
}

class DialogSign2Binding(root: View) : ViewDataBinding(root) {
    val imgClose: View = root.findViewById(R.id.img_close)
    val btnWatch: View = root.findViewById(R.id.btn_watch)
    val tvClose: View = root.findViewById(R.id.tv_close)
    /**
     * Nothing is bound here; the field only holds the view model.
     */
    var viewModel: WithDrawalViewModel? = null
}
