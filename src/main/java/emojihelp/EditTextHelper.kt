/*
 * Wraps an edit text in an emoji input watcher made at construction.
 */
package emojihelp

import android.widget.EditText
import emojiviews.EmojiInputWatcher

class EditTextHelper(editText: EditText) {
    val textWatcher = EmojiInputWatcher(editText)
}
