/*
 * Shows a text field whose current text, after an optional transform, is passed to a suspending
 * suggestion function on a background dispatcher. The results appear in a popup that matches the
 * field's width. The text, the measured width, a show-suggestions flag and the focus flag are
 * remembered locally. The popup is open only while the flag is set and the field has focus. Arrow
 * keys move a selection that is rebuilt for each new list, and a matching shortcut passes the
 * selected index to selectSuggestedValue. A custom position provider places the popup below, above
 * or beside the anchor, with the anchor bounds grown by padding.
 */
package compose.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import compose.input.KeyShortcut
import compose.input.KeyShortcutProcessingScope
import compose.input.onKeyShortcut
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This is a static local, so providing a different value recomposes the whole subtree under the
 * provider instead of tracking individual readers. Without a provider, the shared default instance
 * is used.
 */
val LocalAutoSuggestMenuItemProvider: ProvidableCompositionLocal<AutoSuggestMenuItemProvider> =
    staticCompositionLocalOf {
        DefaultAutoSuggestMenuItemProvider
    }

/**
 * The default is built once when the file loads, so reading the local's default never creates a
 * new provider per composition.
 */
internal val DefaultAutoSuggestMenuItemProvider: AutoSuggestMenuItemProvider =
    defaultAutoSuggestMenuItemProvider()

/**
 * @param autoSuggest suspending function to get [suggestions][T] for [input string][String]
 * @param onValueChange called when the text changes, by user input or by a chosen suggestion
 * @param onSuggestionChosen called on menu item click or shortcut key pressed
 * @param chooseSuggestedValueKeyShortcuts shortcut keys that choose the selected suggestion,
 * any Enter key by default
 * @param dropdownMenuDecorator wraps the suggestions list shown in the dropdown
 * @param textFieldProvider provides the text field
 * @param selectedItemBackground selected menu item color
 * @param menuItemProvider provides the menu items, [LocalAutoSuggestMenuItemProvider] by default
 */
@Composable
fun <T> AutoSuggestTextField(
    autoSuggest: suspend (String) -> List<T>,
    itemToString: (T) -> String,
    onValueChange: ((String) -> Unit)? = null,
    inputTextTransform: ((String) -> String)? = null,
    onBeforeSuggestionChosen: ((T) -> Boolean)? = null,
    onSuggestionChosen: ((T, SuggestionChosenAction) -> Unit)? = null,
    chooseSuggestedValueKeyShortcuts: Collection<KeyShortcut> = KeyShortcut.anyEnter(),
    modifier: Modifier = Modifier,
    anchorPadding: PaddingValues = PaddingValues(),
    dropdownMenuDecorator: @Composable (suggestedValues: List<T>, suggestions: @Composable (Modifier) -> Unit) -> Unit = { _, suggestions ->
        suggestions(Modifier)
    },
    selectedItemBackground: Color = MaterialTheme.colors.secondary,
    suggestedItemContent: @Composable (RowScope.(value: T, valueAsString: String) -> Unit) = { _, valueAsString ->
        defaultTextItemContent(valueAsString)
    },
    menuItemProvider: AutoSuggestMenuItemProvider = LocalAutoSuggestMenuItemProvider.current,
    textFieldProvider: AutoSuggestTextFieldProvider
) = with(textFieldProvider) {
    // The text and cursor are owned here and start empty. No parameter sets them, and the caller
    // only receives the text through onValueChange.
    val textFieldValueState = remember { mutableStateOf(TextFieldValue()) }
    // This is the field width in pixels. It stays 0 until the first layout pass and is used to
    // size the popup.
    val textFieldWidthPxState = remember { mutableIntStateOf(0) }

    // The flag starts true so suggestions show as soon as focus arrives. Choosing a suggestion or
    // dismissing the popup clears it, and editing the text sets it again.
    val showSuggestionsState = remember { mutableStateOf(true) }
    val hasFocusState = remember { mutableStateOf(false) }
    // The popup is shown only when both flags are true. Losing focus hides the popup without
    // clearing the show flag, so focusing again reopens it.
    val expandedState = derivedStateOf {
        showSuggestionsState.value && hasFocusState.value
    }

    val inputText = textFieldValueState.value.text
    // Only autoSuggest sees the transformed text; the field still displays the raw input. For
    // example, a trimming transform would turn "  ab" into "ab" for the lookup.
    val autoSuggestInput = inputTextTransform?.let { it(inputText) } ?: inputText
    // The producer restarts, cancelling the previous run, whenever autoSuggest or the transformed
    // input changes. The value is not reset on restart, so the previous list stays shown until the
    // new result is assigned. The value is null only before the first result.
    val suggestedValues by produceState<List<T>?>(null, autoSuggest, autoSuggestInput) {
        withContext(Dispatchers.Default) {
            value = autoSuggest(autoSuggestInput)
        }
    }

    // The list state outlives changes to the suggestion list. It is read to count visible items
    // for page-wise key movement.
    val suggestionsListState: LazyListState = rememberLazyListState()
    // The selection is recreated for every new list, which resets it to the first item. For
    // example, three suggestions give initItem 0 and maxIndex 2, while a null or empty list gives
    // no selection and maxIndex -1.
    val suggestionsSelectionModel = remember(suggestedValues) {
        singleItemSelectionModel(
            initItem = if (suggestedValues.isNullOrEmpty()) null else 0,
            maxIndex = suggestedValues?.lastIndex ?: -1
        )
    }

    // The lambda reads the expanded state lazily at key time. While the popup is closed, a page
    // step counts as one item.
    val itemsInPageProvider = remember(expandedState, suggestionsListState) {
        {
            if (expandedState.value) {
                suggestionsListState.itemsInPage()
            } else {
                1
            }
        }
    }
    // Placed on the Box, this receives key events that bubble up from the focused inner text
    // field.
    val modifierWithKeys = modifier.moveSelectionWithKeys(
        selectionModel = suggestionsSelectionModel,
        itemsInPageProvider = itemsInPageProvider,
        continuousKeyboardArrows = true
    )
    // The handler is rebuilt whenever the list, selection or callbacks it captures change, so a
    // shortcut never acts on a stale list.
    val onKeyShortcutHandler = remember(
        suggestionsSelectionModel,
        suggestedValues,
        itemToString,
        onBeforeSuggestionChosen,
        onValueChange,
        onSuggestionChosen
    ) {
        { scope: KeyShortcutProcessingScope ->
            val selectedIndex = suggestionsSelectionModel.selectedIndex
            // With no selected item, for example an empty list, a matching shortcut changes
            // nothing.
            if (selectedIndex != null) {
                textFieldValueState.selectSuggestedValue(
                    itemToString = itemToString,
                    onBeforeSuggestionChosen = onBeforeSuggestionChosen,
                    onValueChange = onValueChange,
                    onSuggestionChosen = onSuggestionChosen,
                    suggestedValues = suggestedValues,
                    index = selectedIndex,
                    action = SuggestionChosenAction.KeyPressed(
                        scope.matchedShortcut
                    ),
                    showSuggestionsState = showSuggestionsState
                )
            }
        }
    }
    // The shortcut handler wraps the whole field, so shortcuts typed inside the text field reach
    // it. Only the given shortcuts trigger a choice.
    Box(
        modifier = modifierWithKeys.onKeyShortcut(
            allowedShortcuts = chooseSuggestedValueKeyShortcuts,
            isFilterKeyDownEvents = true,
            onKeyShortcutProcessing = onKeyShortcutHandler
        )
    ) {
        // Only a real text change reopens suggestions, so cursor or selection moves keep a
        // dismissed popup closed. onValueChange still fires for every update, including
        // selection-only ones.
        val onTextChange: (TextFieldValue) -> Unit = { newFieldValue ->
            if (textFieldValueState.value.text != newFieldValue.text) {
                showSuggestionsState.value = true
            }
            textFieldValueState.value = newFieldValue
            onValueChange?.invoke(newFieldValue.text)
        }

        val widthModifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned {
                // The width is updated after every layout, so the popup follows resizes of the
                // field.
                textFieldWidthPxState.intValue = it.size.width
            }

        val focusModifier = widthModifier.onFocusChanged {
            // hasFocus is also true when a child of the field has focus.
            hasFocusState.value = it.hasFocus
        }
        provideTextField(
            textFieldValue = textFieldValueState.value,
            onTextChange = onTextChange,
            modifier = focusModifier
        )

        val popupPositionProvider = rememberAutoSuggestDropdownPositionProvider(anchorPadding)

        if (expandedState.value) {
            val density = LocalDensity.current
            // This converts the measured width to dp. For example, 720 px at density 2 gives
            // 360.dp.
            val dropDownWidthDp: Dp = with(density) { textFieldWidthPxState.intValue.toDp() }
            // A dismiss request only clears the show flag and leaves focus alone, so the popup
            // returns on the next text edit or refocus.
            Popup(
                popupPositionProvider = popupPositionProvider,
                onDismissRequest = { showSuggestionsState.value = false }
            ) {
                // The surface is fixed to the field's width, whatever width the suggestions
                // themselves would need.
                Surface(modifier = Modifier.width(dropDownWidthDp), elevation = 6.dp) {
                    autoSuggestDropdownContent(
                        dropdownMenuDecorator = dropdownMenuDecorator,
                        suggestedValues = suggestedValues,
                        suggestionsListState = suggestionsListState,
                        suggestionsSelectionModel = suggestionsSelectionModel,
                        selectedItemBackground = selectedItemBackground,
                        menuItemProvider = menuItemProvider,
                        itemToString = itemToString,
                        onBeforeSuggestionChosen = onBeforeSuggestionChosen,
                        onSuggestionChosen = onSuggestionChosen,
                        onValueChange = onValueChange,
                        textFieldValueState = textFieldValueState,
                        showSuggestionsState = showSuggestionsState,
                        suggestedItemContent = suggestedItemContent
                    )
                }
            }
        }
    }
}

/**
 * This is the default row content: the suggestion's string shown as plain text.
 */
@Composable
fun defaultTextItemContent(text: String) = Text(text)

/**
 * Remembers the position provider for the [AutoSuggestTextField] dropdown.
 *
 * The top\right\bottom\left padding adds extra space to the anchor bounds.
 */
@Composable
private fun rememberAutoSuggestDropdownPositionProvider(
    paddingValues: PaddingValues
): PopupPositionProvider {
    // Padding is resolved against the current layout direction, so start and end map to physical
    // sides. For example, start 8.dp at density 2 in a right-to-left layout becomes right = 16 px.
    val layoutDirection = LocalLayoutDirection.current
    val density = LocalDensity.current
    val pixelPadding = IntRect(
        left = density.run { paddingValues.calculateLeftPadding(layoutDirection).roundToPx() },
        top = density.run { paddingValues.calculateTopPadding().roundToPx() },
        right = density.run { paddingValues.calculateRightPadding(layoutDirection).roundToPx() },
        bottom = density.run { paddingValues.calculateBottomPadding().roundToPx() }
    )
    // All-zero padding reuses one shared provider. Other paddings get a provider remembered per
    // pixel rect, so it is rebuilt only when the rect changes.
    return if (pixelPadding == IntRect.Zero) {
        ZeroPaddingsAutoSuggestPopupPositionProvider
    } else {
        remember(pixelPadding) { autoSuggestDropdownMenuPositionProvider(pixelPadding) }
    }
}

private val ZeroPaddingsAutoSuggestPopupPositionProvider =
    autoSuggestDropdownMenuPositionProvider(IntRect.Zero)

// places the popup below the anchor, above it, or beside it when there is no vertical space
private fun autoSuggestDropdownMenuPositionProvider(anchorPadding: IntRect) =
    object : PopupPositionProvider {
        override fun calculatePosition(
            anchorBounds: IntRect,
            windowSize: IntSize,
            layoutDirection: LayoutDirection,
            popupContentSize: IntSize
        ): IntOffset {
            // The vertical position is computed first, because the horizontal rule depends on
            // whether side placement was chosen.
            val (y, isSidePositioning) = positionY(
                anchorBounds,
                anchorPadding,
                windowSize,
                popupContentSize
            )
            val x = positionX(
                anchorBounds,
                anchorPadding,
                windowSize,
                popupContentSize,
                isSidePositioning,
            )

            return IntOffset(x, y)
        }

        // Consider a window 1000 px high with the anchor spanning 560 to 600 and zero padding. A
        // 300 px popup fits below at y = 600, since 600 <= 700. A 500 px popup does not fit below,
        // so it goes above at y = 560 - 500 = 60.
        private fun positionY(
            anchorBounds: IntRect,
            windowPadding: IntRect,
            windowSize: IntSize,
            popupContentSize: IntSize
        ): Pair<Int, Boolean> {
            // place below if enough space, else above if enough space
            if (anchorBounds.bottom + windowPadding.bottom <= windowSize.height - popupContentSize.height) {
                return anchorBounds.bottom + windowPadding.bottom to false
            }
            if (anchorBounds.top - windowPadding.top - popupContentSize.height >= 0) {
                return anchorBounds.top - windowPadding.top - popupContentSize.height to false
            }

            // if no space on top or bottom return side positioning when it fits
            val diff = maxOf(
                anchorBounds.left - windowPadding.left,
                windowSize.width - anchorBounds.right - windowPadding.right
            )
            // Side placement needs the wider horizontal gap to hold the popup and the popup to be
            // no taller than the window. It aligns with the padded anchor top but is clamped so
            // the popup's bottom stays inside the window. Otherwise the popup falls back to below
            // the anchor, even if it overflows.
            return if (diff >= popupContentSize.width && windowSize.height >= popupContentSize.height) {
                minOf(
                    anchorBounds.top - windowPadding.top,
                    windowSize.height - popupContentSize.height
                ) to true
            } else {
                anchorBounds.bottom + windowPadding.bottom to false
            }
        }

        private fun positionX(
            anchorBounds: IntRect,
            windowPadding: IntRect,
            windowSize: IntSize,
            popupContentSize: IntSize,
            isSidePositioning: Boolean
        ): Int {
            return if (isSidePositioning) {
                // The right side of the padded anchor is preferred. The left side is used if only
                // that fits, and x = 0 otherwise.
                if (windowSize.width - (anchorBounds.right + windowPadding.right) >= popupContentSize.width) {
                    anchorBounds.right + windowPadding.right
                } else if (anchorBounds.left - windowPadding.left - popupContentSize.width >= 0) {
                    anchorBounds.left - windowPadding.left - popupContentSize.width
                } else {
                    0
                }
            } else {
                // Above or below, the popup aligns with the padded anchor's left edge, shifted
                // left so its right edge fits, and never past 0. For example, an 800 px window, a
                // 300 px popup and an anchor left of 600 give min(600, 500) = 500.
                minOf(
                    anchorBounds.left - windowPadding.left,
                    windowSize.width - popupContentSize.width
                ).coerceAtLeast(0)
            }
        }
    }

/**
 * Sets the text field to the suggestion at [index], hides the suggestions and calls
 * [onValueChange] and [onSuggestionChosen], unless [onBeforeSuggestionChosen] rejects it.
 */
internal fun <T> MutableState<TextFieldValue>.selectSuggestedValue(
    index: Int,
    itemToString: (T) -> String,
    onBeforeSuggestionChosen: ((T) -> Boolean)?,
    onValueChange: ((String) -> Unit)?,
    onSuggestionChosen: ((T, SuggestionChosenAction) -> Unit)?,
    suggestedValues: List<T>?,
    showSuggestionsState: MutableState<Boolean>,
    action: SuggestionChosenAction,
) {
    // An index outside the list, or a null list, returns without touching the text or the popup.
    val selectedSuggestion = suggestedValues?.getOrNull(index) ?: return
    val text = itemToString(selectedSuggestion)
    // A false result from the veto leaves the text, the popup and both callbacks untouched.
    if (onBeforeSuggestionChosen != null && !onBeforeSuggestionChosen(selectedSuggestion)) {
        return
    }

    // The cursor goes to the end of the chosen text; "abc" gives TextRange(3). Writing the state
    // directly bypasses the field's text-change handler, so the show flag is not set again.
    value = value.copy(text = text, selection = TextRange(index = text.length))
    showSuggestionsState.value = false
    // onValueChange is called before onSuggestionChosen, so the text callback has already seen the
    // new text when the choice is reported.
    onValueChange?.invoke(text)
    onSuggestionChosen?.invoke(selectedSuggestion, action)
}
