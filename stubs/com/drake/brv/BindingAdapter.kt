/*
 * Stand-in for the BRV RecyclerView library, which can't be had: an adapter of models, each shown in
 * the layout added for its type and bound by setting its binding's m. A layout's binding is the
 * class that the data binding tool names for it, e.g. item_sign_home -> databinding.ItemSignHomeBinding.
 */
package com.drake.brv

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    @PublishedApi
    internal val typeLayouts = HashMap<Class<*>, Int>()

    /** The models shown; setting them redraws the list. */
    var models: List<Any?> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inline fun <reified M> addType(layout: Int) {
        typeLayouts[M::class.java] = layout
    }

    override fun getItemCount() = models.size

    override fun getItemViewType(position: Int) = typeLayouts.getValue(models[position]!!.javaClass)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val name = parent.resources.getResourceEntryName(viewType).split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) }
        val bindingClass = Class.forName("${parent.context.packageName}.databinding.${name}Binding")
        return BindingViewHolder(bindingClass.getConstructor(View::class.java).newInstance(view), view)
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.binding.javaClass.methods.first { it.name == "setM" }.invoke(holder.binding, models[position])
    }

    class BindingViewHolder(val binding: Any, view: View) : RecyclerView.ViewHolder(view)
}
