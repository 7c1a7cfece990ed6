package cache

import org.koin.core.qualifier.named

/** Koin qualifiers of the app's caches. */
object CacheQualifiers {
    fun simpleCache() = named("simpleCache")
}
