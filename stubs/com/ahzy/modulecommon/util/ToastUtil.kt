/* Stand-in for the ahzy common module's toast helper, which can't be had: a plain Toast. */
package com.ahzy.modulecommon.util

import android.content.Context
import android.widget.Toast

object ToastUtil {
    fun show(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
