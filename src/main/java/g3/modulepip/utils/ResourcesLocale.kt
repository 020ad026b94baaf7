package g3.modulepip.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Reads strings in localeTarget whatever the device language is. localeDefault is the language
 * the context keeps: the lookups go through a separate configuration context, so it is never
 * switched and needs no restoring.
 */
class ResourcesLocale(context: Context, localeDefault: Locale, localeTarget: Locale) {
    private val resourcesTarget = context.createConfigurationContext(
        Configuration(context.resources.configuration).apply { setLocale(localeTarget) }
    ).resources

    fun getString(id: Int): String = resourcesTarget.getString(id)
}
