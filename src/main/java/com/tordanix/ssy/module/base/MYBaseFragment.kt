/*
 * A page with a view binding made from its VB type argument and a view model given by Koin.
 */
package com.tordanix.ssy.module.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tordanix.ssy.databinding.ViewDataBinding
import java.lang.reflect.ParameterizedType

abstract class MYBaseFragment<VB : ViewDataBinding, VM : MYBaseViewModel> : Fragment() {

    abstract val viewModel: VM

    lateinit var mViewBinding: VB

    /** A full-screen page draws under the status bar; any other fits below it. */
    open fun isFullScreen() = true

    /** Whether the page waits for its first resume before loading; the base itself loads nothing. */
    open fun isLazyLoad() = true

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        mViewBinding = type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null, inflater, container, false) as VB
        mViewBinding.root.fitsSystemWindows = !isFullScreen()
        return mViewBinding.root
    }

    /** Leaves the page: back down the stack, or out of the activity when it is the first. */
    fun closePage() {
        if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack()
        else requireActivity().finish()
    }
}
