package rendering

import io.flutter.embedding.engine.renderer.l_2

class RenderSurfaceHolder {
    var renderer: l_2? = null
}

interface RenderSurfaceHost {
    fun setRenderSurface(renderer: l_2)
    fun clearRenderSurface()
}
