package emojihelp

import android.widget.EditText
import emojiviews.EmojiInputWatcher

/** Holds the edit text's input watcher. */
class EditTextHelper(editText: EditText) {
    val textWatcher = EmojiInputWatcher(editText)
}
