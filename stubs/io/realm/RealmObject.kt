// Stands in for Realm Java, whose native library loads only on Android devices: a small in-memory store.
package io.realm

abstract class RealmObject {
    companion object {
        /** Deletes [obj] from the realm that stores it. */
        fun deleteFromRealm(obj: RealmModel) {
            Realm.files.values.forEach { file -> file[obj.javaClass]?.removeIf { it === obj } }
        }
    }
}
