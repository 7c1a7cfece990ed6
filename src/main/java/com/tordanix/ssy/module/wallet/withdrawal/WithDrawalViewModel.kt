/*
 * Holds LiveData values for a screen: a default selection of 1, three watch counters starting at
 * 0, and two counters seeded once from SpStorage at construction.
 */
package com.tordanix.ssy.module.wallet.withdrawal

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.tordanix.ssy.module.base.MYBaseViewModel

import prefs.SpStorage

class WithDrawalViewModel(app: Application) : MYBaseViewModel(app) {

    val defaultSelection = MutableLiveData(1)
    var watchedVideoCount = MutableLiveData(0)
    var tenVideoCount = MutableLiveData(0)
    var tenVideoRounds = MutableLiveData(0)
    /**
     * Nothing in this class writes these two values back to storage; they only hold the values
     * read at creation.
     */
    var savedPosition = MutableLiveData(SpStorage.getInt(app, "sp_position", 0))
    var savedVideoCount = MutableLiveData(SpStorage.getInt(app, "sp_video_number", 0))

}
