package unnamed

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Synchronous access to the application's DataStore (set once in BaseApplication.onCreate). The
 * values are cached file paths of downloaded or recorded media, keyed by their id.
 */
object PreferencesDataStoreManager {
    private var dataStore: DataStore<Preferences>? = null

    fun setDataStore(store: DataStore<Preferences>) {
        dataStore = store
    }

    fun getString(key: String): String? = runBlocking {
        dataStore?.data?.first()?.get(stringPreferencesKey(key))
    }

    fun putString(key: String, value: String) {
        runBlocking { dataStore?.edit { it[stringPreferencesKey(key)] = value } }
    }

    fun getAllVideoPaths(): Map<String, String> = runBlocking {
        dataStore?.data?.first()?.asMap()?.entries?.associate { it.key.name to it.value.toString() } ?: emptyMap()
    }

    fun clearVideoPaths() {
        runBlocking { dataStore?.edit { it.clear() } }
    }
}
