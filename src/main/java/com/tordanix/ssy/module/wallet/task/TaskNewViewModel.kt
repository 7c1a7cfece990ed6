/*
 * Builds a fixed list of three TaskBean entries when the view model is created, each pairing two
 * constant ints with a progress int and a receive flag read from SpStorage.
 */
package com.tordanix.ssy.module.wallet.task

import android.app.Application

import com.tordanix.ssy.data.bean.TaskBean
import com.tordanix.ssy.module.base.MYBaseViewModel

import prefs.SpStorage

class TaskNewViewModel(app: Application) : MYBaseViewModel(app) {

    /**
     * The key suffixes 0 to 2 follow list position, and the values are read only once at
     * construction.
     */
    var tasks = arrayListOf(
        TaskBean(1, 1500, SpStorage.getInt(app, "sp_progress_new0", 0), SpStorage.getBoolean(app, "sp_receive_new0", false)),
        TaskBean(2, 1700, SpStorage.getInt(app, "sp_progress_new1", 0), SpStorage.getBoolean(app, "sp_receive_new1", false)),
        TaskBean(3, 1900, SpStorage.getInt(app, "sp_progress_new2", 0), SpStorage.getBoolean(app, "sp_receive_new2", false)),

    )
}
