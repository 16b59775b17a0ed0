// Stands in for the registrant that Flutter's tool makes from the app's plugin list, which is not part
// of this code: it registers nothing.
package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine

object GeneratedPluginRegistrant {
    fun registerWith(flutterEngine: FlutterEngine) {}
}
