// Stands in for the Flutter engine's messenger: the engine and the Dart side can't run here. It carries
// method calls as they are, with no codec.
package io.flutter.plugin.common

class BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler) {
        handlers[channel] = handler
    }

    /**
     * Hands a call that the Dart side sends on [channel] to the handler set under that name; with
     * none, the call gets no reply.
     */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
        handlers[channel]?.onMethodCall(call, result)
    }
}
