// Stands in for the Flutter engine's MethodChannel: the engine and the Dart side can't run here.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    /**
     * As in Flutter, an exception that the handler throws is answered as an error with code "error".
     */
    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.setMessageHandler(name) { call, result ->
            try {
                handler.onMethodCall(call, result)
            } catch (e: RuntimeException) {
                result.error("error", e.message, null)
            }
        }
    }
}
