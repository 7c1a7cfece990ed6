/* Stand-in for the BRV RecyclerView library's setup helpers, which can't be had. */
package com.drake.brv.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter

/** Lays the items out in a grid of spanCount columns. */
fun RecyclerView.grid(spanCount: Int) = apply { layoutManager = GridLayoutManager(context, spanCount) }

/** Gives the list a BindingAdapter set up by block. */
fun RecyclerView.setup(block: BindingAdapter.(RecyclerView) -> Unit) = BindingAdapter().also {
    it.block(this)
    adapter = it
}
