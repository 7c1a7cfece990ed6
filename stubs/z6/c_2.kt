/* Stand-in for the ahzy SDK's event-bus wrapper, which can't be had: f() gives the one bus; q and t post on EventBus's default bus. */
package z6

import org.greenrobot.eventbus.EventBus

class c_2 private constructor() {

    fun q(event: Any) = EventBus.getDefault().post(event)

    fun t(event: Any) = EventBus.getDefault().post(event)

    companion object {
        private val bus = c_2()

        fun f() = bus
    }
}
