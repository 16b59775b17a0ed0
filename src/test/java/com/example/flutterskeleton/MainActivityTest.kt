/*
 * Launches the app before each test and checks three replies on its channel: true from
 * isFirstLaunch, null from getPreviousSelectedLicenseTypeId, and an error reply for a method it
 * does not know.
 */
package com.example.flutterskeleton

import example.DartError
import example.launchApp
import example.sendCall
import io.flutter.embedding.android.FlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var activity: FlutterActivity

    @Before
    fun launch() {
        activity = launchApp()
    }

    @Test
    fun isFirstLaunchAnswersTheEnabledState() {
        assertEquals(true, sendCall(activity, "isFirstLaunch"))
    }

    @Test
    fun getPreviousSelectedLicenseTypeIdAnswersNull() {
        assertNull(sendCall(activity, "getPreviousSelectedLicenseTypeId"))
    }

    @Test
    fun anUnknownMethodAnswersFlutterMethodNotImplemented() {
        // The unknown method comes back through error(), not notImplemented(), so the expected
        // value is a DartError with that code and no message.
        assertEquals(DartError("FlutterMethodNotImplemented", null), sendCall(activity, "unknownMethod"))
    }
}
