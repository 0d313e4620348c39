/*
 * Runs a desktop window that shows a gallery of widget demos: a 200 dp list of page titles on the
 * left and the selected page's content on the right. One selection model backs the title list, and
 * reading its selected index picks which page's content is rendered in the right pane. The grid
 * page keeps its rows in a state list and replaces its row selection model after each Delete, so
 * the selectable range follows the remaining rows. The suggestion page filters a fixed word list
 * by prefix.
 */
package compose.widgets

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.singleWindowApplication
import compose.input.onKeyShortcut
import compose.utils.focusWhenClicked
import compose.utils.requestFocusWhenSelected

/**
 * Opens a 900 by 600 dp window whose whole content is the gallery.
 */
private fun main() = singleWindowApplication(
    state = WindowState(width = 900.dp, height = 600.dp),
    title = "Compose Widgets Gallery"
) {
    WidgetsGallery()
}

@Composable
internal fun WidgetsGallery() {
    // The sidebar has a fixed width, and the content box takes the rest of the row's width.
    Row(Modifier.fillMaxSize()) {
        val pages = listOf(
            Page("Dropdown box") { DropdownBoxPage() },
            Page("Editable Text") { EditableTextPage() },
            Page("Grid") { SimpleGridPage() },
            Page("AutoSuggestTextField") { AutoSuggestTextFieldPage() }
        )
        // The model is remembered, so it is built once with maxIndex 3 and keeps its selection
        // across recompositions. The list is rebuilt on every pass, so it must keep four pages.
        // The first argument is the selected index the delete handler also passes, so the gallery
        // opens on the third page, "Grid".
        val selection = remember { singleItemSelectionModel(2, maxIndex = pages.lastIndex) }
        Surface(
            Modifier.width(200.dp).fillMaxHeight(),
            elevation = 2.dp
        ) {
            val listState = rememberLazyListState()
            // The key handler moves the same selection model that the list shows, and it also
            // receives listState::itemsInPage.
            LazyColumnExt(
                Modifier
                    .fillMaxSize()
                    .focusWhenClicked()
                    .moveSelectionWithKeys(selection, listState::itemsInPage),
                state = listState,
                selectionModel = selection,
                content = {
                    items(pages) { page -> Text(page.title) }
                }
            )
        }
        Box(Modifier.fillMaxHeight().weight(1f).padding(12.dp)) {
            Box(Modifier.align(Alignment.TopCenter)) {
                // The selected index picks the page, so a change of selection recomposes this box
                // with the other page's content.
                pages[selection.selectedIndex!!].content()
            }
        }
    }
}

@Composable
private fun DropdownBoxPage() {
    // Builds the labels "Item 1" through "Item 10".
    val items = (1..10).map { "Item $it" }
    DropdownField(items, modifier = Modifier.width(200.dp))
}

@Composable
private fun EditableTextPage() {
    EditableText("Hello, World")
}

@Composable
private fun SimpleGridPage() {
    // The list is remembered, so deletions persist across recompositions, and because it is a
    // state list each removal recomposes the grid.
    val data = remember { mutableStateListOf(
        Billionaire("Jeff Bezos", 177, 57,  "United States", "Amazon"),
        Billionaire("Elon Musk", 151,  49, "United States", "Tesla, SpaceX"),
        Billionaire("Bernard Arnault", 150,  72, "France", "LVMH"),
        Billionaire("Bill Gates", 124,  65, "United States", "Microsoft"),
        Billionaire("Mark Zuckerberg", 97, 36, "United States", "Meta Platforms"),
        Billionaire("Warren Buffett", 96,  90, "United States", "Berkshire Hathaway"),
        Billionaire("Larry Ellison", 93, 76, "United States", "Oracle Corporation"),
        Billionaire("Larry Page", 91, 48, "United States", "Alphabet Inc."),
        Billionaire("Sergey Brin", 89, 47, "United States", "Alphabet Inc."),
        Billionaire("Mukesh Ambani", 84, 63, "India", "Reliance Industries")
    )}

    // Row 0 is the header, so selectable rows start at 1; a delete replaces the model, so its
    // range shrinks with the data.
    var billionaireSelection by remember { mutableStateOf(singleItemSelectionModel(minIndex = 1, maxIndex = data.lastIndex + 1)) }

    SimpleGrid(
        columnWidths = listOf(40.dp, 140.dp, 60.dp, 100.dp, 120.dp, Dp.Unspecified),
        rowSelectionModel = billionaireSelection,
        modifier = Modifier
            .fillMaxWidth()
            .focusWhenClicked()
            .moveSelectionWithKeys(billionaireSelection),
        defaultCellModifier = Modifier.padding(6.dp)
    ) {
        // The bold style reaches only the header row, because the data rows are emitted outside
        // this block.
        ProvideTextStyle(TextStyle(fontWeight = FontWeight.Bold)) {
            row(0, content = WidgetsGalleryLambdas.billionaireHeaderRow)
        }

        // Each entry at list position index becomes grid row index + 1. For example, data[0] is
        // row 1, directly under the header row 0.
        data.forEachIndexed { index, billionaire ->
            val rowFocusRequester = remember { FocusRequester() }
            // IntrinsicSize.Min makes the row as tall as the minimum intrinsic height of its
            // content. Focusable rows are what the Delete shortcut is attached to.
            row(index + 1,
                Modifier
                    .height(IntrinsicSize.Min)
                    .focusRequester(rowFocusRequester)
                    .focusable()
                    .requestFocusWhenSelected(rowFocusRequester)
                    .onKeyShortcut(Key.Delete) {
                        // For example, deleting any row of the ten leaves nine, and the new model
                        // gets maxIndex 9. If row 10 was selected, it is coerced to 9; if row 4
                        // was selected, it stays 4, which now holds the following entry.
                        data.remove(billionaire)
                        // The mark stays on its row number, or moves up to the new last row.
                        val selectedIndex = billionaireSelection.selectedIndex?.coerceAtMost(data.lastIndex + 1)
                        billionaireSelection = singleItemSelectionModel(selectedIndex, minIndex = 1, maxIndex = data.lastIndex + 1)
                    }
            ) {
                BillionaireRowContent(billionaire)
            }
        }
    }
}

@Composable
private fun AutoSuggestTextFieldPage() {
    // Blank input gives no suggestions. Matching is a case-sensitive prefix test, so "app" yields
    // apple, appear, append and approve, while "App" yields nothing.
    val suggestions: suspend (String) -> List<String> = { text ->
        if (text.isBlank()) emptyList() else WORDS.filter { it.startsWith(text) }
    }
    AutoSuggestTextField(
        autoSuggest = suggestions,
        itemToString = { it },
        onSuggestionChosen = { _, _ -> },
        modifier = Modifier.width(200.dp),
        textFieldProvider = AutoSuggestTextFieldProvider { value, onValueChange, modifier ->
            TextField(value, onValueChange, modifier, placeholder = { Text("Type a word") })
        }
    )
}

/**
 * A page of the gallery: its title in the page list and its content.
 */
private class Page(val title: String, val content: @Composable () -> Unit)

/**
 * The words that the AutoSuggestTextField page suggests from.
 */
private val WORDS = listOf(
    "apple", "apricot", "april", "apron", "apex", "apology", "appear", "append", "approve", "apt",
    "banana", "basket", "berry", "blue", "bottle", "bridge", "candle", "carrot", "cherry", "cloud",
    "daisy", "desert", "dragon", "eagle", "engine", "forest", "garden", "grape", "harbor", "island",
    "lemon", "mango", "melon", "orange", "pear", "river", "stone", "tiger", "valley", "window"
)
