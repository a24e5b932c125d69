package app.settings

import app.util.PrefsStore

/**
 * While it is on (the default), links that leave the web for another app are stopped and offered
 * in a snackbar instead.
 */
object PopupBlockerSetting {
    private const val PREF_KEY = "popup_blocker"

    fun isEnabled(): Boolean = PrefsStore.getBoolean(PREF_KEY, true)

    fun setEnabled(enabled: Boolean) = PrefsStore.putBoolean(PREF_KEY, enabled)
}
