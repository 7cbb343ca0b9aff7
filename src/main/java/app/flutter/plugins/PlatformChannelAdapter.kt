/*
 * Adapter that plays one of several roles depending on which constructor built it: driving
 * text-input editing state and focus, toggling an emoji text watcher, resolving camera feature
 * groups, answering permission, accessibility, localization and profile-install results, and
 * forwarding messenger and image-plane calls. The variant number records the role, and target
 * holds the one object that role works on. Every method casts target to the type it expects.
 * Calling a method meant for another role therefore fails with a ClassCastException. Only
 * hashCode, equals, toString and onSuccess branch on variant; every other method relies on target
 * alone.
 */
package app.flutter.plugins

import android.graphics.Rect
import android.media.Image
import android.os.Build
import android.os.Parcel
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.Log
import android.util.Size
import android.view.accessibility.AccessibilityEvent
import androidx.profileinstaller.ProfileInstallReceiver
import atomics.AtomicState
import bridge.CollectorWrapper
import bridge.DispatchHandler
import calls.CallEnvelope
import camera.CreationRequest
import camera.CreationState
import cameraimpl.AnalysisUseCase
import cameraimpl.CameraUseCase
import cameraimpl.CaptureUseCase
import cameraimpl.ObservableObserver
import cameraimpl.PreviewUseCase
import cameraimpl.ReleasableResource
import cameraimpl.ResolutionDetails
import com.google.android.gms.common.api.internal.RemoteCall
import consumer.ValueConsumer
import embedding.ExecutorMessenger
import embedding.MessageDispatcher
import emoji.EmojiRegistry
import emojiviews.EmojiInputWatcher
import emojiviews.WrappedKeyListener
import failure.FeatureCheckException
import feature.CameraFeature
import featuretype.FeatureKind
import featuretype.StabilizationFeature
import flow.ValueCollector
import flow.ValueFlow
import flowops.SourceFlow
import futures.ResultCallback
import helpers.AtomicFactory
import helpers.CameraLog
import helpers.FeatureGroupValidator
import helpers.UseCaseChecks
import imaging.CameraDetails
import imaging.ImagePlane
import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.embedding.engine.systemchannels.AccessibilityChannel
import io.flutter.plugin.common.TaskQueue
import io.flutter.plugin.editing.InputTargetType
import io.flutter.plugin.editing.ListenableEditingState
import io.flutter.plugin.editing.TextInputPlugin
import io.flutter.plugin.platform.PlatformViewsController2
import java.nio.ByteBuffer
import java.util.Objects
import menu.MenuCallback
import menu.MenuModel
import menu.SubMenuModel
import messaging.BinaryHandler
import messaging.BinaryReply
import messaging.IncomingMessageHandler
import messaging.KeyEventCodec
import messaging.MessageChannel
import messaging.Messenger
import messaging.MethodHandler
import messaging.MouseCursorCodec
import messaging.TaskQueueOptions
import org.json.JSONException
import org.json.JSONObject
import registry.EntryRegistry
import remote.CallbackBinder
import remote.ServiceApi
import remote.ServiceClient
import remote.ServiceProxy
import remote.ServiceRequest
import rendering.RenderSurfaceHolder
import rendering.RenderSurfaceHost
import resolution.ResolveResult
import resolution.ResolvedSupported
import resolution.ResolvedUnsupported
import resolution.UseCaseMissing
import session.InstallCallback
import session.SessionRequest
import stabilization.StabilizationMode
import support.GroupedValues
import targets.TargetPair
import tasks.BoundsAccumulator
import tasks.CompletionSource
import tasks.SuccessListener
import textinput.ComponentHolder
import textinput.EditingState
import textinput.InputConfiguration
import textinput.ResultSink
import usecase.ResolvedFeatures
import usecase.UseCaseKind
import widget.ActionMenuController
import widget.EditTextView
import widget.MenuHost

/** Adapter whose behaviour is chosen by [variant]; [target] holds the object it works on. */
class PlatformChannelAdapter : SuccessListener, InstallCallback,
    RemoteCall,
    RenderSurfaceHost, Messenger,
    ObservableObserver, ResultCallback,
    MenuCallback, MenuHost,
    ImagePlane, ValueFlow,
    IncomingMessageHandler, MethodHandler {

    // Selects which of the adapter roles this instance plays.
    @JvmField
    val variant: Int
    /**
     * The object this instance works on, set by the constructors. The messenger-based constructor
     * leaves it null.
     */
    @JvmField
    var target: Any? = null

    /**
     * Variant 7 gets a fresh EntryRegistry and variant 16 an empty LinkedHashMap that iterates in
     * access order. Any other number gets an empty list. The remaining constructors fix their own
     * variant numbers: 9, 29, 27, 21, 15 and 2.
     */
    constructor(variant: Int) {
        this.variant = variant
        when (variant) {
            7 -> { target = EntryRegistry() }
            16 -> { target = LinkedHashMap<Any?, Any?>(0, 0.75f, true) /* access order */ }
            else -> { target = emptyList<Any?>() }
        }
    }
    constructor(api: ServiceApi, request: ServiceRequest) { variant = 9; target = request }
    /**
     * Registers a handler on the mouse cursor channel and leaves target null, so only the
     * messenger-free methods suit this instance.
     */
    constructor(executor: ExecutorMessenger) {
        this.variant = 29
        val handler = DispatchHandler(4, this)
        MessageChannel(executor, "flutter/mousecursor", MouseCursorCodec.INSTANCE).setHandler(handler)
    }
    constructor(messenger: Messenger) {
        this.variant = 27
        target = GroupedValues(messenger, "flutter/keyevent", KeyEventCodec.INSTANCE, null)
    }
    constructor(editText: EditTextView) { variant = 21; target = ComponentHolder(editText) }
    constructor(size: Size, rect: Rect, rotationDegrees: Int) { variant = 15; target = ResolutionDetails(size, rect, rotationDegrees) }
    constructor(request: CreationRequest) { variant = 2; target = AtomicFactory.create(CreationState.PENDING) }
    /**
     * General form that accepts any variant and target pair, with no checks on either.
     */
    constructor(variant: Int, target: Any?) { this.variant = variant; this.target = target }

    /**
     * Decides whether the input method must be restarted, then stores and applies the new state.
     * When the previous state has no composing region (start below 0, or end not after start), the
     * flag keeps its earlier value.
     */
    fun updateEditingState(state: EditingState) { val plugin = target as TextInputPlugin
        // The check is skipped when restartInputPending is already set. Otherwise it is set if the
        // old composing region's length differs from the new one, or if any of its characters
        // changed. Example: old region 2..5 against new region 4..7 compares old text[2..4] with
        // new text[4..6].
        if (!plugin.restartInputPending) { val previousState = plugin.lastKnownEditingState; if (previousState != null) { val oStart = previousState.composingStart; if (oStart >= 0) { val oEnd = previousState.composingEnd; if (oEnd > oStart) { val oLength = oEnd - oStart; val nStart = state.composingStart; val nEnd = state.composingEnd; if (oLength != nEnd - nStart) { plugin.restartInputPending = true } else { var composingChanged = false; for (i in 0 until oLength) { if (previousState.text[i + oStart] != state.text[i + nStart]) { composingChanged = true; break } }; plugin.restartInputPending = composingChanged } } } } }
        // The state is stored before it is applied. A pending restart is carried out right away
        // and then cleared, so one change causes at most one restartInput call.
        plugin.lastKnownEditingState = state; plugin.editable.setEditingState(state); if (plugin.restartInputPending) { plugin.inputMethodManager.restartInput(plugin.view); plugin.restartInputPending = false }
    }

    /**
     * Despite the name, this toggles the enabled flag of the emoji text watcher held by the
     * ComponentHolder.
     */
    fun setAccessibilityEnabled(enabled: Boolean) {
        val watcher = (target as ComponentHolder).helper.textWatcher

        if (watcher.enabled == enabled) {
            // Same state, nothing to do.
            return
        }

        // A pending init callback is removed from the registry's initCallbacks while the
        // registry's write lock is held. This happens on both enabling and disabling, before the
        // flag changes.
        if (watcher.initCallback != null) {
            val registry = EmojiRegistry.get()
            val listener = watcher.initCallback

            // Drop the pending init callback.
            Objects.requireNonNull(listener, "initCallback cannot be null")
            val lock = registry.lock
            lock.writeLock().lock()
            try {
                registry.initCallbacks.remove(listener)
            } finally {
                lock.writeLock().unlock()
            }
        }
        watcher.enabled = enabled
        if (enabled) {
            // Only enabling refreshes the edit text, using the registry's current load state.
            // Disabling leaves the text unchanged.
            EmojiInputWatcher.refreshText(watcher.editText, EmojiRegistry.get().getLoadState())
        }
    }

    /**
     * Maps the viewport rectangle through the 4x4 transform t and stores its device-pixel bounds
     * as the client rectangle.
     */
    fun updateViewportBounds(viewportWidth: Double, viewportHeight: Double, t: DoubleArray) {
        val plugin = target as TextInputPlugin
        val t15: Double = t[15]
        // affine holds only when the matrix has no perspective terms: t[3] and t[7] are 0 and
        // t[15] is 1.
        val affine = t[3] == 0.0 && t[7] == 0.0 && t15 == 1.0
        // The bounds start at the translation entries divided by t[15], which is the transformed
        // origin corner. The Rect below reads them as left p[0], right p[1], top p[2], bottom
        // p[3]. The three calls that follow add the other corners.
        val p = doubleArrayOf(t[12] / t15, t[12] / t15, t[13] / t15, t[13] / t15)
        val viewport = BoundsAccumulator(affine, t, p)
        viewport.addPoint(viewportWidth, 0.0)
        viewport.addPoint(viewportWidth, viewportHeight)
        viewport.addPoint(0.0, viewportHeight)

        // Left and top are truncated and right and bottom are rounded up, so the Rect never
        // shrinks the bounds. Example: right 10.2 at density 2 gives 20.4, which becomes 21.
        val density = plugin.view.context.resources.displayMetrics.density
        plugin.lastClientRect = Rect(
            (p[0] * density).toInt(), (p[2] * density).toInt(),
            Math.ceil(p[1] * density).toInt(),
            Math.ceil(p[3] * density).toInt())

    }

    fun requestInputFocus(inputTargetId: Int, usesVirtualDisplay: Boolean) { val plugin = target as TextInputPlugin
        // The virtual-display branch takes focus, restarts input and clears the pending-restart
        // flag. The physical-display branch only records the target and clears the last input
        // connection.
        if (usesVirtualDisplay) { plugin.view.requestFocus(); plugin.inputTarget = TargetPair(inputTargetId, InputTargetType.VIRTUAL_DISPLAY_PLATFORM_VIEW); plugin.inputMethodManager.restartInput(plugin.view); plugin.restartInputPending = false
        } else { plugin.inputTarget = TargetPair(inputTargetId, InputTargetType.PHYSICAL_DISPLAY_PLATFORM_VIEW); plugin.lastInputConnection = null }
    }

    /**
     * The previous view is exited first. Then the configuration and a framework-client target are
     * recorded before the editable state is rebuilt.
     */
    fun setTextInputClient(clientId: Int, configuration: InputConfiguration) {
        val plugin = target as TextInputPlugin
        plugin.notifyViewExited()
        plugin.configuration = configuration
        plugin.inputTarget = TargetPair(clientId, InputTargetType.FRAMEWORK_CLIENT)
        // The previous editable state drops the plugin as its listener before it is replaced. The
        // new one takes it last, after lastClientRect is cleared.
        plugin.editable.removeEditingStateListener(plugin)
        val autofill: GroupedValues? = configuration.autofill
        // Without autofill, the new editable state starts null.
        plugin.editable = ListenableEditingState(if (autofill != null) autofill.fourth as EditingState else null, plugin.view)
        plugin.updateAutofillConfiguration(configuration)
        // The pending flag makes the next updateEditingState call restart the input method.
        plugin.restartInputPending = true
        if (plugin.inputTarget.type == InputTargetType.VIRTUAL_DISPLAY_PLATFORM_VIEW) {
            plugin.inputConnectionLocked = false
        }
        plugin.lastClientRect = null
        plugin.editable.addEditingStateListener(plugin)
    }

    /**
     * Removes a platform view id and logs an error if the id has no registered view.
     */
    fun disposePlatformView(viewId: Int) {
        val controller = target as PlatformViewsController2
        // The id is removed from viewIds even when the view is unknown.
        controller.viewIds.remove(viewId)
        if (controller.platformViews.get(viewId) == null) {
            Log.e("PlatformViewsController2", "Disposing unknown platform view with id: $viewId")
            return
        }
        com.facebook.appevents.b_2.k()
    }

    /**
     * Searches all subsets of candidates for a supported feature group. At each index it first
     * tries the group with the candidate included, then without it. Earlier candidates therefore
     * win. For candidates [A, B], the groups tried are {A, B}, {A}, {B} and {} in that order, up
     * to 2^n leaves. The first supported group is returned.
     */
    fun resolveByPriority(request: SessionRequest, candidates: ArrayList<*>, index: Int, chosen: List<*>): ResolveResult {
        if (index >= candidates.size) {
            // At a leaf, the request's own features come first, followed by the chosen candidates.
            val features = request.features + chosen
            CameraLog.debug("DefaultFeatureGroupResolver",
                "getFeatureListResolvedByPriority: features = " + features + ", useCases = " + request.useCases)
            val featureTypes = ArrayList<Any?>(features.size)
            for (feature in features) {
                featureTypes.add((feature as CameraFeature).getType())
            }
            // Each distinct feature type is checked once.
            for (type in featureTypes.toSet().toList()) {
                val sameType = ArrayList<Any?>()
                for (feature in features) {
                    if ((feature as CameraFeature).getType() == type) {
                        sameType.add(feature)
                    }
                }
                // Only one feature of each type may be requested.
                if (sameType.size > 1) {
                    return ResolvedUnsupported.INSTANCE
                }
            }
            val cameraInfo = target as CameraDetails
            // This group exists only for the validator. The supported result is built from a new
            // ResolvedFeatures over the same features.
            val group = ResolvedFeatures(features)
            for (feature in features) {
                if (!(feature as CameraFeature).isSupported(request, cameraInfo)) {
                    CameraLog.debug("CameraInfoInternal", "$feature is not supported.")
                    return ResolvedUnsupported.INSTANCE
                }
            }
            try {
                FeatureGroupValidator.validate(cameraInfo, request, group)
            } catch (e: Exception) {
                // Only IllegalArgumentException and FeatureCheckException turn into an unsupported
                // result. Any other exception propagates out of the whole search.
                if (e !is IllegalArgumentException && e !is FeatureCheckException) throw e
                val tag = CameraLog.tagFor("CameraInfoInternal")
                if (CameraLog.isLoggable(Log.DEBUG, tag)) {
                    Log.d(tag, "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                }
                return ResolvedUnsupported.INSTANCE
            }
            return ResolvedSupported(ResolvedFeatures(features))
        }
        val next = index + 1
        // chosen is never modified. A new list is built for the include branch, so the exclude
        // branch sees the caller's list unchanged.
        val result = resolveByPriority(request, candidates, next, chosen + candidates[index])
        if (result is ResolvedSupported) {
            return result
        }
        return resolveByPriority(request, candidates, next, chosen)
    }

    /**
     * Number key listeners, listeners that are already wrapped and null are returned unchanged.
     * Any other listener is wrapped in a WrappedKeyListener.
     */
    fun wrapKeyListener(listener: KeyListener?): KeyListener? {
        if (listener !is NumberKeyListener) {
            target as ComponentHolder
            if (listener is WrappedKeyListener) {
                return listener
            }
            if (listener == null) {
                return null
            }
            if (listener is NumberKeyListener) {
                return listener
            }
            return WrappedKeyListener(listener)
        }
        return listener
    }

    /**
     * Maps a permission outcome to exactly one reply. Null means granted (true), the denied code
     * means false, the pending code becomes an error, and any other code becomes a generic error.
     */
    fun reportPermissionResult(errorCode: String?) {
        val result = target as ResultSink
        if (errorCode == null) {
            result.success(true)
            return
        }
        if (errorCode == "MOBILE_SCANNER_CAMERA_PERMISSION_DENIED") {
            result.success(false)
            return
        }
        if (errorCode == "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING") {
            result.error("MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING",
                "Another request is ongoing and multiple requests cannot be handled at once.", null)
            return
        }
        result.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null)
    }

    suspend fun startCreating() {
        // Always fails before any state change.
        throw NullPointerException()
    }

    fun markCreated() {
        val state = target as AtomicState
        if (AtomicState.updater.getAndSet(state, CreationState.CREATED) == CreationState.CREATING) {
            throw NullPointerException()
        }
    }

    /**
     * The collector is wrapped in a CollectorWrapper with tag 0 before the source flow emits into
     * it.
     */
    override suspend fun emit(collector: ValueCollector) { (target as SourceFlow).emit(CollectorWrapper(collector, 0)) }
    override fun setRenderSurface(renderer: FlutterRenderer) { (target as RenderSurfaceHolder).renderer = renderer }
    override fun clearRenderSurface() { (target as RenderSurfaceHolder).renderer = null }
    override fun acceptResult(value: Any?) { (target as ValueConsumer).accept(value) }
    /**
     * Errors are only logged; nothing is forwarded to the consumer.
     */
    override fun onError(e: Throwable) { CameraLog.error("ObserverToConsumerAdapter", "Unexpected error in Observable", e) }
    override fun onFailure(e: Throwable) { (target as ReleasableResource).close() }
    override fun onReset() {}
    /**
     * For a submenu, the whole menu tree is closed from its root before the change is passed to
     * the controller's callback, if there is one.
     */
    override fun notifyRouteChanged(menu: MenuModel, allMenusAreClosing: Boolean) { if (menu is SubMenuModel) { menu.parentMenu.getRootMenu().close(false) }; (target as ActionMenuController).callback?.notifyRouteChanged(menu, allMenusAreClosing) }
    /**
     * Writes, in order, the service's interface token, a callback binder around the completion
     * source, the request and a null binder. It then sends them as transaction 2. The write order
     * must match what the receiving side reads.
     */
    override fun accept(client: Any, completion: Any) {
        val serviceClient = client as ServiceClient
        val source = completion as CompletionSource
        val callback = CallbackBinder(source, 1)
        val service = serviceClient.service as ServiceProxy
        val request = target as ServiceRequest
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.descriptor)
        parcel.writeStrongBinder(callback)
        parcel.writeTypedObject(request, 0)
        parcel.writeStrongBinder(null)
        service.transact(2, parcel)
    }
    /**
     * Same as the reply form with no task queue.
     */
    override fun sendChannelMessage(channel: String, handler: BinaryHandler?) = (target as MessageDispatcher).sendChannelMessageWithReply(channel, handler, null)
    override fun getRowStride(): Int { return (target as Image.Plane).rowStride }
    override fun getPixelStride(): Int { return (target as Image.Plane).pixelStride }
    override fun getBuffer(): ByteBuffer? { return (target as Image.Plane).buffer }
    override fun sendChannelMessageWithReply(channel: String, handler: BinaryHandler?, queue: TaskQueue?) = (target as MessageDispatcher).sendChannelMessageWithReply(channel, handler, queue)

    override fun handleAccessibilityMessage(method: Any?, result: CallEnvelope) {
        val channel = target as AccessibilityChannel
        // Without a handler the call is answered with null and nothing else happens. Each path
        // sends exactly one reply.
        val handler = channel.handler ?: run { result.reply(null); return }
        // The message must be a map with a String "type". Its "data" entry is optional, but
        // announce and tooltip dereference it and throw if it is missing. The tap, longPress and
        // focus types read "nodeId" from the top level. Unknown types fall through to the final
        // null reply.
        val data = method as java.util.HashMap<*, *>; val type = data["type"] as String; val dataMap = data["data"] as java.util.HashMap<*, *>?
        when (type) {
            "announce" -> { val message = dataMap!!["message"] as String?; if (message != null) { if (Build.VERSION.SDK_INT >= 36) { Log.w("AccessibilityBridge", "Using AnnounceSemanticsEvent for accessibility is deprecated on Android. Migrate to using semantic properties for a more robust and accessible user experience.\nFlutter: If you are unsure why you are seeing this bug, it might be because you are using a widget that calls this method. See https://github.com/flutter/flutter/issues/165510 for more details.\nAndroid documentation: https://developer.android.com/reference/android/view/View#announceForAccessibility(java.lang.CharSequence)") }; handler.bridge.rootAccessibilityView.announceForAccessibility(message) } }
            "tap" -> { val nodeId = data["nodeId"] as Int?; if (nodeId != null) { handler.bridge.sendAccessibilityEvent(nodeId, AccessibilityEvent.TYPE_VIEW_CLICKED) } }
            "longPress" -> { val nodeId = data["nodeId"] as Int?; if (nodeId != null) { handler.bridge.sendAccessibilityEvent(nodeId, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED) } }
            "tooltip" -> { val message = dataMap!!["message"] as String?; if (message != null) { val bridge = handler.bridge; if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) { val event = bridge.obtainAccessibilityEvent(0, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED); event.text.add(message); bridge.sendAccessibilityEvent(event) } } }
            "focus" -> { val nodeId = data["nodeId"] as Int?; if (nodeId != null) { handler.bridge.sendAccessibilityEvent(nodeId, AccessibilityEvent.TYPE_VIEW_FOCUSED) } }
        }
        result.reply(null)
    }

    /**
     * Variant 15 takes hashCode, equals and toString from the ResolutionDetails, and equals another
     * variant-15 adapter with equal details. All other variants use identity.
     */
    override fun hashCode(): Int { return when (variant) { 15 -> (target as ResolutionDetails).hashCode(); else -> super.hashCode() } }
    override fun equals(other: Any?): Boolean { return when (variant) { 15 -> other is PlatformChannelAdapter && other.variant == 15 && target == other.target; else -> super.equals(other) } }
    /**
     * The root menu itself is never handled, so the result is false. Any other key must be a
     * submenu with a non-null item. The result is the callback's answer, or false when there is no
     * callback.
     */
    override fun handleRoute(key: MenuModel): Boolean { val controller = target as ActionMenuController; return if (key === controller.menu) false else { val subMenu = key as SubMenuModel; subMenu.item!!; controller.callback?.handleRoute(subMenu) ?: false }}
    override fun sendBinaryMessage(channel: String, message: ByteBuffer?) = (target as MessageDispatcher).sendBinaryMessageWithReply(channel, message, null)
    override fun sendBinaryMessageWithReply(channel: String, message: ByteBuffer?, reply: BinaryReply?) = (target as MessageDispatcher).sendBinaryMessageWithReply(channel, message, reply)
    override fun createTaskQueue(options: TaskQueueOptions): TaskQueue = (target as MessageDispatcher).createTaskQueue(options)

    override fun toString(): String { return when (variant) { 15 -> (target as ResolutionDetails).toString(); else -> super.toString() } }

    override fun onProfileDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Codes 9 and any unknown code map to an empty message but are still logged and forwarded.
     */
    override fun onInstallResult(code: Int, data: Any?) {
        val resultString = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"; 2 -> "RESULT_ALREADY_INSTALLED"; 3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"; 5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"; 6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"; 8 -> "RESULT_PARSE_EXCEPTION"; 10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"; else -> ""
        }
        // Only codes 6, 7 and 8 are logged as errors, with data as the Throwable. The result code
        // is forwarded in every case.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", resultString, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultString)
        }
        // The raw code, not its name, is passed to the receiver.
        val receiver = target as ProfileInstallReceiver
        receiver.setResultCode(code)
    }

    /**
     * Answers only "Localization.getStringResource" calls. When the holder has no payload, it
     * returns without replying at all. The "key" argument is required and "locale" is optional
     * (null when absent). A JSON error is reported through result.error with the exception's
     * message.
     */
    override fun getLocalizedString(call: CallEnvelope, result: ResultSink) {
        val plugin = target as CallEnvelope
        if (plugin.payload == null) return
        if ((call.name as String) != "Localization.getStringResource") { result.notImplemented(); return }
        val arguments = call.payload as JSONObject
        try {
            val key = arguments.getString("key")
            val locale = if (arguments.has("locale")) arguments.getString("locale") else null
            result.success((plugin.payload as DispatchHandler).getStringResource(key, locale))
        } catch (jsonException: JSONException) {
            result.error("error", jsonException.message, null)
        }
    }

    /**
     * Only variant 5 reacts. Its target is another adapter whose target is the completion source,
     * and that source's task is marked complete. Other variants ignore the result.
     */
    override fun onSuccess(result: Any?) {
        when (variant) {
            5 -> { ((target as PlatformChannelAdapter).target as CompletionSource).task.markComplete() }
            else -> {}
        }
    }

    companion object {
        /**
         * Returns the use case a feature needs but lacks, or null when a suitable one is bound.
         * Video capture is detected through UseCaseChecks rather than by type. Example: a
         * DYNAMIC_RANGE feature with only an image-capture use case yields the PREVIEW and
         * VIDEO_CAPTURE names joined by "or". Stabilization modes other than PREVIEW and ON
         * require nothing.
         */
        @JvmStatic
        fun findMissingUseCase(feature: CameraFeature, useCases: List<CameraUseCase>): UseCaseMissing? {
            val hasImageCapture = useCases.any { it is CaptureUseCase }
            val hasPreviewOrVideo = useCases.any { it is PreviewUseCase || UseCaseChecks.isVideoCapture(it) }
            val hasPreviewVideoOrAnalysis = useCases.any { it is PreviewUseCase || it is AnalysisUseCase || UseCaseChecks.isVideoCapture(it) }
            val hasVideo = useCases.any { UseCaseChecks.isVideoCapture(it) }
            // The use case the feature needs, or null when one is bound.
            val required: String? = when (feature.getType()) {
                FeatureKind.IMAGE_FORMAT -> if (hasImageCapture) null else UseCaseKind.IMAGE_CAPTURE.toString()
                FeatureKind.DYNAMIC_RANGE -> if (hasPreviewOrVideo) null else "${UseCaseKind.PREVIEW} or ${UseCaseKind.VIDEO_CAPTURE}"
                FeatureKind.FPS_RANGE -> if (hasPreviewVideoOrAnalysis) null else "${UseCaseKind.PREVIEW} or ${UseCaseKind.VIDEO_CAPTURE} or ${UseCaseKind.IMAGE_ANALYSIS}"
                FeatureKind.VIDEO_STABILIZATION -> when ((feature as StabilizationFeature).mode) {
                    StabilizationMode.PREVIEW -> if (hasPreviewVideoOrAnalysis) null else "${UseCaseKind.PREVIEW} or ${UseCaseKind.VIDEO_CAPTURE} or ${UseCaseKind.IMAGE_ANALYSIS}"
                    StabilizationMode.ON -> if (hasVideo) null else UseCaseKind.VIDEO_CAPTURE.toString()
                    else -> null
                }
                FeatureKind.RECORDING_QUALITY -> if (hasVideo) null else UseCaseKind.VIDEO_CAPTURE.toString()
            }
            if (required != null) {
                return UseCaseMissing(required, feature)
            }
            return null
        }

        /**
         * True for ASCII digits '0' to '9' (48 to 57), '#' (35) and '*' (42).
         */
        @JvmStatic
        fun isDialable(code: Int): Boolean = 48 <= code && code <= 57 || code == 35 || code == 42
    }
}
