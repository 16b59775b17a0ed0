// Stands in for Realm Java, whose native library loads only on Android devices: a small in-memory store.
package io.realm

class RealmConfiguration private constructor(val fileName: String) {

    class Builder {
        private var fileName = "default.realm"

        /** Sets the schema version. */
        fun f(schemaVersion: Long) = this

        /** Sets the file name. */
        fun b(fileName: String) = apply { this.fileName = fileName }

        fun migration(migration: RealmMigration) = this

        /** Allows writes on the UI thread, which this store always does. */
        fun a(allowWritesOnUiThread: Boolean) = this

        /** Builds the configuration. */
        fun c() = RealmConfiguration(fileName)
    }
}
