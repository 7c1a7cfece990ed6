package window

import android.app.Activity
import android.graphics.Color
import android.view.View

/** Lays the page out under a transparent status bar; pages that are not full screen fit below it. */
object WindowHelper {
    fun setup(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
