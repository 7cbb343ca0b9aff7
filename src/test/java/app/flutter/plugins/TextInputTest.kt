/*
 * Robolectric tests of PlatformChannelAdapter built either over the TextInputPlugin stub or over
 * an EditTextView. After each call they check the plugin's fields or the emoji helper.
 * InputMethodManager is replaced by a shadow that only counts restartInput calls into a static
 * counter. Field initializers run in order, so the plugin exists before the adapter, and JUnit's
 * fresh instance for each test resets the counter through the adapter's also block.
 */
package app.flutter.plugins

import android.graphics.Rect
import android.text.method.*
import android.view.View
import android.view.inputmethod.InputMethodManager
import emoji.EmojiRegistry
import emojiviews.WrappedKeyListener
import io.flutter.plugin.editing.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowInputMethodManager
import support.GroupedValues
import targets.TargetPair
import textinput.*
import widget.EditTextView

/**
 * Applies to the whole class, so every restartInput call in these tests reaches the counting
 * shadow.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TextInputTest.CountingInputMethodManager::class])
class TextInputTest {
    /** Robolectric's InputMethodManager shadow, counting restarts. */
    @Implements(InputMethodManager::class)
    class CountingInputMethodManager : ShadowInputMethodManager() {
        /**
         * Does not call the superclass, so restarting only counts.
         */
        @Implementation
        override fun restartInput(view: View) {
            restarts++
        }
    }

    companion object {
        var restarts = 0
    }

    private val context = RuntimeEnvironment.getApplication()
    private val view = View(context)
    private val plugin = TextInputPlugin(view)
    /**
     * Resets the shared counter, since the companion value outlives each test instance.
     */
    private val adapter = PlatformChannelAdapter(0, plugin).also { restarts = 0 }

    @Test
    fun setTextInputClientMovesTheListenerToANewEditableState() {
        val old = plugin.editable
        old.addEditingStateListener(plugin)
        // Set to a non-null value so the test can show that setTextInputClient clears it.
        plugin.lastClientRect = Rect(1, 1, 2, 2)
        val state = EditingState("hi", 0, 2)
        // The fourth GroupedValues argument carries the state, and InputConfiguration(null) later
        // yields a null state.
        adapter.setTextInputClient(3, InputConfiguration(GroupedValues(null, null, null, state)))
        assertEquals(TargetPair(3, InputTargetType.FRAMEWORK_CLIENT), plugin.inputTarget)
        assertTrue(old.listeners.isEmpty())
        assertEquals(listOf<Any>(plugin), plugin.editable.listeners)
        assertSame(state, plugin.editable.state)
        assertTrue(plugin.restartInputPending)
        assertNull(plugin.lastClientRect)
        adapter.setTextInputClient(4, InputConfiguration(null))
        assertNull(plugin.editable.state)
    }

    @Test
    fun updateEditingStateStoresForwardsAndRestartsOnceWhenTheComposingRegionChanged() {
        // A pending restart makes the first update restart once and clear the flag.
        plugin.restartInputPending = true
        val state = EditingState("abcdef", 1, 3)
        adapter.updateEditingState(state)
        assertSame(state, plugin.lastKnownEditingState)
        assertSame(state, plugin.editable.state)
        assertEquals(1, restarts)
        assertFalse(plugin.restartInputPending)
        // The composing text stays the same: "abcdef" 1..3 gives "bc", and "xxbcef" 2..4 also
        // gives "bc". So a text change alone does not restart.
        adapter.updateEditingState(EditingState("xxbcef", 2, 4))
        assertEquals(1, restarts)
        // Here 2..4 now gives "bX", which differs, so there is one more restart. Widening to 2..5
        // then gives "bXe", which makes a third.
        adapter.updateEditingState(EditingState("xxbXef", 2, 4))
        assertEquals(2, restarts)
        adapter.updateEditingState(EditingState("xxbXef", 2, 5))
        assertEquals(3, restarts)
    }

    @Test
    fun requestInputFocusOnVirtualAndPhysicalDisplays() {
        // Makes the plain View focusable so the focus request can take it.
        view.isFocusableInTouchMode = true
        plugin.restartInputPending = true
        adapter.requestInputFocus(5, true)
        assertTrue(view.isFocused)
        assertEquals(TargetPair(5, InputTargetType.VIRTUAL_DISPLAY_PLATFORM_VIEW), plugin.inputTarget)
        assertEquals(1, restarts)
        assertFalse(plugin.restartInputPending)
        plugin.lastInputConnection = Any()
        // Passing false selects the physical display. The call drops lastInputConnection and does
        // not restart, because the pending flag was already cleared.
        adapter.requestInputFocus(6, false)
        assertEquals(TargetPair(6, InputTargetType.PHYSICAL_DISPLAY_PLATFORM_VIEW), plugin.inputTarget)
        assertNull(plugin.lastInputConnection)
        assertEquals(1, restarts)
    }

    /**
     * A column-major 4x4 matrix, with the translation in elements 12 and 13.
     */
    private fun translation(x: Double, y: Double) =
        doubleArrayOf(1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, x, y, 0.0, 1.0)

    @Test
    @Config(qualifiers = "xhdpi")
    fun updateViewportBoundsAtTheViewsDensity() {
        // At xhdpi the scale is 2. Left is 10.2×2=20.4, giving 20; top is 20×2=40; right is
        // (10.2+90.3)×2=201; bottom is (20+30.3)×2=100.6, giving 101.
        adapter.updateViewportBounds(90.3, 30.3, translation(10.2, 20.0))
        assertEquals(Rect(20, 40, 201, 101), plugin.lastClientRect)
        // Element 7 makes w = 1 + 0.01·y. The corner (0,50) projects to y = 50/1.5 ≈ 33.3, or 66.7
        // scaled, giving 67. The corner (100,0) keeps x = 100, or 200 scaled, so the expected rect
        // bounds all corners.
        val perspective = translation(0.0, 0.0).also { it[7] = 0.01 }
        adapter.updateViewportBounds(100.0, 50.0, perspective)
        assertEquals(Rect(0, 0, 200, 67), plugin.lastClientRect)
    }

    @Test
    fun setAccessibilityEnabledTogglesTheEmojiWatcher() {
        val editText = EditTextView(context)
        editText.setText("hello")
        editText.setSelection(1, 3)
        val emoji = PlatformChannelAdapter(editText)
        // The watcher is reached through the adapter's target, which is a ComponentHolder.
        val watcher = (emoji.target as ComponentHolder).helper.textWatcher
        val registry = EmojiRegistry.get()
        val callback = Any()
        registry.initCallbacks.add(callback)
        watcher.initCallback = callback
        val text = editText.text
        // Disabling also drops the watcher's init callback from the registry.
        emoji.setAccessibilityEnabled(false)
        assertFalse(watcher.enabled)
        assertFalse(callback in registry.initCallbacks)
        // While loading, enabling turns the watcher on but keeps the same Editable.
        registry.loadState = EmojiRegistry.LOAD_STATE_LOADING
        emoji.setAccessibilityEnabled(true)
        assertTrue(watcher.enabled)
        assertSame(text, editText.text)
        emoji.setAccessibilityEnabled(false)
        registry.loadState = EmojiRegistry.LOAD_STATE_LOADED
        // Once loaded, enabling replaces the Editable with a new one that has the same text and
        // selection 1..3.
        emoji.setAccessibilityEnabled(true)
        val refreshed = editText.text
        assertNotSame(text, refreshed)
        assertEquals("hello", refreshed.toString())
        assertEquals(1, editText.selectionStart)
        assertEquals(3, editText.selectionEnd)
        // Enabling while already enabled leaves the text object untouched.
        emoji.setAccessibilityEnabled(true)
        assertSame(refreshed, editText.text)
    }

    @Test
    fun wrapKeyListenerWrapsPlainListenersOnce() {
        val emoji = PlatformChannelAdapter(EditTextView(context))
        val plain = TextKeyListener.getInstance()
        val wrapped = emoji.wrapKeyListener(plain)
        assertTrue(wrapped is WrappedKeyListener)
        assertEquals(plain.inputType, wrapped!!.inputType)
        // An already wrapped listener comes back as is, and so does a DigitsKeyListener.
        assertSame(wrapped, emoji.wrapKeyListener(wrapped))
        val digits = DigitsKeyListener.getInstance("123")
        assertSame(digits, emoji.wrapKeyListener(digits))
        assertNull(emoji.wrapKeyListener(null))
    }
}
