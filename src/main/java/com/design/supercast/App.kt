package com.design.supercast

import android.app.Application
import android.content.res.Resources
import app.util.LanguageManager
import java.util.Locale

/**
 * The Application named in the manifest. It supplies the locale of the language that
 * LanguageManager stores, which BaseActivity and GlobalContext apply to their resources.
 */
class App : Application() {

    companion object {
        var instance: App? = null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun getCurrentLocale(): Locale? = LanguageManager.toLocale(LanguageManager.getCurrentLanguage())

    fun applyLocale(resources: Resources, locale: Locale) {
        val configuration = resources.configuration
        if (configuration.locales[0] == locale) return
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
