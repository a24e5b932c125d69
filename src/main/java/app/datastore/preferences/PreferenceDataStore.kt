/*
 * Wraps another preferences DataStore, passing reads straight through and freezing the output of
 * each update transform before the delegate stores it. The file-level suppression is what lets
 * this code call freeze, which the library does not expose publicly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.datastore.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

class PreferenceDataStore(private val delegate: DataStore<Preferences>) : DataStore<Preferences> {

    override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences): Preferences {
        return delegate.updateData {
            // The cast requires the transform to return a MutablePreferences; any other
            // Preferences implementation throws ClassCastException inside the update.
            transform(it).also { preferences ->
                (preferences as MutablePreferences).freeze()
            }
        }
    }

    override val data: Flow<Preferences>
        get() = delegate.data
}
