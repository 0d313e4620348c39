package compose.utils

import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Whether the enclosing row or item is the selected one; false outside any.
 */
val LocalIsSelected = compositionLocalOf { false }

/**
 * Makes the element focusable and requests focus when a pointer presses it, so that its key
 * handlers work after a click. The press is seen before the children see it and is left to them.
 */
fun Modifier.focusWhenClicked(): Modifier = composed {
    val focusRequester = remember { FocusRequester() }
    focusRequester(focusRequester)
        .focusable()
        .pointerInput(focusRequester) {
            awaitEachGesture {
                awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                focusRequester.requestFocus()
            }
        }
}

/**
 * Requests focus through [focusRequester] when the element becomes selected, as
 * [LocalIsSelected] tells.
 */
fun Modifier.requestFocusWhenSelected(focusRequester: FocusRequester): Modifier = composed {
    val isSelected = LocalIsSelected.current
    LaunchedEffect(isSelected) {
        if (isSelected) {
            focusRequester.requestFocus()
        }
    }
    this
}
