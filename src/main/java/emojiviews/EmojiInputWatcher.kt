package emojiviews

import android.text.method.KeyListener
import android.widget.EditText
import emoji.EmojiRegistry

class EmojiInputWatcher(val editText: EditText) {
    var enabled = true
    var initCallback: Any? = null

    companion object {
        /** Once emoji are loaded, sets the text again, keeping its selection. */
        @JvmStatic
        fun refreshText(editText: EditText, loadState: Int) {
            if (loadState != EmojiRegistry.LOAD_STATE_LOADED) return
            val start = editText.selectionStart
            val end = editText.selectionEnd
            editText.setText(editText.text)
            editText.setSelection(start, end)
        }
    }
}

/** Passes each call on to [listener]. */
class WrappedKeyListener(listener: KeyListener) : KeyListener by listener
