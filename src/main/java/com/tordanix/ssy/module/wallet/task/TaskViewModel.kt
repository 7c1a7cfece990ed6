/*
 * Builds seven TaskBean entries at construction, each combining two constant ints with a stored
 * progress int and receive flag read through SpStorage under position-numbered keys.
 */
package com.tordanix.ssy.module.wallet.task

import android.app.Application

import com.tordanix.ssy.data.bean.TaskBean
import com.tordanix.ssy.module.base.MYBaseViewModel

import prefs.SpStorage

class TaskViewModel(app: Application) : MYBaseViewModel(app) {

    /**
     * The keys are numbered by list position, not by the first argument. For example, the entry
     * built with 50 reads "sp_progress4" and "sp_receive4". Stored values are read once here, so
     * storage changes made later show up only in a new view model.
     */
    var tasks = arrayListOf(
        TaskBean(1, 300, SpStorage.getInt(app, "sp_progress0", 0), SpStorage.getBoolean(app, "sp_receive0", false)),
        TaskBean(2, 300, SpStorage.getInt(app, "sp_progress1", 0), SpStorage.getBoolean(app, "sp_receive1", false)),
        TaskBean(5, 300, SpStorage.getInt(app, "sp_progress2", 0), SpStorage.getBoolean(app, "sp_receive2", false)),
        TaskBean(10, 300, SpStorage.getInt(app, "sp_progress3", 0), SpStorage.getBoolean(app, "sp_receive3", false)),
        TaskBean(50, 750, SpStorage.getInt(app, "sp_progress4", 0), SpStorage.getBoolean(app, "sp_receive4", false)),
        TaskBean(100, 1500, SpStorage.getInt(app, "sp_progress5", 0), SpStorage.getBoolean(app, "sp_receive5", false)),
        TaskBean(200, 2820, SpStorage.getInt(app, "sp_progress6", 0), SpStorage.getBoolean(app, "sp_receive6", false))
    )
}
