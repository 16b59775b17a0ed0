// Stands in for Realm Java, whose native library loads only on Android devices: a small in-memory store.
package io.realm

import android.content.Context
import io.realm.annotations.PrimaryKey
import java.io.File
import java.lang.reflect.Field

/**
 * One realm file's objects by class. All realms on one file share it for the life of the process.
 */
class Realm private constructor(private val objects: MutableMap<Class<*>, MutableList<Any>>) {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(stored(clazz).toList())

    fun executeTransaction(transaction: Transaction) = transaction.execute(this)

    /** Stores [obj], in place of the stored object with its primary key. */
    fun <E : RealmModel> copyToRealmOrUpdate(obj: E): E {
        val stored = stored(obj.javaClass)
        val key = primaryKey(obj.javaClass)
        val index = stored.indexOfFirst { key.get(it) == key.get(obj) }
        if (index >= 0) stored[index] = obj else stored.add(obj)
        return obj
    }

    fun <E : RealmModel> copyToRealm(obj: E): E {
        stored(obj.javaClass).add(obj)
        return obj
    }

    fun delete(clazz: Class<out RealmModel>) = stored(clazz).clear()

    @Suppress("UNCHECKED_CAST")
    private fun <E> stored(clazz: Class<E>) = objects.getOrPut(clazz) { ArrayList() } as MutableList<E>

    private fun primaryKey(clazz: Class<*>) =
        clazz.declaredFields.first { it.isAnnotationPresent(PrimaryKey::class.java) }.apply { isAccessible = true }

    companion object {
        internal val files = HashMap<String, MutableMap<Class<*>, MutableList<Any>>>()
        private var filesDir: File? = null
        private var defaultConfiguration: RealmConfiguration? = null

        fun init(context: Context) {
            filesDir = context.filesDir
        }

        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        fun getDefaultInstance(): Realm {
            val configuration = checkNotNull(defaultConfiguration) { "No default configuration" }
            return Realm(files.getOrPut(File(filesDir, configuration.fileName).path) { HashMap() })
        }
    }
}

internal fun fieldNamed(obj: Any, name: String): Field =
    obj.javaClass.getDeclaredField(name).apply { isAccessible = true }

internal fun largest(objects: List<Any>, name: String): Number? =
    objects.map { fieldNamed(it, name).get(it) as Number }.maxByOrNull { it.toDouble() }
