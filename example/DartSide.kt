// Plays the app's Dart side, which can't run here: launches the app as Android does, sends each call of
// the file that -Dcalls names on the channel "skeleton/realm", and prints each reply.
package example

import android.app.Activity
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DartSide {

    /** One call a line: `method` or `method {JSON arguments}`. */
    @Test
    fun run() {
        val activity = launchApp()
        File(System.getProperty("calls")).readLines().filter { it.isNotBlank() }.forEach { line ->
            val method = line.trim().substringBefore(' ')
            val arguments = line.trim().substringAfter(' ', "").takeIf { it.isNotEmpty() }
            println("$method -> ${sendCall(activity, method, arguments?.let { plain(JSONObject(it)) })}")
        }
    }
}

data class DartError(val code: String, val message: String?) {
    override fun toString() = "error $code: $message"
}

object NotImplemented {
    override fun toString() = "not implemented"
}

object NoReply {
    override fun toString() = "no reply"
}

/** Starts the app from its launcher intent, as Android does. */
@Suppress("UNCHECKED_CAST")
fun launchApp(): FlutterActivity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(activityClass, intent).setup().get() as FlutterActivity
}

/** Sends a call on "skeleton/realm" and gives its reply: the success value, a [DartError], [NotImplemented] or [NoReply]. */
fun sendCall(activity: FlutterActivity, method: String, arguments: Any? = null): Any? {
    var reply: Any? = NoReply
    activity.flutterEngine!!.dartExecutor.binaryMessenger.send("skeleton/realm", MethodCall(method, arguments),
        object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = DartError(errorCode, errorMessage) }
            override fun notImplemented() { reply = NotImplemented }
        })
    return reply
}

/** JSON as StandardMessageCodec gives it: HashMap, ArrayList, Integer or Long, Double, Boolean, String, null. */
private fun plain(json: Any?): Any? = when (json) {
    is JSONObject -> HashMap<String, Any?>().apply { json.keys().forEach { put(it, plain(json.get(it))) } }
    is JSONArray -> ArrayList<Any?>().apply { for (i in 0 until json.length()) add(plain(json.get(i))) }
    JSONObject.NULL -> null
    else -> json
}
