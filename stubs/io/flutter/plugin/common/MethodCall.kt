// Stands in for the Flutter engine's MethodCall: the engine and the Dart side can't run here.
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Any?)
