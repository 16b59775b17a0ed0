// Stands in for Realm Java, whose native library loads only on Android devices: a small in-memory store.
package io.realm

class RealmConfiguration private constructor(val fileName: String) {

    class Builder {
        private var fileName = "default.realm"

        fun schemaVersion(schemaVersion: Long) = this

        fun name(fileName: String) = apply { this.fileName = fileName }

        fun migration(migration: RealmMigration) = this

        /** Allows writes on the UI thread, which this store always does. */
        fun allowWritesOnUiThread(allowWritesOnUiThread: Boolean) = this

        fun build() = RealmConfiguration(fileName)
    }
}
