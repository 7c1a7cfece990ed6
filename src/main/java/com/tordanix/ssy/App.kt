/*
 * The application: starts Koin with the Context, the video cache and the view models.
 */
package com.tordanix.ssy

import androidx.lifecycle.SavedStateHandle
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import cache.CacheQualifiers
import com.ahzy.common.AhzyApplication
import com.tordanix.ssy.module.video.VideoDetailViewModel
import com.tordanix.ssy.module.wallet.task.TaskNewViewModel
import com.tordanix.ssy.module.wallet.task.TaskViewModel
import com.tordanix.ssy.module.wallet.withdrawal.WithDrawalViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import java.io.File

class App : AhzyApplication() {

    @UnstableApi
    override fun onCreate() {
        super.onCreate()
        // Koin is started here, once, after the base application's own setup, so every Koin lookup
        // elsewhere in the app depends on this block having run.
        startKoin {
            // androidContext registers this App as the Context and the Application, which
            // createPlayer, prepareCachedSource and getAhzyApp later read back from Koin.
            androidContext(this@App)
            modules(module {
                // A single keeps one SimpleCache for the whole process, because Media3 lets only
                // one SimpleCache instance use a given directory at a time. prepareCachedSource
                // finds it through the same qualifier.
                single(CacheQualifiers.simpleCache()) {
                    SimpleCache(
                        File(cacheDir, "video"),
                        LeastRecentlyUsedCacheEvictor(200L * 1024 * 1024),
                        StandaloneDatabaseProvider(this@App)
                    )
                }
                // The SavedStateHandle passed here backs currentPosition, so the feed's page is
                // kept in the saved state.
                viewModel { VideoDetailViewModel(androidApplication(), get<SavedStateHandle>()) }
                viewModel { WithDrawalViewModel(androidApplication()) }
                viewModel { TaskViewModel(androidApplication()) }
                viewModel { TaskNewViewModel(androidApplication()) }
            })
        }
    }
}
