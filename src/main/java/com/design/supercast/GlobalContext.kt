/*
 * Holds one process-wide ContextWrapper in a companion field. initialize builds and registers it
 * only once, which also creates a device id if absent and starts RemoteService. Before that,
 * requireInstance throws and context returns null.
 */
package com.design.supercast

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import app.remote.PlayerInfo
import app.remote.RemoteService
import java.util.Locale

class GlobalContext(context: Context) : ContextWrapper(context) {

    companion object {
        private var instance: GlobalContext? = null

        fun initialize(context: Context) {
            if (instance == null) {
                instance = GlobalContext(context).apply { register() }
            }
        }

        fun requireInstance(): GlobalContext = instance!!

        /**
         * Null until initialize has run.
         */
        val context: Context?
            get() = instance
    }

    fun register() {
        // Calling register directly replaces any stored instance, unlike initialize.
        instance = this
        PlayerInfo.deviceIdStore.createDeviceIdIfAbsent()
        RemoteService.INSTANCE.start()
    }

    fun updateLocale(resources: Resources, locale: Locale) {
        App.instance?.applyLocale(resources, locale)
    }
}
