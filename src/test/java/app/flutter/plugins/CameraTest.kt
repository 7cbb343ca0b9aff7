/*
 * Checks the camera side of the platform channel adapter under Robolectric, so Size, Rect, Log and
 * Image work on the JVM. Each test wraps one target in an adapter and asserts on its result or on
 * the target. The tests cover choosing feature sets by priority, the use case each feature needs,
 * creation state steps, flow emission, render surface binding, observer and callback handling,
 * image plane access, and the value semantics of resolution details.
 */
package app.flutter.plugins

import android.graphics.Rect
import android.media.Image
import android.util.*
import atomics.AtomicState
import camera.*
import cameraimpl.*
import consumer.ValueConsumer
import feature.CameraFeature
import featuretype.*
import flow.ValueCollector
import flowops.SourceFlow
import imaging.CameraDetails
import io.flutter.embedding.engine.renderer.FlutterRenderer
import java.nio.ByteBuffer
import kotlin.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import rendering.RenderSurfaceHolder
import resolution.*
import session.SessionRequest
import stabilization.StabilizationMode
import usecase.UseCaseKind

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    private val preview = PreviewUseCase()
    private val capture = CaptureUseCase()
    private val analysis = AnalysisUseCase()
    private val video = CameraUseCase(UseCaseKind.VIDEO_CAPTURE)
    /**
     * Features compare by identity, so fps and fps60 are distinct members, as would be two
     * features built with equal arguments.
     */
    private val fps = CameraFeature(FeatureKind.FPS_RANGE, 30)
    private val fps60 = CameraFeature(FeatureKind.FPS_RANGE, 60)
    private val ultraHdr = CameraFeature(FeatureKind.IMAGE_FORMAT, "JPEG_R")

    /**
     * Builds a camera that supports exactly [supported] and resolves a fresh copy of [candidates]
     * against [request].
     */
    private fun resolve(request: SessionRequest, candidates: List<CameraFeature>, vararg supported: CameraFeature) =
        PlatformChannelAdapter(0, CameraDetails(supported.toSet())).resolveByPriority(request, ArrayList(candidates), 0, emptyList<Any>())

    /**
     * Needs a block that finishes without suspending; otherwise outcome is still null when read,
     * and !! throws.
     */
    private fun <T> runSuspending(block: suspend () -> T): Result<T> {
        var outcome: Result<T>? = null
        block.startCoroutine(Continuation(EmptyCoroutineContext) { outcome = it })
        return outcome!!
    }

    /**
     * The candidates fps and ultraHdr are ranked against what the camera supports, with no
     * features requested.
     */
    @Test
    fun resolveByPriorityPicksTheFirstSupportedSet() {
        val request = SessionRequest(emptySet(), listOf(preview, capture))
        // The cast to ResolvedSupported makes any other result fail the test.
        fun chosen(vararg supported: CameraFeature) = (resolve(request, listOf(fps, ultraHdr), *supported) as ResolvedSupported).features.features
        assertEquals(setOf(fps, ultraHdr), chosen(fps, ultraHdr))
        assertEquals(setOf(fps), chosen(fps))
        assertEquals(setOf(ultraHdr), chosen(ultraHdr))
        // With neither supported, the result is still ResolvedSupported, with an empty set.
        assertEquals(emptySet<Any>(), chosen())
    }

    @Test
    fun resolveByPriorityGivesUnsupportedForTwoOfAKindALackingCameraOrAMissingUseCase() {
        val useCases = listOf(preview, capture)
        // Two FPS_RANGE features in one request are unsupported even though the camera supports
        // both.
        assertSame(ResolvedUnsupported.INSTANCE, resolve(SessionRequest(setOf(fps, fps60), useCases), emptyList(), fps, fps60))
        // The camera supports fps60, not the requested fps object.
        assertSame(ResolvedUnsupported.INSTANCE, resolve(SessionRequest(setOf(fps), useCases), emptyList(), fps60))
        // ultraHdr needs IMAGE_CAPTURE, which preview alone lacks.
        assertSame(ResolvedUnsupported.INSTANCE, resolve(SessionRequest(setOf(ultraHdr), listOf(preview)), emptyList(), ultraHdr))
    }

    @Test
    fun findMissingUseCaseNamesWhatEachFeatureNeeds() {
        // Gives the required text, or null when the use cases suffice.
        fun missing(feature: CameraFeature, vararg useCases: CameraUseCase) =
            PlatformChannelAdapter.findMissingUseCase(feature, useCases.toList())?.required
        // What frame rate and preview stabilization need: any of the three streaming use cases.
        val anyStream = "PREVIEW or VIDEO_CAPTURE or IMAGE_ANALYSIS"
        // The full result carries both the required text and the feature.
        assertEquals(UseCaseMissing("IMAGE_CAPTURE", ultraHdr), PlatformChannelAdapter.findMissingUseCase(ultraHdr, listOf(preview)))
        assertNull(missing(ultraHdr, capture))
        val hdr = CameraFeature(FeatureKind.DYNAMIC_RANGE, "HLG")
        // Analysis and capture do not meet dynamic range, while video alone does.
        assertEquals("PREVIEW or VIDEO_CAPTURE", missing(hdr, analysis, capture))
        assertNull(missing(hdr, video))
        // Capture alone fails frame rate, while analysis alone passes.
        assertEquals(anyStream, missing(fps, capture))
        assertNull(missing(fps, analysis))
        val quality = CameraFeature(FeatureKind.RECORDING_QUALITY, "FHD")
        assertEquals("VIDEO_CAPTURE", missing(quality, preview))
        assertNull(missing(quality, video))
        val previewStabilization = StabilizationFeature(StabilizationMode.PREVIEW)
        assertEquals(anyStream, missing(previewStabilization, capture))
        assertNull(missing(previewStabilization, preview))
        val onStabilization = StabilizationFeature(StabilizationMode.ON)
        // ON stabilization needs video; preview and analysis are not enough.
        assertEquals("VIDEO_CAPTURE", missing(onStabilization, preview, analysis))
        assertNull(missing(onStabilization, video))
        // OFF needs nothing, even with no use cases at all.
        assertNull(missing(StabilizationFeature(StabilizationMode.OFF)))
    }

    /**
     * Built from a creation request, the adapter's target is an AtomicState that starts at
     * PENDING.
     */
    @Test
    fun creationStateMovesToCreated() {
        val adapter = PlatformChannelAdapter(CreationRequest())
        val state = adapter.target as AtomicState
        assertEquals(CreationState.PENDING, state.value)
        adapter.markCreated()
        assertEquals(CreationState.CREATED, state.value)
        state.value = CreationState.CREATING
        // From CREATING, markCreated throws NullPointerException, and the state then reads
        // CREATED.
        assertThrows(NullPointerException::class.java) { adapter.markCreated() }
        assertEquals(CreationState.CREATED, state.value)
        state.value = CreationState.PENDING
        // From PENDING, startCreating fails with NullPointerException, read through the Result,
        // and the state stays PENDING.
        assertTrue(runSuspending { adapter.startCreating() }.exceptionOrNull() is NullPointerException)
        assertEquals(CreationState.PENDING, state.value)
    }

    @Test
    fun emitPassesTheSourcesValuesToTheCollector() {
        val collected = ArrayList<Any?>()
        val collector = object : ValueCollector {
            override suspend fun emit(value: Any?) { collected.add(value) }
        }
        // getOrThrow rethrows a failed emit; the values arrive in order, null included.
        runSuspending { PlatformChannelAdapter(0, SourceFlow(listOf(1, "two", null))).emit(collector) }.getOrThrow()
        assertEquals(listOf(1, "two", null), collected)
    }

    @Test
    fun renderSurfaceIsSetThenCleared() {
        val holder = RenderSurfaceHolder()
        val adapter = PlatformChannelAdapter(0, holder)
        val renderer = FlutterRenderer()
        // The adapter writes into the holder, so the test reads the renderer back there.
        adapter.setRenderSurface(renderer)
        assertSame(renderer, holder.renderer)
        adapter.clearRenderSurface()
        // Clearing sets the holder's renderer back to null.
        assertNull(holder.renderer)
    }

    @Test
    fun observerHandsOnValuesLogsErrorsAndClosesOnFailure() {
        val values = ArrayList<Any?>()
        // A ValueConsumer target receives each accepted value.
        PlatformChannelAdapter(0, ValueConsumer { values.add(it) }).acceptResult(5)
        assertEquals(listOf<Any?>(5), values)
        val error = RuntimeException("boom")
        // With a null target, onError still logs.
        PlatformChannelAdapter(0, null).onError(error)
        // Read back from ShadowLog, there is one ERROR entry under this tag, with the same
        // throwable.
        val logged = ShadowLog.getLogsForTag("ObserverToConsumerAdapter").single()
        assertEquals(Log.ERROR, logged.type)
        assertSame(error, logged.throwable)
        var closed = false
        val adapter = PlatformChannelAdapter(0, ReleasableResource { closed = true })
        // onReset leaves the resource open; only onFailure closes it.
        adapter.onReset()
        assertFalse(closed)
        adapter.onFailure(error)
        assertTrue(closed)
    }

    @Test
    fun imagePlaneGivesThePlanesValues() {
        val buffer = ByteBuffer.allocate(16)
        // An anonymous plane with fixed values; the adapter's getters return them unchanged, and
        // the buffer by identity.
        val plane = object : Image.Plane() {
            override fun getRowStride() = 8
            override fun getPixelStride() = 2
            override fun getBuffer() = buffer
        }
        val adapter = PlatformChannelAdapter(0, plane)
        assertEquals(8, adapter.getRowStride())
        assertEquals(2, adapter.getPixelStride())
        assertSame(buffer, adapter.getBuffer())
    }

    @Test
    fun resolutionDetailsGiveHashEqualsAndText() {
        val details = ResolutionDetails(Size(640, 480), Rect(0, 0, 640, 480), 90)
        // Built from the same size, crop and rotation as details, it matches that data class's
        // hashCode and toString.
        val adapter = PlatformChannelAdapter(Size(640, 480), Rect(0, 0, 640, 480), 90)
        assertEquals(details.hashCode(), adapter.hashCode())
        assertEquals(PlatformChannelAdapter(Size(640, 480), Rect(0, 0, 640, 480), 90), adapter)
        // Equality covers all three fields, so rotation 90 against 0 differs.
        assertFalse(adapter.equals(PlatformChannelAdapter(Size(640, 480), Rect(0, 0, 640, 480), 0)))
        assertEquals(details.toString(), adapter.toString())
    }
}
