// Stands in for Realm Java, whose native library loads only on Android devices: a small in-memory store.
// The store keeps nothing across runs, so no migration is ever run.
package io.realm

interface RealmMigration
