/*
 * Switches between a plain Text and a single-line TextField under one remembered flag. Editing
 * works on its own TextFieldValue, and only an Enter key writes it back to the shown text, so
 * Escape leaves the shown text as it was.
 */
package compose.widgets

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import compose.input.KeyShortcut
import compose.input.onKeyShortcut

/**
 * Shows [text]; a double click turns it into a focused text field holding it. Enter keeps the
 * edit and Escape drops it; either way it shows text again.
 */
@Composable
fun EditableText(text: String) {
    // Seeded from text only on the first composition; remember has no key, so a later text
    // argument doesn't reach it.
    var shownText by remember { mutableStateOf(text) }
    var isEditing by remember { mutableStateOf(false) }
    if (isEditing) {
        // Built anew each time editing begins, since this remember leaves composition with the
        // branch. The cursor starts at the end, e.g. at 12 for "Hello, World".
        var fieldValue by remember { mutableStateOf(TextFieldValue(shownText, TextRange(shownText.length))) }
        val focusRequester = remember { FocusRequester() }
        TextField(
            fieldValue,
            { fieldValue = it },
            Modifier
                .focusRequester(focusRequester)
                .onKeyShortcut(KeyShortcut.anyEnter() + KeyShortcut(Key.Escape), isFilterKeyDownEvents = true) {
                    // Enter and NumPadEnter keep the edit, while Escape does not. The matched
                    // key-down is consumed in the preview pass before the TextField sees it.
                    if (matchedShortcut.key != Key.Escape) {
                        shownText = fieldValue.text
                    }
                    isEditing = false
                },
            singleLine = true
        )
        // Runs once after the field enters composition, so typing and the shortcuts reach it
        // without a click.
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
    } else {
        // A double tap sets the flag, and the next composition shows the field in place of this
        // Text.
        Text(shownText, Modifier.pointerInput(Unit) { detectTapGestures(onDoubleTap = { isEditing = true }) })
    }
}
