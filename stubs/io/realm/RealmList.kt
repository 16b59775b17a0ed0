// Stands in for Realm Java, whose native library loads only on Android devices: a small in-memory store.
package io.realm

class RealmList<E> : ArrayList<E>()
