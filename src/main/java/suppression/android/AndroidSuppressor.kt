/*
 * Specializes the suppressor for Android: on SDK 19 or later, or when no SDK level can be read, it
 * calls addSuppressed directly; below 19 it uses the reflective path.
 */
package suppression.android

import suppression.ThrowableSuppressor

open class AndroidSuppressor : ThrowableSuppressor() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    // An unknown SDK level (not running on Android) counts as supported
    private fun isSdkAtLeast(targetSdkInt: Int): Boolean {
        val sdkInt = SdkVersionHolder.sdkInt
        return sdkInt == null || sdkInt >= targetSdkInt
    }

    private object SdkVersionHolder {
        @JvmField
        val sdkInt: Int? = try {
            // Read reflectively, once. On a plain JVM this class is missing, so the exception is
            // caught and sdkInt becomes null; a non-positive value also becomes null.
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        }.run { if (this != null && this > 0) this else null }
    }
}
