package compose.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import compose.input.KeyShortcut

/**
 * Provides the text field of an [AutoSuggestTextField].
 */
fun interface AutoSuggestTextFieldProvider {
    /**
     * Shows [textFieldValue] and reports edits through [onTextChange]; [modifier] must be applied.
     */
    @Composable
    fun provideTextField(textFieldValue: TextFieldValue, onTextChange: (TextFieldValue) -> Unit, modifier: Modifier)
}

/**
 * Lays out one clickable suggestion row of an [AutoSuggestTextField]'s dropdown.
 */
fun interface AutoSuggestMenuItemProvider {
    /**
     * Shows [content] in a row that calls [onClick] when clicked.
     */
    @Composable
    fun provideMenuItem(onClick: () -> Unit, content: @Composable RowScope.() -> Unit)
}

/**
 * Lays out each suggestion as material's [DropdownMenuItem].
 */
fun defaultAutoSuggestMenuItemProvider() = AutoSuggestMenuItemProvider { onClick, content ->
    DropdownMenuItem(onClick = onClick, content = content)
}

/**
 * How a suggestion of an [AutoSuggestTextField] was chosen.
 */
sealed interface SuggestionChosenAction {
    /**
     * By pressing [matchedShortcut].
     */
    data class KeyPressed(val matchedShortcut: KeyShortcut) : SuggestionChosenAction

    /**
     * By clicking its menu item.
     */
    data object MenuItemClicked : SuggestionChosenAction
}

/**
 * The dropdown's list of suggestions, an empty one while they are null; a click on a row chooses
 * that suggestion.
 */
@Composable
internal fun <T> autoSuggestDropdownContent(
    dropdownMenuDecorator: @Composable (suggestedValues: List<T>, suggestions: @Composable (Modifier) -> Unit) -> Unit,
    suggestedValues: List<T>?,
    suggestionsListState: LazyListState,
    suggestionsSelectionModel: ListSelectionModel,
    selectedItemBackground: Color,
    menuItemProvider: AutoSuggestMenuItemProvider,
    itemToString: (T) -> String,
    onBeforeSuggestionChosen: ((T) -> Boolean)?,
    onSuggestionChosen: ((T, SuggestionChosenAction) -> Unit)?,
    onValueChange: ((String) -> Unit)?,
    textFieldValueState: MutableState<TextFieldValue>,
    showSuggestionsState: MutableState<Boolean>,
    suggestedItemContent: @Composable RowScope.(value: T, valueAsString: String) -> Unit
) {
    val values = suggestedValues ?: emptyList()
    dropdownMenuDecorator(values) { modifier ->
        LazyColumnExt(
            modifier,
            state = suggestionsListState,
            selectionModel = suggestionsSelectionModel,
            selectedItemBackground = selectedItemBackground
        ) {
            itemsIndexed(values) { index, value ->
                menuItemProvider.provideMenuItem(onClick = {
                    textFieldValueState.selectSuggestedValue(
                        index = index,
                        itemToString = itemToString,
                        onBeforeSuggestionChosen = onBeforeSuggestionChosen,
                        onValueChange = onValueChange,
                        onSuggestionChosen = onSuggestionChosen,
                        suggestedValues = values,
                        showSuggestionsState = showSuggestionsState,
                        action = SuggestionChosenAction.MenuItemClicked
                    )
                }) {
                    suggestedItemContent(value, itemToString(value))
                }
            }
        }
    }
}
