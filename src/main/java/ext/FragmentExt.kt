/*
 * Fragment shortcuts over SpStorage and toasts. Missing numbers read as 0 and missing flags as false.
 */
package ext

import androidx.fragment.app.Fragment
import com.ahzy.modulecommon.util.ToastUtil
import prefs.SpStorage

fun Fragment.getSpInt(key: String): Int? = SpStorage.getInt(requireContext(), key, 0)

fun Fragment.getSpBoolean(key: String): Boolean? = SpStorage.getBoolean(requireContext(), key, false)

fun Fragment.putSp(key: String, value: Any) = SpStorage.put(requireContext(), key, value)

fun Fragment.toast(text: String) = ToastUtil.show(requireContext(), text)
