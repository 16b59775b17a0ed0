// Stands in for the Flutter engine's Dart executor: the engine and the Dart side can't run here.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}
