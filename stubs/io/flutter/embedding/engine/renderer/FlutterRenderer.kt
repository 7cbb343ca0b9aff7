// Stand-in for the Flutter engine's renderer: the engine's rendering is not rebuilt here.
package io.flutter.embedding.engine.renderer

class FlutterRenderer
