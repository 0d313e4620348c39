package compose.input

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

/**
 * A key to react to.
 */
data class KeyShortcut(val key: Key) {
    companion object {
        /**
         * The shortcuts of both Enter keys.
         */
        fun anyEnter(): Collection<KeyShortcut> = listOf(KeyShortcut(Key.Enter), KeyShortcut(Key.NumPadEnter))
    }
}

/**
 * The scope a shortcut handler runs in.
 */
class KeyShortcutProcessingScope(
    /**
     * The shortcut that matched the pressed key.
     */
    val matchedShortcut: KeyShortcut
)

/**
 * Runs [onKeyShortcutProcessing] when a key-down event matches one of [allowedShortcuts]; key-ups
 * never run it. Works in the preview pass, so a focused child such as a text field doesn't see
 * the event first.
 *
 * @param isFilterKeyDownEvents whether a matched key-down event is consumed
 */
fun Modifier.onKeyShortcut(
    allowedShortcuts: Collection<KeyShortcut>,
    isFilterKeyDownEvents: Boolean = false,
    onKeyShortcutProcessing: KeyShortcutProcessingScope.() -> Unit
): Modifier = onPreviewKeyEvent { event ->
    val matchedShortcut = allowedShortcuts.firstOrNull { it.key == event.key }
    if (event.type != KeyEventType.KeyDown || matchedShortcut == null) {
        false
    } else {
        KeyShortcutProcessingScope(matchedShortcut).onKeyShortcutProcessing()
        isFilterKeyDownEvents
    }
}

/**
 * Runs [onKeyShortcutProcessing] when [key] is pressed.
 */
fun Modifier.onKeyShortcut(
    key: Key,
    isFilterKeyDownEvents: Boolean = false,
    onKeyShortcutProcessing: KeyShortcutProcessingScope.() -> Unit
): Modifier = onKeyShortcut(listOf(KeyShortcut(key)), isFilterKeyDownEvents, onKeyShortcutProcessing)
