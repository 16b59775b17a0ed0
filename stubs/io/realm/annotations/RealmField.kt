// Stands in for Realm Java, whose native library loads only on Android devices: a small in-memory store.
package io.realm.annotations

/** The name a field is stored and queried under. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class RealmField(val name: String)
