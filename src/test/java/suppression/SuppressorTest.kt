/*
 * Checks that ThrowableSuppressor and AndroidSuppressor each record the second exception as the
 * only suppressed one of the first, and that ThrowableSuppressor's strategy does not return one
 * fixed number.
 */
package suppression

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import suppression.android.AndroidSuppressor

/** Under Robolectric, as on Android: android.os.Build can't load on a plain JVM. */
@RunWith(RobolectricTestRunner::class)
class SuppressorTest {

    @Test
    fun bothSuppressorsRecordTheExceptionAsSuppressed() {
        for (suppressor in listOf(ThrowableSuppressor(), AndroidSuppressor())) {
            // New exceptions each round, so one suppressor's result cannot carry into the other's
            // check.
            val cause = IllegalStateException("cause")
            val exception = IllegalArgumentException("suppressed")
            suppressor.addSuppressed(cause, exception)
            assertArrayEquals(arrayOf<Throwable>(exception), cause.suppressed)
        }
    }

    @Test
    fun createStrategyGivesRandomNumbers() {
        val strategy = ThrowableSuppressor().createStrategy()
        assertTrue(List(20) { strategy.nextInt(1000) }.distinct().size > 1)
    }
}
