/*
 * Applies a caller's in-place changes to a mutable copy of the current preferences within a single
 * store update and returns the stored result.
 */
package app.datastore.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

suspend fun edit(store: DataStore<Preferences>, transform: suspend (MutablePreferences) -> Unit): Preferences {
    return store.updateData { preferences ->
        val mutablePreferences = preferences.toMutablePreferences()
        transform(mutablePreferences)
        // Returning the mutable copy itself also satisfies the MutablePreferences cast that
        // PreferenceDataStore makes.
        mutablePreferences
    }
}
