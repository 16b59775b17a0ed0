// Stands in for Realm Java, whose native library loads only on Android devices: a small in-memory store.
package io.realm

class RealmQuery<E : RealmModel> internal constructor(private var objects: List<E>) {

    /** Orders the objects by [field], ascending. */
    @Suppress("UNCHECKED_CAST")
    fun sort(field: String) = apply {
        objects = objects.sortedBy { fieldNamed(it, field).get(it) as Comparable<Any> }
    }

    fun findAll() = RealmResults(objects)

    fun findFirst(): E? = objects.firstOrNull()

    /** The largest value of [field], null when nothing matches. */
    fun max(field: String): Number? = largest(objects, field)

    /** Keeps the objects whose [field] equals [value]. */
    fun equalTo(field: String, value: Any) = apply {
        objects = objects.filter { fieldNamed(it, field).get(it) == value }
    }
}
