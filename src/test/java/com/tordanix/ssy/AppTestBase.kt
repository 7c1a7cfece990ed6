/*
 * Runs the app from its launcher under Robolectric, with storage, ad switches and Koin reset between tests.
 */
package com.tordanix.ssy

import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.ahzy.common.util.UserAdGate
import com.tordanix.ssy.module.video.VideoDetailFragment
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import prefs.SpStorage
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    val app get() = RuntimeEnvironment.getApplication()
    private var controller: ActivityController<MainActivity>? = null
    val activity get() = controller!!.get()
    val feed get() = activity.supportFragmentManager.findFragmentById(android.R.id.content) as VideoDetailFragment

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        UserAdGate.switches.clear()
        stopKoin()
    }

    fun launch(): MainActivity {
        controller?.pause()?.stop()?.destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return activity
    }

    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    fun int(key: String) = SpStorage.getInt(app, key, 0)
    fun flag(key: String) = SpStorage.getBoolean(app, key, false)
    fun put(key: String, value: Any) = SpStorage.put(app, key, value)
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The shown dialog whose binding is named, e.g. "DialogNewBinding", or null. */
    fun dialog(binding: String) = (activity.supportFragmentManager.findFragmentByTag(binding) as DialogFragment?)
        ?.takeIf { it.dialog?.isShowing == true }

    fun <V : View> view(binding: String, id: Int): V = dialog(binding)!!.requireView().findViewById(id)

    fun click(binding: String, id: Int) {
        view<View>(binding, id).performClick()
        idle()
    }

    /** Launches with the new-user dialog and closes it: the money dialog opens a second later. */
    fun openMoneyDialog() {
        UserAdGate.switches += "new_dialog"
        launch()
        UserAdGate.switches -= "new_dialog"
        click("DialogNewBinding", R.id.img_close)
        idle(1)
    }

    /** The money dialog's close opens the sign dialog on a new day. */
    fun openSignDialog() {
        openMoneyDialog()
        click("DialogHomeMoneyBinding", R.id.img_close)
        idle(1)
    }

    fun clickFeed(id: Int) {
        feed.requireView().findViewById<View>(id).performClick()
        idle()
    }
}
