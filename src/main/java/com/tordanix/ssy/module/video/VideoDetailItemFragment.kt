/*
 * One page of the feed: plays its video id in a looping player while the page is resumed.
 */
package com.tordanix.ssy.module.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView
import com.tordanix.ssy.R
import com.tordanix.ssy.util.bindAutoPlayer
import com.tordanix.ssy.util.setContentFrameTopGravity

/**
 * This fragment is the LifecycleOwner passed to bindAutoPlayer, so the player starts on this
 * page's resume, pauses on its pause, and is released when the fragment is destroyed.
 */
@UnstableApi
class VideoDetailItemFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        PlayerView(requireContext()).apply {
            useController = false
            setContentFrameTopGravity()
            // requireArguments throws if the fragment was created without arguments, so pages must
            // be built through newInstance. The id is put into the video_url string resource to
            // form the address.
            player = bindAutoPlayer(getString(R.string.video_url, requireArguments().getString("id")))
        }

    companion object {
        fun newInstance(position: Int, id: String) = VideoDetailItemFragment().apply {
            arguments = bundleOf("position" to position, "id" to id)
        }
    }
}
