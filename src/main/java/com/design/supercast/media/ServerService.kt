/*
 * Android service that, from creation until destruction, holds a high-performance Wi-Fi lock, runs
 * an HlsMediaServer, and registers an AutoPlayController and a MediaNotificationController;
 * onDestroy undoes each of these. The Launcher companion reads a running flag that only onCreate
 * and onDestroy change, so start and stop do nothing when the service is already in the requested
 * state. Binding is not offered, because onBind returns null.
 */
package com.design.supercast.media

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.IBinder
import app.util.SdkUtils
import app.util.LogKt.logDebug

class ServerService : Service() {

    companion object Launcher {
        /**
         * The flag becomes true only inside onCreate, so two start calls made before it runs both
         * send an intent.
         */
        private var running = false

        fun isRunning() = running

        fun start(context: Context) {
            if (isRunning()) return
            val intent = Intent(context, ServerService::class.java)
            // From Android 8.0 (Oreo), a service started from the background has to be launched as
            // a foreground service.
            if (SdkUtils.isAtLeastOreo) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        fun stop(context: Context) {
            if (!isRunning()) return
            context.stopService(Intent(context, ServerService::class.java))
        }
    }

    private var wifiManager: WifiManager? = null
    private var wifiLock: WifiManager.WifiLock? = null
    private val serviceWorkers = MediaNotificationController(this)
    private val broadcaster = AutoPlayController()
    private val mediaServer = HlsMediaServer()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // If the lock cannot be created or acquired, the error is printed and the server starts
        // anyway.
        try {
            wifiLock = wifiManager?.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "castLock")
            wifiLock?.acquire()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mediaServer.start()

        running = true

        broadcaster.register()

        serviceWorkers.registerListeners()
        serviceWorkers.refreshNotification()

        logDebug("server_service_", "started")
    }

    override fun onDestroy() {
        super.onDestroy()

        try {
            // The lock is released only if it is held, which also covers the case where it is null
            // because acquisition failed.
            if (wifiLock?.isHeld == true) wifiLock?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        broadcaster.unregister()

        mediaServer.stop()

        serviceWorkers.release()

        running = false

        logDebug("server_service_", "stopped")
    }

}
