/*
 * The app's key-value storage: one SharedPreferences file holding coins, counters and flags.
 */
package prefs

import android.content.Context

object SpStorage {

    private fun sp(context: Context) = context.getSharedPreferences("sp_storage", Context.MODE_PRIVATE)

    fun getInt(context: Context, key: String, default: Int) = sp(context).getInt(key, default)

    fun getBoolean(context: Context, key: String, default: Boolean) = sp(context).getBoolean(key, default)

    /** Stores an Int or a Boolean under key. */
    fun put(context: Context, key: String, value: Any) {
        val editor = sp(context).edit()
        if (value is Boolean) editor.putBoolean(key, value) else editor.putInt(key, value as Int)
        editor.apply()
    }
}
