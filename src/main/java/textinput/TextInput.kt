/*
 * Text-input pieces: an emoji-aware helper built from the view, an editing state with its
 * composing range, a configuration that may carry autofill values, and a sink for success, error
 * or not-implemented replies.
 */
package textinput

import support.GroupedValues
import widget.EditTextView
import emojihelp.EditTextHelper

class ComponentHolder(view: EditTextView) {
    val helper = EditTextHelper(view)
}

data class EditingState(val text: String, val composingStart: Int, val composingEnd: Int)

class InputConfiguration(val autofill: GroupedValues?)

interface ResultSink {
    fun success(result: Any?)
    fun error(code: String, message: String?, details: Any?)
    fun notImplemented()
}
