/*
 * Creates ExoPlayer instances tied to a LifecycleOwner. Each player loops and is paused on pause
 * and released on destroy. Sources are prepared through a disk cache shared via Koin.
 * bindAutoPlayer adds playback on resume on top of createPlayer. A separate helper pins a
 * PlayerView's content frame to the top.
 */
package com.tordanix.ssy.util

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSink
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView

import cache.CacheQualifiers

import com.tordanix.ssy.R

import org.koin.core.context.GlobalContext
import org.koin.java.KoinJavaComponent

/**
 * Registers its resume observer after createPlayer's pause and destroy observer. If the owner is
 * already resumed when the observer is added, the lifecycle replays onResume to it, so playback
 * starts right away.
 */
@UnstableApi
fun LifecycleOwner.bindAutoPlayer(url: String? = null) = createPlayer(url).apply {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            this@apply.play()
        }
    })
}

/**
 * The player is built from the Koin-provided Context, not from the owner, so the owner's lifecycle
 * is the only thing tying the player to this screen.
 */
@UnstableApi
fun LifecycleOwner.createPlayer(url: String?) = ExoPlayer.Builder(GlobalContext.get().get<Context>())
    .build()
    .apply {
        repeatMode = Player.REPEAT_MODE_ALL
    }.apply {
        // With a null url nothing is prepared; the caller must call prepareCachedSource later
        // before the player can play.
        url?.let {
            prepareCachedSource(it)
        }
        // Inside apply, lifecycle resolves to the LifecycleOwner receiver's lifecycle. After
        // onDestroy the player is released and must not be used again.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                this@apply.release()
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                this@apply.pause()
            }
        })
    }

/**
 * Reads go to the cache first and fall back to the upstream DefaultDataSource. Fetched bytes are
 * written back through the sink into the same SimpleCache. The player itself is returned, so calls
 * can be chained.
 */
@UnstableApi
fun ExoPlayer.prepareCachedSource(url: String) = apply {
    val mediaItem = MediaItem.fromUri(url)
    // The reader and the writer both resolve the same SimpleCache by qualifier.
    val dataSourceFactory = CacheDataSource.Factory()
        .setCache(KoinJavaComponent.getKoin().get<SimpleCache>(CacheQualifiers.simpleCache()))
        .setCacheWriteDataSinkFactory(
            CacheDataSink.Factory()
                // C.LENGTH_UNSET: cached data is not split into fragments
                .setFragmentSize(C.LENGTH_UNSET.toLong())
                .setCache(KoinJavaComponent.getKoin().get<SimpleCache>(CacheQualifiers.simpleCache()))
        )
        .setUpstreamDataSourceFactory(
            DefaultDataSource.Factory(
                GlobalContext.get().get<Context>()
            )
        )
    // A progressive source suits a single media file rather than an adaptive stream manifest.
    val mediaSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory)
    val mediaSource = mediaSourceFactory.createMediaSource(mediaItem)
    setMediaSource(mediaSource)
    prepare()
}

/**
 * The PlayerView layout must contain exo_content_frame inside a FrameLayout parent, otherwise the
 * lookup or the cast fails.
 */
fun PlayerView.setContentFrameTopGravity() {
    val exoContentFrameLayout = findViewById<FrameLayout>(
        R.id.exo_content_frame
    )
    val rootLayoutParams = exoContentFrameLayout.layoutParams as FrameLayout.LayoutParams
    rootLayoutParams.gravity = Gravity.TOP
    // Assigning layoutParams again makes the view request a new layout, so the changed gravity
    // takes effect.
    exoContentFrameLayout.layoutParams = rootLayoutParams
}
