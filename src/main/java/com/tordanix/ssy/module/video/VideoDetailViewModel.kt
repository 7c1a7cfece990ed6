/*
 * State of the video feed: the watched-video count, the page on screen, and the seven-day sign-in.
 */
package com.tordanix.ssy.module.video

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.tordanix.ssy.data.bean.SignBean
import com.tordanix.ssy.module.base.MYBaseViewModel
import prefs.SpStorage

class VideoDetailViewModel(app: Application, state: SavedStateHandle) : MYBaseViewModel(app) {

    val videoNumber = MutableLiveData(SpStorage.getInt(app, "sp_video_number", 0))

    /** The page on screen, kept in the saved state (a "position" extra starts the feed there). */
    val currentPosition = state.getLiveData("position", 0)

    /** The next day to sign, 0 to 6; 7 when all seven are signed. */
    val homePosition = MutableLiveData(SpStorage.getInt(app, "sp_home_position", 0))

    val signList = listOf(1000, 2000, 3000, 4000, 5000, 6000, 8000).mapIndexed { index, cion ->
        SignBean(cion, SpStorage.getBoolean(app, "sp_home_already$index", false))
    }

    val pageCount = 1000
}
