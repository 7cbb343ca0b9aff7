/*
 * Holds the current renderer, which is null when no surface is set, and a host that sets or clears
 * it.
 */
package rendering

import io.flutter.embedding.engine.renderer.FlutterRenderer

class RenderSurfaceHolder {
    var renderer: FlutterRenderer? = null
}

interface RenderSurfaceHost {
    fun setRenderSurface(renderer: FlutterRenderer)
    fun clearRenderSurface()
}
