/*
 * Marks one Throwable as suppressed by another by calling Throwable.addSuppressed through
 * reflection, so the class loads even where that method is absent. It also supplies Random.Default
 * as an overridable random source.
 */
package suppression

import java.lang.reflect.Method
import kotlin.random.Random

open class ThrowableSuppressor {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the lookup found no method, ?. skips the call and nothing is attached.
        ReflectionCache.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createStrategy(): Random {
        return Random.Default
    }

    // Throwable methods are looked up reflectively because older runtimes lack them
    private object ReflectionCache {

        @JvmField
        val addSuppressedMethod: Method?

        @JvmField
        val getSuppressedMethod: Method?

        init {
            // Runs once, on first access to ReflectionCache, so the method search is not repeated
            // on each call.
            val throwableMethods = Throwable::class.java.methods
            addSuppressedMethod = throwableMethods.firstOrNull {
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
            getSuppressedMethod = throwableMethods.firstOrNull {
                it.name == "getSuppressed"
            }
        }
    }

}
