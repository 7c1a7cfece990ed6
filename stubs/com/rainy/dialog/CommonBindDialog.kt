/*
 * Stand-in for the rainy dialog library, which can't be had: a DialogFragment that shows a layout
 * and hands its view binding (the binding class's View constructor) and dialog to an action.
 */
package com.rainy.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

inline fun <reified VB : Any> bindDialog(noinline build: CommonBindDialog<VB>.() -> Unit) =
    CommonBindDialog(VB::class.java).apply(build)

class CommonBindDialog<VB : Any>(private val bindingClass: Class<VB>) : DialogFragment() {

    private var layoutId = 0
    private var cancelOutside = true
    private var action: ((VB, Dialog?) -> Unit)? = null

    fun setLayoutId(layoutId: Int) = apply { this.layoutId = layoutId }

    fun setCancelOutside(cancelOutside: Boolean) = apply { this.cancelOutside = cancelOutside }

    fun setAction(action: (VB, Dialog?) -> Unit) = apply { this.action = action }

    fun show(activity: FragmentActivity) = show(activity.supportFragmentManager, bindingClass.simpleName)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.setCanceledOnTouchOutside(cancelOutside)
        action?.invoke(bindingClass.getConstructor(View::class.java).newInstance(view), dialog)
    }
}
