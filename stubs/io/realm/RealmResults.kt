// Stands in for Realm Java, whose native library loads only on Android devices: a small in-memory store.
package io.realm

/**
 * The stored objects themselves, so that setting a property on one changes the store.
 */
class RealmResults<E : RealmModel> internal constructor(objects: List<E>) : ArrayList<E>(objects) {

    /** The largest value of [field], null when empty. */
    fun max(field: String): Number? = largest(this, field)

    fun setInt(field: String, value: Int) = setAll(field) { value }

    fun setDouble(field: String, value: Double) = setAll(field) { value }

    fun setBoolean(field: String, value: Boolean) = setAll(field) { value }

    /** Gives every object a list of its own with the elements of [list]. */
    fun setList(field: String, list: RealmList<*>) = setAll(field) { RealmList<Any?>().apply { addAll(list) } }

    private fun setAll(field: String, value: () -> Any) = forEach { fieldNamed(it, field).set(it, value()) }
}
