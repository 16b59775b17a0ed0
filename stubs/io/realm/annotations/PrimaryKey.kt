// Stands in for Realm Java, whose native library loads only on Android devices: a small in-memory store.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
